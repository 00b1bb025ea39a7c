/*
 * Shows past search terms. Taps on the term and on its delete button come back as separate child
 * clicks, told apart by view id.
 */
package net.dalmefen.activity.videosearch

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class VideoSearchHistoryAdapter(mVideoSearchHistoryBean: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_video_search_history, mVideoSearchHistoryBean) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.getView<TextView>(R.id.item_history_tv)?.text = item
        helper?.addOnClickListener(R.id.item_history_tv)
        helper?.addOnClickListener(R.id.item_history_delete)
    }

}
