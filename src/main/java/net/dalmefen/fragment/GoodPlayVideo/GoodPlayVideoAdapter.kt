/*
 * Binds each YdnFunVideosBean to a GoodPlayVideoViewHolder, setting the cover image, title and
 * text and choosing between two views by type. Click handlers pass voice and root taps on to
 * OnPlayItemListener.
 */
package net.dalmefen.fragment.GoodPlayVideo

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter

import net.dalmefen.R
import net.dalmefen.utils.onClick

class GoodPlayVideoAdapter(var mVideos: List<YdnFunVideosBean>, var listener: OnPlayItemListener? = null
) :
        BaseQuickAdapter<YdnFunVideosBean,
                GoodPlayVideoViewHolder>(R.layout.item_video_goodplay, mVideos){

    /**
     * Fields are read from data at the holder's current layoutPosition, not from item. The root
     * handler reads data again when the row is tapped, so it uses the position the row holds at
     * that moment.
     */
    override fun convert(helper: GoodPlayVideoViewHolder?, item: YdnFunVideosBean?) {
        helper?.apply {
            mPosition = helper.layoutPosition
            mGoodPlayTxbg?.apply {
                Glide.with(context).load(data[helper.layoutPosition].homepicurl).placeholder(R.mipmap.video_empty).into(this)
            }
            mGoodplayTitleTV?.apply {
                text = data[helper.layoutPosition].content
            }
            mGoodplayContentTV?.apply {
                text = data[helper.layoutPosition].hometitle
            }
            mGoodplayTXvoice?.apply {
                onClick {
                    listener?.voiceClick(it as ImageView)
                }
            }
            // Both branches set both views, so a recycled holder never keeps the visibility left
            // by a row of the other type.
            if (data[helper.layoutPosition].type == "2"){
                mGoodplayAllRL?.visibility = View.GONE
                mGoodplayimg?.visibility = View.VISIBLE
            }else{
                mGoodplayAllRL?.visibility = View.VISIBLE
                mGoodplayimg?.visibility = View.GONE
            }
            mItemVideoGoodplayRoot?.apply {
                onClick {
                    val ishong = data[helper.layoutPosition].isHongPc
                    // Rows whose isHongPc is null ignore root taps.
                    ishong?.let {
                        listener?.rootClick(ishong,data[helper.layoutPosition]?.id?:"")
                    }
                }
            }
        }
    }
}
