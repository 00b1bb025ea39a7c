/*
 * Binds TopBanner items into the top banner carousel. Each page gets a background image, a connect
 * button image and label, and two tap areas. Both tap areas log an event and pass the banner's
 * game id and isydn to the BannerListener supplied by the host.
 */
package net.dalmefen.fragment.cloudhome

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youth.banner.adapter.BannerAdapter
import net.dalmefen.R
import net.dalmefen.fragment.newfind.TopBanner
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage

class HomeBannerAdapter(bannerList: MutableList<TopBanner>, var context: Context, var bannerListener: BannerListener) : BannerAdapter<TopBanner, HomeBannerViewHolder>(bannerList) {
    var TAG:String = "HomeBannerAdapter"
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): HomeBannerViewHolder {
        // The layout is inflated without attaching it to parent, because the banner's RecyclerView
        // adds the item view itself.
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_home_banner, parent, false)
        LogUtil.d(TAG, "onCreateHolder")
        return HomeBannerViewHolder(inflate)
    }

    /**
     * Click listeners are set again on each bind, so a recycled holder reports the item it now
     * shows.
     */
    override fun onBindView(holder: HomeBannerViewHolder?, data: TopBanner?, position: Int, size: Int) {
        holder?.mitemBannerbgIV?.let { it.showImage(it.context,data?.picurlIpad?:"",R.mipmap.banner_defaut) }
        holder?.mitemBannerConnectIV?.let { it.showImage(it.context,data?.bannerbuttonpicurl?:"") }
        holder?.mitemBannerConnectTV?.text = data?.bannerbuttonname
        // The whole banner and the connect button log different event names but make the same
        // topBannerClick call. No call is made when bannergameid is null, and the id goes through
        // toString before it is sent.
        holder?.mTopBannerRoot?.onClick {
            XrEvent.addEvent("main_banner_clickpic_${data?.bannergameid}")
            data?.bannergameid?.let{bannerListener.topBannerClick(it.toString(),data?.isydn?:"")}
        }

        holder?.mitemBannerConnectRoot?.onClick {
            XrEvent.addEvent("main_banner_freeconnect_${data?.bannergameid}")
            data?.bannergameid?.let{bannerListener.topBannerClick(it.toString(),data?.isydn?:"")}
        }
    }

}
