/*
 * Adapter that binds each NoticeBean's content and creation day into a notice row.
 */
package net.dalmefen.activity.gamedetail

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.NoticeBean

class GameNoiceAdapter(datas: List<NoticeBean>) :BaseQuickAdapter<NoticeBean,BaseViewHolder>(R.layout.item_game_noice,datas){
    override fun convert(helper: BaseViewHolder?, item: NoticeBean?) {
        helper?.getView<TextView>(R.id.item_noice_name)?.text=item?.content
        helper?.getView<TextView>(R.id.tem_noice_discuss)?.text=item?.creatday
        // Registers the row root as a child-click target, so taps reach the adapter's
        // item-child-click listener and not only the item-click one.
        helper?.addOnClickListener(R.id.item_gamenoice_root)
    }
}
