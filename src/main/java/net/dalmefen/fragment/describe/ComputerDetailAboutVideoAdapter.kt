/*
 * Feeds a RecyclerView of recommended videos: each row is inflated from the experience item layout
 * and filled with its cover picture and title. The row's sound, root and fullscreen views forward
 * taps to the optional OnPlayItemListener. Data grows through addData or is replaced through
 * setNewData, each paired with the matching notify call.
 */
package net.dalmefen.fragment.describe

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.RecommendVideoBean
import net.dalmefen.fragment.GoodPlayVideo.OnPlayItemListener
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick

class ComputerDetailAboutVideoAdapter(
    var mVideos: MutableList<RecommendVideoBean>,
    var listener: OnPlayItemListener? = null
) : RecyclerView.Adapter<GameDetailAboutVideoViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameDetailAboutVideoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gamedetail_experience, parent, false)
        return GameDetailAboutVideoViewHolder(view)
    }

    override fun onBindViewHolder(holder: GameDetailAboutVideoViewHolder, position: Int) {
        // Stores the current layout position on the holder, which the view tag makes reachable
        // from the row view.
        holder.mPosition = holder.layoutPosition
        holder.mGamedetailAboutTxbg?.let {
            // The placeholder image shows while the cover from homePicUrl loads.
            Glide.with(it.context).load(mVideos[position].homePicUrl).placeholder(R.mipmap.video_empty).into(it)
        }
        holder.mGameDetailAboutTv?.text = mVideos[position].homeTitle
        //精彩视频 视频声音按钮
        holder.mGameDetailAboutTxvoice?.onClick {
            listener?.voiceClick(it as ImageView)
        }
        //精彩视频 视频item
        holder.mItemGamedetailRoot?.onClick {
            // The listener is called only when the row holds a video view, and it gets the
            // position captured at bind time.
            holder.mGameDetailAboutVideo?.let {
                listener?.RootClick(position, it)
            }
        }
        //精彩视频 视频全屏
        holder.mGamedetailAboutLand?.onClick {
            // The fullscreen event is recorded before the listener is told.
            XrEvent.addEvent("fun_fullscreen")
            listener?.LandClick()
        }
    }

    override fun getItemCount(): Int {
        return mVideos.size
    }

    fun addData(VideosList: List<RecommendVideoBean>) {
        mVideos.addAll(VideosList)
        // The range starts at the old size: 5 items plus 3 new gives size 8, so 3 rows are
        // inserted at index 5. An empty list notifies a zero-length range.
        notifyItemRangeInserted(mVideos.size - VideosList.size, VideosList.size)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setNewData(VideosList: List<RecommendVideoBean>) {
        // Works on a copy, so later edits to the caller's list do not reach the adapter, and the
        // list passed to the constructor is no longer used.
        mVideos = VideosList.toMutableList()
        notifyDataSetChanged()
    }
}
