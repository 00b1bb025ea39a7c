/*
 * Binds each hot-topic bean to an item_game_hot row, showing its name and its discuss, join and
 * read counts. The row root is registered as a child-click target, so taps go to the adapter's
 * item-child-click listener.
 */
package net.dalmefen.activity.gamedetail

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean

/**
 * 游戏详情 热门话题
 */
class GameHotAdapter(datas: List<HotTopicListBean>) : BaseQuickAdapter<HotTopicListBean, BaseViewHolder>(R.layout.item_game_hot, datas) {

    override fun convert(helper: BaseViewHolder?, item: HotTopicListBean?) {

        // A null item sets null text, which leaves the field blank.
        helper?.getView<TextView>(R.id.item_hottag_name)?.text = item?.topicName

        helper?.getView<TextView>(R.id.tem_hottag_discuss)?.text = item?.discussNum
        helper?.getView<TextView>(R.id.tem_hottag_join)?.text = item?.joinNum
        helper?.getView<TextView>(R.id.tem_hottag_read)?.text = item?.readNum

        helper?.addOnClickListener(R.id.item_game_hotroot)
    }
}
