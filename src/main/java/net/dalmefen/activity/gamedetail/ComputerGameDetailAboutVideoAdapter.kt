/*
 * Binds a list of experienceBean entries into item_gamedetail_experience rows, each showing a
 * cover image and a title, plus a goods panel when the entry asks for one. Taps on the voice icon,
 * the row and the landscape button go to the optional OnPlayItemListener, and taps on the goods
 * panel open its detail link. The list starts as the constructor list. addData appends to it and
 * setNewData replaces it.
 */
package net.dalmefen.activity.gamedetail

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import net.dalmefen.R
import net.dalmefen.fragment.GoodPlayVideo.OnPlayItemListener
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.showImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity

/**
 * mVideos is kept by reference, so addData also grows the list the caller passed in.
 */
class ComputerGameDetailAboutVideoAdapter(var mVideos: MutableList<experienceBean>, var listener: OnPlayItemListener? = null)
    : RecyclerView.Adapter<GameDetailAboutVideoViewHolder>() {
    fun addData(VideosList: List<experienceBean>) {
        this.mVideos.addAll(VideosList)
        // The range starts at the old size. With 4 items and 3 appended, the size becomes 7, so
        // positions 4 to 6 are notified.
        notifyItemRangeInserted(this.mVideos.size - VideosList.size, VideosList.size)
    }

    fun setNewData(VideosList: List<experienceBean>) {
        // This copies the incoming list, so later appends leave the caller's list alone. A full
        // refresh is signalled because old and new rows are not compared.
        this.mVideos = VideosList.toMutableList()
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameDetailAboutVideoViewHolder {
        val from = LayoutInflater.from(parent.context)
        val inflate = from.inflate(R.layout.item_gamedetail_experience, parent, false)
        return GameDetailAboutVideoViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: GameDetailAboutVideoViewHolder, position: Int) {
        holder.mPosition = holder.layoutPosition
        holder.mGamedetailAboutTxbg?.let {
            Glide.with(it.context).load(this.mVideos[position].homepicurl).placeholder(R.mipmap.video_empty).into(
                it
            )
        }
        holder.mGameDetailAboutTv?.text = this.mVideos[position].hometitle
        // Only the exact string "1" shows the goods panel; null or any other value hides it.
        if (this.mVideos[position].isAlert == "1") {
            holder.mGameDetailAboutVideo?.goodsHas(true)
            holder.mGamedetailCommodity?.showImage(holder.mGamedetailCommodity!!.context,this.mVideos[position].detailPic)
            holder.mGamedetailCommodityTitle?.text = this.mVideos[position].detailTile
            // When showTime is null the video gets 5.
            holder.mGameDetailAboutVideo?.showTime = this.mVideos[holder.layoutPosition].showTime?.toInt() ?: 5
        } else {
            holder.mGameDetailAboutVideo?.goodsHas(false)
        }
        // With no listener set, voice, row and landscape taps are logged or ignored but reach
        // nothing.
        holder.mGameDetailAboutTxvoice?.onClick({ view ->
            if (this.listener != null) {
                this.listener!!.voiceClick(view as ImageView)
            }
        })
        // This logs an event keyed by the entry id, then passes the bound position and the row's
        // video view to RootClick.
        holder.mItemGamedetailRoot?.onClick({ _ ->
            XrEvent.addEvent("fun_computerdetailpage_video_" + this.mVideos[position].id)
            holder.mGameDetailAboutVideo?.let { video ->
                if (this.listener != null) {
                    this.listener!!.RootClick(position, video)
                }
            }
        })
        holder.mGamedetailAboutLand?.onClick({ _ ->
            XrEvent.addEvent("fun_fullscreen")
            if (this.listener != null) {
                this.listener!!.LandClick()
            }
        })
        holder.mGamedetailCommodityRl?.onClick({
            // The click reads layoutPosition when it fires, not the position captured at bind
            // time.
            XrEvent.addEvent("app_main_goods_" + this.mVideos[holder.layoutPosition].id)
            val goodDetailLink = this.mVideos[holder.layoutPosition].goodDetailLink
            // With no goodDetailLink the tap only logs the event.
            if (goodDetailLink != null) {
                goodDetailLink.startWebActivity(it.context)
            }
        })
    }

    override fun getItemCount(): Int {
        return this.mVideos.size
    }

}
