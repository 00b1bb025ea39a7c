/*
 * Binds each TopicData item into an item_hot_game row: title, time, discussion and read counts,
 * description and cover image, with the row root registered as a child click target.
 */
package net.dalmefen.fragment.newfollow

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

/**
 *@类描述：RecyclerView  搜索热点
 */
class HotAdapter(data: List<TopicData>) : BaseQuickAdapter<TopicData, BaseViewHolder>(R.layout.item_hot_game, data) {


    /**
     * Null item values are concatenated as the text null, so a missing title shows as #null# and a
     * missing topDesc as null.
     */
    override fun convert(helper: BaseViewHolder?, item: TopicData?) {
        //设置name
        helper?.setText(R.id.item_hot_name, "#" + item?.title + "#")
        //设置time
        helper?.setText(R.id.item_hot_time, "·" + item?.timeDesc)
        //设置num
        helper?.setText(R.id.item_hot_hot, "${item?.discussNum}讨论")
        //设置read
        helper?.setText(R.id.item_hot_read, "${item?.readNum}阅读")
        //设置content
        helper?.setText(R.id.item_hot_content, item?.topDesc.toString())
        //设置cover url
        helper?.getView<ImageView>(R.id.item_hot_bg)?.showImage(mContext, item?.coverUrl)
        // Taps on the row root reach whatever child click listener the owner sets on this adapter.
        helper?.addOnClickListener(R.id.item_hot_root)

    }


}
