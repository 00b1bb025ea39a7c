/*
 * Binds each IntroduceInfoBean's title and message into an item_introduce row, and marks the
 * item_game_hotroot view as clickable for child clicks.
 */
package net.dalmefen.activity.gamedetail

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.IntroduceInfoBean

class IntroducedetailAdapter(datas: MutableList<IntroduceInfoBean>) :
    BaseQuickAdapter<IntroduceInfoBean, BaseViewHolder?>(
        R.layout.item_introduce,
        datas
    ) {
    override fun convert(helper: BaseViewHolder?, item: IntroduceInfoBean?) {

        helper?.getView<TextView>(R.id.item_introduce_name)?.text = item?.title
        helper?.getView<TextView>(R.id.item_introduce_content)?.text = item?.message
        // Taps on this view go to the adapter's item-child click listener, not its item click
        // listener.
        helper?.addOnClickListener(R.id.item_game_hotroot)

    }
}
