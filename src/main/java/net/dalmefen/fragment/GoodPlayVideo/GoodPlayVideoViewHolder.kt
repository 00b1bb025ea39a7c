/*
 * Holds the views of one video list item, looking each up once when the holder is built so an
 * adapter can reuse them. The player surface, background, voice icon and inner layout are searched
 * inside the GoodPlayTXVideoView. The title, content text and start image come from the item root.
 */
package net.dalmefen.fragment.GoodPlayVideo

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.rtmp.ui.TXCloudVideoView

import net.dalmefen.R

class GoodPlayVideoViewHolder(itemView:View) : BaseViewHolder(itemView){
    var mItemVideoGoodplayRoot:RelativeLayout?= null
    var mGoodPlaytxVideoView: GoodPlayTXVideoView? = null
    var mTxcloudVideoVidew: TXCloudVideoView?= null
    var mGoodPlayTxbg: ImageView?= null
    var mGoodplayTXvoice: ImageView?= null  //声音image
    var mGoodplayAllRL: RelativeLayout?= null
    var mGoodplayTitleTV: TextView?= null
    var mGoodplayContentTV: TextView?= null
    var mGoodplayimg: ImageView?= null  //开始按钮
    var mPosition: Int = 0
    init {
        mItemVideoGoodplayRoot = itemView.findViewById<RelativeLayout>(R.id.item_video_goodplay_root)
        mGoodPlaytxVideoView = itemView.findViewById<GoodPlayTXVideoView>(R.id.goodplaytxvideoview)
        // These four lookups use safe calls on the player view, so if it is missing from the
        // layout they stay null instead of throwing.
        mTxcloudVideoVidew = mGoodPlaytxVideoView?.findViewById<TXCloudVideoView>(R.id.goodplay_txcloudvideoview)
        mGoodPlayTxbg = mGoodPlaytxVideoView?.findViewById<ImageView>(R.id.goodplay_txbg)
        mGoodplayTXvoice = mGoodPlaytxVideoView?.findViewById<ImageView>(R.id.goodplay_txvoice)
        mGoodplayAllRL = mGoodPlaytxVideoView?.findViewById<RelativeLayout>(R.id.goodplay_all_rl)
        mGoodplayTitleTV = itemView.findViewById<TextView>(R.id.goodplay_title_tv)
        mGoodplayContentTV = itemView.findViewById<TextView>(R.id.goodplay_content_tv)
        mGoodplayimg = itemView.findViewById<ImageView>(R.id.goodplay_img)
        // Stores the holder as the root view's tag, so code that only has the view can get the
        // holder back.
        itemView.setTag(this)
    }
}
