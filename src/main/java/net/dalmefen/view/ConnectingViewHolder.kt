/*
 * Holds a marquee row's title and content TextViews and stores itself in the row view's tag, so
 * code holding the view can get its holder.
 */
package net.dalmefen.view

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R

class ConnectingViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview){

    val title : TextView = itemview.findViewById(R.id.item_connectmarquee_title)
    var content : TextView = itemview.findViewById(R.id.item_connectmarquee_content)

    init {
        itemview.tag = this
    }
}
