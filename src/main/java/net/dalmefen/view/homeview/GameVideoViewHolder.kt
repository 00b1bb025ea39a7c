/*
 * Caches the child views of one video game card and is the holder type that GamesStackCardAdapter
 * binds through. The constructor resolves the same views as GameVideo9ViewHolder, searching four
 * of them inside the GoodPlayTXVideoView, and stores itself as the row's tag.
 */
package net.dalmefen.view.homeview

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.rtmp.ui.TXCloudVideoView

import net.dalmefen.R
import net.dalmefen.fragment.GoodPlayVideo.GoodPlayTXVideoView

class GameVideoViewHolder(itemView: View) : BaseViewHolder(itemView){

    var mPosition = 0

    var mItemVideoGoodplayRoot: RelativeLayout? = null

    var mGoodPlaytxVideoView: GoodPlayTXVideoView? = null
    var mTxcloudVideoVidew: TXCloudVideoView? = null
    var mGoodPlayTxbg: ImageView? = null
    var mGoodplayTXvoice: ImageView? = null
    var mGoodplayAllRL: RelativeLayout? = null
    var mGoodplayTitleTV: TextView? = null
    var mGoodplayContentTV: TextView? = null
    var mGoodplayimg: ImageView? = null

    /**
     * These three are not looked up in init, so they are null after construction until something
     * assigns them.
     */
    var mGoodplayCommodity: ImageView? = null
    var mGoodplayCommodityTitle: TextView? = null
    var mGoodplayGoods: RelativeLayout? = null

    init {
        // An id that is not found yields null, but a view of a different type under a found id
        // throws ClassCastException at construction.
        mItemVideoGoodplayRoot = itemView.findViewById(R.id.rootview) as RelativeLayout?
        mGoodPlaytxVideoView = itemView.findViewById(R.id.game_txvideoview) as GoodPlayTXVideoView?

        mTxcloudVideoVidew =
            mGoodPlaytxVideoView?.findViewById(R.id.goodplay_txcloudvideoview) as TXCloudVideoView?
        mGoodPlayTxbg =
            mGoodPlaytxVideoView?.findViewById(R.id.goodplay_txbg) as ImageView?
        mGoodplayTXvoice =
            mGoodPlaytxVideoView?.findViewById(R.id.goodplay_tx_voice) as ImageView?
        mGoodplayAllRL =
            mGoodPlaytxVideoView?.findViewById(R.id.goodplay_all_rl) as RelativeLayout?
        mGoodplayTitleTV = itemView.findViewById(R.id.goodplay_title_tv) as TextView?
        mGoodplayContentTV = itemView.findViewById(R.id.goodplay_content_tv) as TextView?
        mGoodplayimg =
            itemView.findViewById(R.id.goodplay_img) as ImageView?

        itemView.tag = this
    }
}
