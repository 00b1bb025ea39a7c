/*
 * Caches the child views of one video game row so that binding code can reach them without
 * repeated lookups. The constructor resolves each view once. Four of them are searched inside the
 * GoodPlayTXVideoView rather than the whole row, and the holder stores itself as the row's tag.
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

class GameVideo9ViewHolder(itemView: View) : BaseViewHolder(itemView) {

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
     * An id that is not found leaves its field null, but a view of another type under a found id
     * throws ClassCastException during construction.
     */
    init {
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
