/*
 * Holds one banner row's image view and ComGameBannerVideoView; either is null if the layout lacks
 * that id.
 */
package net.dalmefen.activity.gamedetail

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.ComGameBannerVideoView

class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var imageView: ImageView? = itemView.findViewById(R.id.item_comgame_banner_img)
    var videoView: ComGameBannerVideoView? = itemView.findViewById(R.id.item_comgame_banner_video)

}
