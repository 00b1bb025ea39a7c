/*
 * Binds keyboard plan rows, URL-decoding each plan's name and highlighting the row whose id equals
 * checkId. setSelect and cancleSelect change checkId and rebind every row. Rows with isManager
 * true show only the manager view. Other rows show the name and a settings icon, and clicks on
 * that icon or on the whole row go to the adapter's child-click listener.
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
 * 键盘方案  options
 */
class GeneralKeyAdapter(datas: MutableList<ComKeyboardEntity>) : BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_generalplan_veil, datas) {

    /**
     * 0 stands for no selection, and cancleSelect resets it to that.
     */
    var checkId = 0

    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        // A null keyboard name leaves the text null instead of being decoded.
        helper?.setText(R.id.item_temporarykbname_tv, item?.keyboard?.let { URLDecoder.decode(it) })

        helper?.setBackgroundRes(R.id.item_temporaryplan_rb, if (item?.id == checkId) R.drawable.shape_5af390shaw else R.drawable.shape_5af390)

        helper?.getView<TextView>(R.id.item_temporarykbname_tv)?.textColorResource = if (item?.id == checkId) R.color.blue_cbfff3 else R.color.blue_c9e2fc
        helper?.setGone(R.id.item_temporarykbset_icon, !(item?.isManager ?: false))
        helper?.setGone(R.id.item_temporarykbname_tv, !(item?.isManager ?: false))
        helper?.setGone(R.id.item_temporarykbname_manager, item?.isManager ?: false)
        helper?.addOnClickListener(R.id.item_temporaryplan_root)
        helper?.addOnClickListener(R.id.item_temporarykbset_icon)
    }

    fun setSelect(id: Int) {
        checkId = id
        notifyDataSetChanged()
    }

    fun cancleSelect() {
        checkId = 0
        notifyDataSetChanged()
    }
}
