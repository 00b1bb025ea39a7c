/*
 * Binds each TopicEntity to an item_fg_topic row, showing its title between hash signs; a null
 * item or title renders as "#null#".
 */
package net.dalmefen.activity.publish

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class TopicAdapter(datas: MutableList<TopicEntity>) : BaseQuickAdapter<TopicEntity, BaseViewHolder>(R.layout.item_fg_topic,datas){
    override fun convert(helper: BaseViewHolder?, item: TopicEntity?) {
        helper?.setText(R.id.item_fgtopic_title,"#${item?.title.toString()}#")
    }

}
