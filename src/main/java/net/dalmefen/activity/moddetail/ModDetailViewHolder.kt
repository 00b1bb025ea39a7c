/*
 * Holds the root and background views of one mod detail list item, with a mutable position that
 * starts at 0.
 */
package net.dalmefen.activity.moddetail

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R

class ModDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var itemmoddetailroot: RelativeLayout? = itemView.findViewById(R.id.item_moddetail_root)
    var itemmoddetailbg: ImageView? = itemView.findViewById(R.id.item_moddetail_bg)
    var mPosition: Int = 0


    init {
        // Tagging the item view with its holder lets code that has only the view get the holder
        // back.
        itemView.setTag(this)
    }
}
