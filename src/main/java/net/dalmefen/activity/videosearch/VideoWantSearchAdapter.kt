/*
 * Shows suggested or hot search terms as a numbered list. Taps on a row's root reach the owner as
 * a child click.
 */
package net.dalmefen.activity.videosearch

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class VideoWantSearchAdapter(mVideoWantSearchBean: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_video_search, mVideoWantSearchBean) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.getView<TextView>(R.id.otem_video_search_tv)?.text = item
        // The rank is the holder's position plus one, so the first row shows 1.
        helper?.getView<TextView>(R.id.otem_video_search_title_tv)?.text = (helper?.position?.plus(1)).toString()
        helper?.addOnClickListener(R.id.item_want_and_hot_root)
    }

}
