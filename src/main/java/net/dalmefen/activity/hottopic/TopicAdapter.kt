/*
 * Binds each topic to an item_hottopic row: the name is wrapped in hash signs, followed by its
 * discussion and join counts.
 */
package net.dalmefen.activity.hottopic

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class TopicAdapter(datas:MutableList<TopicEntity>) : BaseQuickAdapter<TopicEntity, BaseViewHolder>(R.layout.item_hottopic, datas) {

    override fun convert(helper: BaseViewHolder?, item: TopicEntity?) {
        helper?.apply {
            // A null item or a null name shows as #null#.
            setText(R.id.topicname,"#${item?.topicName}#")
            setText(R.id.topicdiscussNum,item?.discussNum)
            setText(R.id.topicjoinNum,item?.joinNum)
        }
    }
}
