/*
 * Holds the child views of one marquee item, looked up by id once when the holder is built, so
 * onBindView can set texts and colors without searching again.
 */
package net.dalmefen.fragment.cloudhome

import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R

class HomemarqueeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var mPosition = 0
    /**
     * findViewById gives null when the id is not in the layout, which is why these fields are
     * nullable.
     */
    var mHomeMarqueeContent: TextView? = itemView.findViewById(R.id.home_marquee_content)
    var mHomeMarqueeTitleTV: Button? = itemView.findViewById(R.id.home_marquee_title)
    var mHomeMarqueeGo: TextView? = itemView.findViewById(R.id.home_marquee_go)
    var mHomeMarqueeGoRL: RelativeLayout? = itemView.findViewById(R.id.home_marquee_go_rl)
    var mHomemarqueeRoot: RelativeLayout? = itemView.findViewById(R.id.item_homemarquee_root)

    init {
        // Lets code that has only the item view get its holder back through the tag.
        itemView.tag = this
    }
}
