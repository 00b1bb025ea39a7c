/*
 * Binds a LoadMoreComment row that either offers to expand more replies or shows the collapsed
 * title. Clicks go to onLoadMoreInterface with the row position, the parent comment code and the
 * item's page. That listener is a lateinit property, so it must be assigned before the first
 * click.
 */
package privilin.com.peipei.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder

import net.dalmefen.R
import net.dalmefen.fragment.videos.comment.LoadMoreComment

class LoadMoreAdapter : ItemViewBinder<LoadMoreComment, LoadMoreAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    lateinit var onLoadMoreInterface: onLoadMore

    override fun onBindViewHolder(holder: ViewHolder, item: LoadMoreComment) {
        //显示加载更多评论布局
        if (item.isMore) {
            holder.itemView.findViewById<LinearLayout>(R.id.comment_open)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.comment_open_title)
                .visibility = View.GONE
        } else {
            // Both layouts are set in each branch so a recycled row never shows both or neither.
            // The ids must resolve to LinearLayout views.
            holder.itemView.findViewById<LinearLayout>(R.id.comment_open)
                .visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.comment_open_title)
                .visibility = View.VISIBLE
        }

        holder.itemView.setOnClickListener {
            if (onLoadMoreInterface != null) {
                // adapterPosition is taken at click time, and item.page is passed as the pageSize
                // argument.
                onLoadMoreInterface.onLoadMore(
                    holder.adapterPosition,
                    item.parent.code,
                    item.page
                )
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): LoadMoreAdapter.ViewHolder {
        val root = inflater.inflate(R.layout.item_comment_loadmore, parent, false)
        return ViewHolder(root)
    }

    interface onLoadMore {
        fun onLoadMore(position: Int, code: String?, pageSize: Int)
    }
}
