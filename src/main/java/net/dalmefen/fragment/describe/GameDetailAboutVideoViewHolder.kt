/*
 * Holds the views of one recommended-video row. Most of them are looked up inside the row's video
 * view, so they stay null when that view is missing. The title and root are found on the row
 * itself. The holder stores itself as the row's tag, and the adapter writes mPosition on each
 * bind.
 */
package net.dalmefen.fragment.describe

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.rtmp.ui.TXCloudVideoView

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView

class GameDetailAboutVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    //精彩视频播放item
    var mGameDetailAboutVideo: GameDetailTXVideoView? = itemView.findViewById(R.id.gamedetail_about_video)

    /**
     * Found inside the video view, not the row, so it is null whenever mGameDetailAboutVideo is
     * null.
     */
    var mTxcloudVideoVidew: TXCloudVideoView? = mGameDetailAboutVideo?.findViewById(R.id.videotXCloudVideoView)

    //精彩视频 背景图
    var mGamedetailAboutTxbg: ImageView? = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_txbg)

    //精彩视频 视频声音按钮
    var mGamedetailAboutTxvoice: ImageView? = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_txvoice)

    //精彩视频 播放按钮
    var mGamedetailAboutPlay: ImageView? = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_play)

    //精彩视频 商品图
    var mGamedetailCommodity: ImageView? = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_commodity)

    //精彩视频 商品名称
    var mGamedetailCommodityTitle: TextView? = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_commodity_title)

    //精彩视频 商品背景
    var mGamedetailCommodityRl: RelativeLayout? = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_commodity_rl)

    //精彩视频 标题
    var mGameDetailAboutTv: TextView? = itemView?.findViewById(R.id.gamedetail_about_tv)

    //精彩视频 视频声音按钮
    var mGameDetailAboutTxvoice: ImageView? = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_txvoice)

    //精彩视频 全屏按钮
    var mGamedetailAboutLand: ImageView? = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_land)


    // 精彩视频 视频item
    var mItemGamedetailRoot: RelativeLayout? = itemView?.findViewById(R.id.item_gamedetail_root)

    /**
     * Set by onBindViewHolder to the holder's layout position, and zero until then.
     */
    var mPosition: Int = 0

    init {
        // Lets code that has only the row view get this holder back.
        itemView.tag = this
    }
}
