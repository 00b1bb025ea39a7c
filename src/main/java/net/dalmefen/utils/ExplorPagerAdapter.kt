/*
 * Feeds a RecyclerView an endless loop over gameList. getItemCount reports Int.MAX_VALUE, and
 * onBindViewHolder maps each position back into the list with a modulo before showing the game's
 * image and title. Tapping any image calls the same onClick, which gets no item.
 */
package net.dalmefen.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.ExplorGameInfo

class ExplorPagerAdapter constructor(
    val gameList: List<ExplorGameInfo>,
    val onClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context).inflate(
            R.layout.item_explor_page, parent, false))
    }

    override fun getItemCount(): Int {
        // An empty list reports 0 items, so onBindViewHolder is never reached and the modulo never
        // divides by zero.
        return if (gameList.isEmpty()) 0 else Int.MAX_VALUE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder.itemView) {

            // For example, with 3 games, position 7 binds gameList[1].
            val gameInfo = gameList[position % gameList.size]

            // The image corners are rounded by qb_px_12, converted to whole pixels.
            this.findViewById<ImageView>(R.id.item_explor_img).showImageCornerPx(context, gameInfo.steamid?.steamGamePicUrl(), context.resources.getDimension(R.dimen.qb_px_12).toInt())
            this.findViewById<ImageView>(R.id.item_explor_img).invalidate()
            this.findViewById<TextView>(R.id.item_explor_txt).text = gameInfo.title
            this.findViewById<ImageView>(R.id.item_explor_img).onClick {
                onClick()
            }
        }
    }
}
