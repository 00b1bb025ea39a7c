/*
 * Lists temporary key plans. It highlights the row whose adapter position equals checkPos and
 * switches each row between a normal layout and a manager layout by isManager. setSelect always
 * highlights the first row, and cancleSelect clears the highlight. Both redraw the whole list.
 */
package net.dalmefen.view.cusconnectlobby

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.net.URLDecoder

import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity

import org.jetbrains.anko.textColorResource

/**
 *@Explain: 临时按键方案的Adapter
 */
class TemporaryKeyAdapter(datas: MutableList<ComKeyboardEntity>) :
        BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_temporaryplan_veil, datas) {

    var checkPos = -1
    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        helper?.setText(R.id.item_generalkbname_tv, item?.keyboard?.let { URLDecoder.decode(it) })
        helper?.setBackgroundRes(R.id.item_generalplan_rb, if (checkPos != helper?.layoutPosition) R.drawable.shape_5af390 else R.drawable.shape_5af390shaw)
        helper?.getView<TextView>(R.id.item_generalkbname_tv)?.textColorResource = if (null != helper && checkPos == helper.layoutPosition) R.color.blue_cbfff3 else R.color.blue_c9e2fc
        // With isManager true, the icon and the decoded name are hidden and the manager label is
        // shown. A null isManager counts as false and gives the normal layout.
        helper?.setGone(R.id.item_generalkbset_icon,!(item?.isManager ?: false))
        helper?.setGone(R.id.item_generalkbname_tv,!(item?.isManager ?: false))
        helper?.setGone(R.id.item_generalkbname_tv_manager,item?.isManager ?: false)
        // Taps on the row root and on the icon arrive through the adapter's child-click callback.
        helper?.addOnClickListener(R.id.item_generalplan_root)
        helper?.addOnClickListener(R.id.item_generalkbset_icon)
    }

    fun cancleSelect() {
        checkPos = -1
        notifyDataSetChanged()
    }

    fun setSelect() {
        checkPos = 0
        notifyDataSetChanged()
    }

}
