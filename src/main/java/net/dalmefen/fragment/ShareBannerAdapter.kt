/*
 * Fills each banner page with a background image loaded from its entity's picture URL and, once a
 * share URL is set, a QR code generated from that URL. Holders are made non-recyclable and
 * recorded by page position, so callers can reach each page's bound views through retunrViewHolder
 * after binding.
 */
package net.dalmefen.fragment

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youth.banner.adapter.BannerAdapter
import net.dalmefen.R
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.google.zxing.encoding.EncodingHandler
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.showImage

class ShareBannerAdapter(bannerList: MutableList<ShareImgEntity>,var context: Context) :
    BannerAdapter<ShareImgEntity, ShareBannerViewHolder>(bannerList) {

    var TAG = "HomeBannerAdapter"
    var mShareCodeUrl = ""

    private val holders: MutableList<ShareBannerViewHolder> = mutableListOf()

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ShareBannerViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_share_banner, parent, false)
        LogUtil.d(TAG, "onCreateHolder")
        val shareBannerViewHolder = ShareBannerViewHolder(view)
        // Marked non-recyclable so the RecyclerView does not reuse this holder for another page
        // while the holders list still refers to it.
        shareBannerViewHolder.setIsRecyclable(false)
        return shareBannerViewHolder
    }

    override fun onBindView(holder: ShareBannerViewHolder?, data: ShareImgEntity?, position: Int, size: Int) {
        // Keeps the last holder bound for each page at the page's position, which callers index
        // by, so the list holds one holder a page.
        holder?.let { if (position < holders.size) holders[position] = it else holders.add(it) }
        LogUtil.d(TAG, "data?.pictureurl?:${data?.pictureurl}")
        holder?.mitemBannerbgIV?.let {
            // A null picture URL is passed to showImage as an empty string.
            it.showImage(it.context, data?.pictureurl ?: "")
        }
        holder?.mShareBannerCode?.let {
            // A blank URL leaves the code view untouched, so setShowCodeUrl must be called before
            // pages are bound for any QR code to appear.
            if (mShareCodeUrl.isNotBlank()) {
                it.setImageBitmap(
                    showQRCode(
                        mShareCodeUrl
                    )
                )
            }
        }
    }

    /**
     * Only pages bound after this call get a code for the new URL; pages already bound keep their
     * old image until they are bound again.
     */
    fun setShowCodeUrl(shareCodeUrl: String) {
        mShareCodeUrl = shareCodeUrl
    }

    /**
     * Builds a new square QR bitmap on every call, sized from 200 dp through ScreenUtil.dip2px.
     */
    private fun showQRCode(shareUrl: String): Bitmap {
        val qrBitmap: Bitmap = EncodingHandler.createQRCode(
            shareUrl,
            ScreenUtil.dip2px(context, 200f)
        )
        return qrBitmap
    }

    /**
     * Returns the live list, which changes as items are bound.
     */
    fun retunrViewHolder(): List<ShareBannerViewHolder> {
        return holders
    }


}
