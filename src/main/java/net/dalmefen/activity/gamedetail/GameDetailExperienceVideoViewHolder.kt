/*
 * Holds the views of one recycler row that plays a video, looking them up once when the holder is
 * built so binding code can reach them through these fields. Controls inside the video card are
 * searched within mGameDetailAboutVideo, while the caption text and root layout are searched in
 * the whole row. Every field stays null if its id is absent from the inflated layout.
 */
package net.dalmefen.activity.gamedetail

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.rtmp.ui.TXCloudVideoView

import net.dalmefen.R

class GameDetailExperienceVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Starts at 0 and is only assigned by code outside this class.
     */
    var mPosition: Int = 0
    var mGameDetailAboutVideo: GameDetailTXVideoView? = null
    var mTxcloudVideoVidew: TXCloudVideoView? = null
    var mGamedetailAboutTxbg: ImageView? = null
    var mGamedetailAboutTxvoice: ImageView? = null
    var mGamedetailAboutPlay: ImageView? = null
    var mGamedetailCommodity: ImageView? = null
    var mGamedetailCommodityTitle: TextView? = null
    var mGamedetailCommodityRl: RelativeLayout? = null
    var mGameDetailAboutTv: TextView? = null
    var mGameDetailAboutTxvoice: ImageView? = null
    var mGamedetailAboutLand: ImageView? = null
    var mItemGamedetailRoot: RelativeLayout? = null

    init {
        mGameDetailAboutVideo = itemView.findViewById(R.id.gamedetail_about_video)
        // These lookups go through the video view with a safe call, so if the video view is
        // missing they leave the fields null instead of throwing.
        mTxcloudVideoVidew = mGameDetailAboutVideo?.findViewById(R.id.goodsplay_about_txvideo)
        mGamedetailAboutTxbg = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_txbg)
        mGamedetailAboutTxvoice = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_txvoice)
        mGamedetailAboutPlay = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_play)
        mGamedetailCommodity = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_commodity)
        mGamedetailCommodityTitle = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_commodity_title)
        mGamedetailCommodityRl = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_commodity_rl)
        mGameDetailAboutTv = itemView.findViewById(R.id.gamedetail_about_tv)
        mGameDetailAboutTxvoice = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_txvoice)
        mGamedetailAboutLand = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_land)
        mItemGamedetailRoot = itemView.findViewById(R.id.item_gamedetail_root)
        // Stores the holder on its row view so code holding only the view can get the holder back
        // with getTag; any tag set earlier on the view is replaced.
        itemView.setTag(this)
    }
}
