/*
 * Binds one hot-topic bean into an item_game_hot row, showing its name plus discussion,
 * participant and read counts with Chinese suffixes, and registers the row root as a child-click
 * target so the owning list handles taps.
 */
package net.dalmefen.view.dynamicview

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean

class GameHotAdapter(datas: List<HotTopicListBean>) : BaseQuickAdapter<HotTopicListBean, BaseViewHolder>(R.layout.item_game_hot, datas) {

    override fun convert(helper: BaseViewHolder?, item: HotTopicListBean?) {
        helper?.getView<TextView>(R.id.item_hottag_name)?.text = item?.topicName
        // A null item still renders here, so the template prints the text null before the suffix.
        helper?.getView<TextView>(R.id.tem_hottag_discuss)?.text = "${item?.discussNum}讨论"
        helper?.getView<TextView>(R.id.tem_hottag_join)?.text = "${item?.joinNum}人参与"
        helper?.getView<TextView>(R.id.tem_hottag_read)?.text = "${item?.readNum}阅读"
        helper?.addOnClickListener(R.id.item_game_hotroot)
    }
}
