/*
 * Binds a mutable list of relatedBean items to RecyclerView rows built from
 * item_gamedetail_experience, loading cover images with Glide and showing a goods panel only for
 * flagged items. Row clicks are logged through XrEvent and forwarded to the optional
 * OnPlayItemListener, which receives the row's video view for playback. The list can grow through
 * addData or be swapped wholesale through setNewData.
 */
package net.dalmefen.activity.gamedetail

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import net.dalmefen.R
import net.dalmefen.fragment.GoodPlayVideo.OnPlayItemListener
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startWebActivity

class GameDetailAboutVideoAdapter(var mVideos: MutableList<relatedBean>, var listener: OnPlayItemListener? = null) : RecyclerView.Adapter<GameDetailAboutVideoViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameDetailAboutVideoViewHolder {
        return GameDetailAboutVideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_gamedetail_experience,parent,false))
    }

    override fun onBindViewHolder(holder: GameDetailAboutVideoViewHolder, position: Int) {
        holder.mPosition = holder.layoutPosition
        holder.mGamedetailAboutTxbg?.apply {
            Glide.with(context).load(mVideos[position].homepicurl).placeholder(R.mipmap.video_empty).into(this)
        }
        holder.mGameDetailAboutTv?.apply {
            text = mVideos[position].hometitle
        }
        // Only the exact string "1" shows the goods panel; null or any other value hides it.
        if (mVideos[position].isAlert == "1"){
            holder.mGameDetailAboutVideo?.goodsHas(true)
            holder.mGamedetailCommodity?.apply {
                showImage(context,mVideos[position].detailPic)
            }
            holder.mGamedetailCommodityTitle?.apply {
                text = mVideos[position].detailTile
            }

            // A null showTime falls back to 5; a non-numeric string makes parseInt throw.
            holder.mGameDetailAboutVideo?.setShowTime(Integer.parseInt( mVideos[holder.layoutPosition].showTime ?:"5"))

        }else
            holder.mGameDetailAboutVideo?.goodsHas(false)
        holder.mGameDetailAboutTxvoice?.apply {
            onClick {
                listener?.voiceClick(this)
            }
        }
        holder.mItemGamedetailRoot?.apply {
            onClick {
                XrEvent.addEvent("fun_computerdetailpage_video_${mVideos[position].id}")
                // The listener is called only when the row's video view was found.
                holder.mGameDetailAboutVideo?.also {
                    listener?.RootClick(position,it)
                }
            }
        }
        holder.mGamedetailAboutLand?.apply {
            onClick {
                XrEvent.addEvent("fun_fullscreen")
                listener?.LandClick()
            }
        }
        holder.mGamedetailCommodityRl?.apply {
            onClick {
                XrEvent.addEvent("app_main_goods_${mVideos[holder.layoutPosition].id}")
                // No page opens when the item has no goodDetailLink.
                mVideos[holder.layoutPosition].goodDetailLink?.apply {
                    startWebActivity(context)
                }
            }
        }
    }

    override fun getItemCount(): Int = mVideos.size

    fun addData(list: List<relatedBean>) {
        mVideos.addAll(list)
        // Start index is the old size: 10 items plus 3 gives start 10, count 3.
        notifyItemRangeInserted(mVideos.size - list.size, list.size)
    }

    fun setNewData(list: List<relatedBean>) {
        // Copying the list means later addData calls mutate the adapter's own copy, not the
        // caller's list.
        this.mVideos = list.toMutableList()
        notifyDataSetChanged()

    }

}
