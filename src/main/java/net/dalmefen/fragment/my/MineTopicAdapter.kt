/*
 * Binds each `MineTopicEntity` to an `item_minetopic` row, showing the name wrapped in # marks and
 * two counts.
 */
package net.dalmefen.fragment.my

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class MineTopicAdapter(datas: MutableList<MineTopicEntity>)
    : BaseQuickAdapter<MineTopicEntity, BaseViewHolder>(R.layout.item_minetopic, datas) {
    override fun convert(helper: BaseViewHolder?, item: MineTopicEntity?) {
        // A null `topicName` renders as "#null#". Null counts fall back to "0讨论" and "0人参与".
        helper?.setText(R.id.item_minetopic_name, "#${item?.topicName}#")
        helper?.setText(R.id.item_minetopic_discussnum, item?.discussNum ?: "0讨论")
        helper?.setText(R.id.item_minetopic_joinnum, item?.joinNum ?: "0人参与")
    }
}
