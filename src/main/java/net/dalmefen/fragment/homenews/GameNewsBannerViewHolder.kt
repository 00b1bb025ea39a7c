/*
 * Holds one banner page and looks up its image view once at construction, so each bind reuses it.
 */
package net.dalmefen.fragment.homenews

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R

class GameNewsBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var imageView: ImageView? = null

    init {
        imageView = itemView.findViewById(R.id.item_gamenews_banner_img)
    }


}
