/*
 * Shows search results with each occurrence of curSearchContent in a title wrapped in a coloured
 * font tag and rendered through Html.fromHtml.
 */
package net.dalmefen.adapter

import android.text.Html
import android.text.Spanned
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.activity.search.SearchResultBean

class SearchResultAdapter(data: MutableList<SearchResultBean>)
    : BaseQuickAdapter<SearchResultBean, BaseViewHolder>(R.layout.item_search_result, data) {
    var curSearchContent = ""
    override fun convert(helper: BaseViewHolder?, item: SearchResultBean?) {
        val highlightStr = "<font color='#FFB909'>${curSearchContent}</font>"
        // Matching is case-sensitive: for curSearchContent "ab", the title "abAB" highlights only
        // the first "ab".
        val html = item?.title?.replace(curSearchContent, highlightStr, false)
        val content = "<html><body>$html</body></html>"
        val replace: Spanned = Html.fromHtml(content)
        helper?.setText(R.id.item_search_result_tv, replace)
        helper?.addOnClickListener(R.id.item_search_result_root)

    }


}
