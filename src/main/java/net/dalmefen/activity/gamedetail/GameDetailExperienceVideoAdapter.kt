/*
 * Binds experienceBean items to rows of item_gamedetail_experience, showing a cover loaded by
 * Glide and a title. When an item's isAlert is "1", the row also shows a goods picture, goods
 * title and show time. Row clicks are logged with XrEvent and forwarded to an optional
 * OnPlayItemListener. addData appends items to the current list, while setNewData replaces it.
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
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startWebActivity

/**
 * addData casts mVideos to MutableList, so the list passed in here must support addAll.
 */
class GameDetailExperienceVideoAdapter(var mVideos: List<experienceBean>,var listener: OnPlayItemListener?=null) :
    RecyclerView.Adapter<GameDetailExperienceVideoViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameDetailExperienceVideoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_gamedetail_experience, parent, false)
        return GameDetailExperienceVideoViewHolder(view)
    }


    override fun onBindViewHolder(holder: GameDetailExperienceVideoViewHolder, position: Int) {
        // Records the row's layout position on the holder at bind time.
        holder.mPosition = holder.layoutPosition
        holder.mGamedetailAboutTxbg?.let {
            Glide.with(it.context).load(mVideos.get(position).homepicurl).placeholder(android.R.color.darker_gray).into(
                it)
        }
        holder.mGameDetailAboutTv?.text = mVideos.get(position).hometitle
        if (mVideos.get(position).isAlert == "1") {
            holder.mGameDetailAboutVideo?.goodsHas(true)
            holder.mGamedetailCommodity?.let { it.showImage(it.context,mVideos.get(position).detailPic) }
            holder.mGamedetailCommodityTitle?.text =mVideos.get(position).detailTile
            // A null showTime falls back to 5.
            holder.mGameDetailAboutVideo?.setShowTime(mVideos.get(holder.layoutPosition).showTime?.toInt() ?: 5)
        } else {
            holder.mGameDetailAboutVideo?.goodsHas(false)
        }
        // With no listener set, this click does nothing.
        holder.mGameDetailAboutTxvoice?.onClick {
            listener?.voiceClick(it as ImageView)
        }
        // Logs an event tagged with the item's id, then hands position and the video view to
        // RootClick, but only if the row has that view.
        holder.mItemGamedetailRoot?.onClick {
            XrEvent.addEvent("fun_computerdetailpage_video_"+mVideos.get(position).id)
            holder.mGameDetailAboutVideo?.let { it1 -> listener?.RootClick(position, it1) }
        }
        holder.mGamedetailAboutLand?.onClick {
            XrEvent.addEvent("fun_fullscreen")
            listener?.LandClick()
        }
        // Reads the item at the holder's current layoutPosition when clicked; a null
        // goodDetailLink only logs the event.
        holder.mGamedetailCommodityRl?.onClick {
            XrEvent.addEvent("app_main_goods_"+mVideos.get(holder.layoutPosition).id)
            mVideos.get(holder.layoutPosition).goodDetailLink?.let { it1->
                it1.startWebActivity(it.context)
            }
        }
    }

    override fun getItemCount(): Int {
        return mVideos.size
    }

    fun addData(VideosList: List<experienceBean>) {
        (mVideos as MutableList).addAll(VideosList)
        // Example: with 3 items, adding 2 makes the size 5, so the inserted range starts at 3 with
        // a count of 2.
        notifyItemRangeInserted(mVideos.size - VideosList.size, VideosList.size)
    }
    fun setNewData(VideosList: List<experienceBean>) {
        // Copies the input into a new mutable list, so later addData calls can append to it.
        mVideos = VideosList.toMutableList()
        notifyDataSetChanged()
    }
}
