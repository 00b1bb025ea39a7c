/*
 * Binds each video to a row showing its cover, the shared title, episode number, duration, content
 * and browse count. It registers the row root so that the activity's child-click listener receives
 * the tap.
 */
package net.dalmefen.activity.videocompilation

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.utils.showImageCorner
import java.util.Locale

class CompilationAdapter(datas: List<NewTiktokBean>, var title: String?) : BaseQuickAdapter<NewTiktokBean, BaseViewHolder>(R.layout.item_compilation_sub, datas) {
    override fun convert(helper: BaseViewHolder?, item: NewTiktokBean) {
        helper?.getView<ImageView>(R.id.item_subcompilation_image)?.run {
            showImageCorner(this, mContext, item.picurl ?: "")
        }
        helper?.setText(R.id.item_subcompilation_title, title)
        helper?.setText(R.id.item_subcompilation_num, "第" + item.collectNum + "集|")
        // A missing times value is formatted as 1 second, "00:01".
        helper?.setText(R.id.item_subcompilation_time, DataFormat(item.times?.toInt() ?: 1))
        helper?.setText(R.id.item_subcompilation_content, item.content)
        helper?.setText(R.id.item_subcompilation_likecount, item.browsenum.toString())
        helper?.addOnClickListener(R.id.item_subcompilation_root)
    }

    //将秒数转换后输出字符串
    fun DataFormat(totalSeconds: Int): String {
        // For example, 125 gives minutes 2 and seconds 5, so "02:05". Minutes are not capped at
        // 60, so 3725 gives "62:05".
        val seconds = totalSeconds % 60; //秒
        val minutes = (totalSeconds / 60); //分
        return "${"%02d".format(Locale.getDefault(), minutes)}:${"%02d".format(Locale.getDefault(), seconds)}"
    }

}
