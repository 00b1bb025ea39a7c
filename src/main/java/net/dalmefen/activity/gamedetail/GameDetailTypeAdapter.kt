/*
 * Shows each GameTpyeNameList item as an item_gamedetail_type row, writing its typename into the
 * row's text view.
 */
package net.dalmefen.activity.gamedetail

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

class GameDetailTypeAdapter(datas: List<GameTpyeNameList>) : BaseQuickAdapter<GameTpyeNameList, BaseViewHolder>(R.layout.item_gamedetail_type, datas) {

    override fun convert(helper: BaseViewHolder?, item: GameTpyeNameList?) {
        // A null holder binds nothing; a null item sets null text, which leaves the text view
        // empty.
        if (helper == null) {
            return
        }
        val itemGamedetailType: TextView? = helper.getView(R.id.item_gamedetail_type)
        itemGamedetailType?.apply {
            text = item?.typename
        }
    }
}
