/*
 * RecyclerView adapter for experience items. For each row it loads the cover image with Glide and
 * sets the title. Items whose isAlert is "1" also show a goods block with an image, a title and a
 * show time. Clicks on the voice icon, the row and the fullscreen button go to the optional
 * listener, and all clicks except the voice icon log an XrEvent. addData appends items and
 * notifies only the new range, while setNewData replaces the whole list and redraws every row.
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

class ComputerDetailAboutVideoAdapter(var mVideos: MutableList<experienceBean>, var listener: OnPlayItemListener?= null)
    : RecyclerView.Adapter<GameDetailAboutVideoViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameDetailAboutVideoViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_gamedetail_experience, parent, false)

        return GameDetailAboutVideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: GameDetailAboutVideoViewHolder, position: Int) {
        holder.mPosition = holder.layoutPosition
        holder.mGamedetailAboutTxbg?.let {
            Glide.with(it.context)
                    .load(mVideos[position].homepicurl)
                    .placeholder(android.R.color.darker_gray)
                    .into(it)
        }
        holder.mGameDetailAboutTv?.let {
            it.text = mVideos[position].hometitle
        }
        // Only the exact string "1" turns the goods block on; any other value, null included,
        // hides it.
        if (mVideos[position].isAlert == "1") {
            holder.mGameDetailAboutVideo?.let {
                it.goodsHas(true)
            }
            holder.mGamedetailCommodity?.let {
                it.showImage(it.context, mVideos[position].detailPic)
            }
            holder.mGamedetailCommodityTitle?.let {
                it.text = mVideos[position].detailTile
            }

            holder.mGameDetailAboutVideo?.let {
                // showTime is parsed to an Int; a null value falls back to 5.
                it.showTime = mVideos[holder.layoutPosition].showTime?.toInt() ?: 5
            }
        } else {
            holder.mGameDetailAboutVideo?.let {
                it.goodsHas(false)
            }
        }
        holder.mGameDetailAboutTxvoice?.onClick {
            listener?.voiceClick(it as ImageView)
        }
        holder.mItemGamedetailRoot?.onClick {
            // The event name ends with the item id, so id 42 logs
            // "fun_computerdetailpage_video_42".
            XrEvent.addEvent("fun_computerdetailpage_video_" + mVideos[position].id)
            holder.mGameDetailAboutVideo?.let {
                // The position passed to the listener is the one captured when the row was bound.
                listener?.RootClick(position,it)
            }
        }

        holder.mGamedetailAboutLand?.onClick {
            XrEvent.addEvent("fun_fullscreen")
            listener?.LandClick()
        }
        // Reads the item at the holder's position when tapped and opens goodDetailLink only if it
        // is non-null.
        holder.mGamedetailCommodityRl?.onClick { view ->
            XrEvent.addEvent("app_main_goods_" + mVideos[holder.layoutPosition].id)
            mVideos[holder.layoutPosition].goodDetailLink?.let {
                it.startWebActivity(view.context)
            }
        }
    }

    override fun getItemCount() = mVideos.size

    fun addData(VideosList: List<experienceBean>) {
        mVideos.addAll(VideosList)
        // The inserted range starts at the old size: 10 items plus 5 new ones give a size of 15,
        // so the range starts at 10 with a count of 5.
        notifyItemRangeInserted(mVideos.size - VideosList.size, VideosList.size)
    }

    fun setNewData(VideosList: List<experienceBean>) {
        // The copy keeps later addData calls from changing the caller's list.
        mVideos = VideosList.toMutableList()
        notifyDataSetChanged()
    }



}
