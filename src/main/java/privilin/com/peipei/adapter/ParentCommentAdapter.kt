/*
 * Binds a FirstComment into an item_comment_parent row, filling the avatar, nickname, content and
 * time. Clicking the row root calls ReplayFirst on onReplayFirstInterface with the comment code
 * and holder position. Unlike the child row, no respondent name is shown.
 */
package privilin.com.peipei.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder

import net.dalmefen.R
import net.dalmefen.fragment.videos.comment.FirstComment
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImageCircle

class ParentCommentAdapter(var context: Context) :
    ItemViewBinder<FirstComment, ParentCommentAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * lateinit: assign before the first row click, because reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onReplayFirstInterface: onReplayFirst

    override fun onBindViewHolder(holder: ViewHolder, item: FirstComment) {
        showImageCircle(
            holder.itemView.findViewById<View>(R.id.comment_headpic) as ImageView,
            context,
            item.headpicture
        )
        (holder.itemView.findViewById<View>(R.id.comment_nickname) as TextView).text = item.nickname
        (holder.itemView.findViewById<View>(R.id.comment_content) as TextView).text = item.content
        (holder.itemView.findViewById<View>(R.id.comment_time) as TextView).text = item.time
        val root = holder.itemView.findViewById<View>(R.id.item_comment_parent_root)
        onClick(root) {
            if (onReplayFirstInterface != null) {
                // holder.position is read when the click happens, so it reflects where the row
                // sits at that moment.
                onReplayFirstInterface.ReplayFirst(item.code, holder.position)
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ParentCommentAdapter.ViewHolder {
        // Inflated with attachToRoot false, since the list attaches the row itself.
        val root = inflater.inflate(R.layout.item_comment_parent, parent, false)
        return ViewHolder(root)
    }

    interface onReplayFirst {
        fun ReplayFirst(code: String?, position: Int)
    }


}
