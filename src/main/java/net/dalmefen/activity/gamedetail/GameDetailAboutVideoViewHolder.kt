/*
 * Holds one row's views, looked up once when the holder is built so binding only sets content.
 * Most lookups search inside the GameDetailTXVideoView rather than the whole row, so they depend
 * on that view existing.
 */
package net.dalmefen.activity.gamedetail

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.rtmp.ui.TXCloudVideoView

import net.dalmefen.R

class GameDetailAboutVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Set by the adapter to the layout position at bind time.
     */
    var mPosition: Int = 0
    var mGameDetailAboutVideo: GameDetailTXVideoView?=null
    var mTxcloudVideoVidew: TXCloudVideoView?=null
    var mGamedetailAboutTxbg: ImageView? = null
    var mGamedetailAboutTxvoice: ImageView? = null
    var mGamedetailAboutPlay: ImageView? = null
    var mGamedetailCommodity: ImageView? = null
    var mGamedetailCommodityTitle: TextView? = null
    var mGamedetailCommodityRl:RelativeLayout?=null
    var mGameDetailAboutTv:TextView?=null
    var mGameDetailAboutTxvoice:ImageView?=null
    var mGamedetailAboutLand:ImageView?=null
    var mItemGamedetailRoot:RelativeLayout?=null
    init {
        // If this id is absent, the safe calls below leave every nested view field null.
        mGameDetailAboutVideo = itemView.findViewById(R.id.gamedetail_about_video)
        mTxcloudVideoVidew = mGameDetailAboutVideo?.findViewById(R.id.txcloud_video_view)
        mGamedetailAboutTxbg = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_txbg)
        mGamedetailAboutTxvoice = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_txvoice)
        mGamedetailAboutPlay = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_play)
        mGamedetailCommodity = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_commodity)
        mGamedetailCommodityTitle = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_commodity_title)
        mGamedetailCommodityRl = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_commodity_rl)
        mGameDetailAboutTv = itemView.findViewById(R.id.gamedetail_about_tv)
        // Same id as mGamedetailAboutTxvoice, so both fields point to one ImageView; the adapter
        // attaches its voice click through this one.
        mGameDetailAboutTxvoice = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_txvoice)
        mGamedetailAboutLand = mGameDetailAboutVideo?.findViewById(R.id.gamedetail_about_land)
        mItemGamedetailRoot = itemView.findViewById(R.id.item_gamedetail_root)
        // Storing the holder as the tag lets code that only has the row view get the holder back.
        itemView.tag = this
    }
}
