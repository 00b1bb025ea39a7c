/*
 * Lists search suggestions with the current term highlighted in green. The term is set through
 * addSearch, and taps on a row's root come back as a child click.
 */
package net.dalmefen.activity.videosearch

import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class VideoSearchMoreAdapter(mVideoSearchHistoryBean: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_video_search_more, mVideoSearchHistoryBean) {
    var search: String? = ""
    override fun convert(helper: BaseViewHolder?, item: String?) {
        // Each match of search is wrapped in a green font tag, and the whole string is parsed as
        // HTML. For example, "cat video" with search "cat" shows "cat" in green.
        val text: CharSequence? = if (item != null) {
            val s = "<html><body><font color='#41D058'>$search</font></body></html>"
            Html.fromHtml(item.replace(search ?: "", s)) ?: item
        } else {
            item
        }
        helper?.getView<TextView>(R.id.item_seach_text)?.text = text
        helper?.addOnClickListener(R.id.search_more_root)
    }

    /**
     * This only stores the term. Rows already bound keep their old highlight until they are
     * rebound.
     */
    fun addSearch(searchresult: String) {
        this.search = searchresult
    }
}
