/*
 * Feeds a list of TopBanner items into a banner carousel. Each page gets its own inflated image
 * view, which shows the item's picurl, and a tap passes that item to the onClick lambda.
 */
package net.dalmefen.fragment.homenews

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youth.banner.adapter.BannerAdapter
import net.dalmefen.R
import net.dalmefen.fragment.newfind.TopBanner
import net.dalmefen.utils.showImage

class GameNewsBannerAdapter(val context: Context, imgList: MutableList<TopBanner>, val onClick: (TopBanner?) -> Unit) : BannerAdapter<TopBanner, GameNewsBannerViewHolder>(imgList) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): GameNewsBannerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_gamenews_banner, parent, false)
        return GameNewsBannerViewHolder(view)
    }

    /**
     * Each bind replaces the click listener, so a recycled holder reports its current item. A null
     * item is still set up and reaches onClick as null.
     */
    override fun onBindView(holder: GameNewsBannerViewHolder?, item: TopBanner?, position: Int, size: Int) {
        holder?.imageView?.showImage(context, item?.picurl)
        holder?.imageView?.setOnClickListener {
            onClick.invoke(item)
        }
    }


}
