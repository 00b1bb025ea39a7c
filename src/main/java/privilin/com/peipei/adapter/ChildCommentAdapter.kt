/*
 * Binds a ChildComment into an item_comment_child row for a multitype list, filling the avatar,
 * nickname, content and time, plus the respondent name for replies. Clicks on the row root hand
 * the comment code and holder position to onReplayChildInterface. The owner must assign that
 * listener before any click, because reading an unassigned lateinit property throws.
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
import net.dalmefen.fragment.videos.comment.ChildComment
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImageCircle

class ChildCommentAdapter(var context: Context) :
    ItemViewBinder<ChildComment, ChildCommentAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: ChildComment) {
        showImageCircle(
            holder.itemView.findViewById<View>(R.id.comment_headpic) as ImageView,
            context,
            item.headpicture
        )
        (holder.itemView.findViewById<View>(R.id.comment_nickname) as TextView).text = item.nickname
        (holder.itemView.findViewById<View>(R.id.comment_content) as TextView).text = item.content
        (holder.itemView.findViewById<View>(R.id.comment_time) as TextView).text = item.time

        val rootView = holder.itemView.findViewById<View>(R.id.item_comment_child_root)
        onClick(rootView) {
            if (onReplayChildInterface != null) {
                // position is read when the click happens, not when the row was bound.
                onReplayChildInterface.ReplayChild(item.code, holder.position)
            }
        }

        //0 表明是别人回复
        if (item.isparent == "0") {
            (holder.itemView.findViewById<View>(R.id.comment_back_nickname) as TextView).let {
                it.text = item.respondentname
                it.visibility = View.VISIBLE
            }
        } else {
            // The name view is also hidden here for any other isparent value, null included.
            // Without this, a recycled holder would keep showing the name from an earlier reply.
            holder.itemView.findViewById<TextView>(R.id.comment_back_nickname).visibility =
                View.GONE
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChildCommentAdapter.ViewHolder {
        val root = inflater.inflate(R.layout.item_comment_child, parent, false)
        return ViewHolder(root)
    }

    interface onReplayChild {
        fun ReplayChild(code: String?, position: Int)
    }

    lateinit var onReplayChildInterface: onReplayChild

}
