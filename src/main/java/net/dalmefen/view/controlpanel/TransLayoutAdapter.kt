/*
 * Lists LayoutEntity items by name. The row whose uuid equals selectLayout is green and every
 * other row is blue. Each row's name view is registered as a child click target, so the host
 * receives item-child click events rather than plain item clicks.
 */
package net.dalmefen.view.controlpanel

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.entity.LayoutEntity
import org.jetbrains.anko.setTextColorResource

class TransLayoutAdapter(datas: MutableList<LayoutEntity>, var selectLayout: String = ""): BaseQuickAdapter<LayoutEntity, BaseViewHolder>(R.layout.item_trans_layout,datas) {
    private val TAG = "TransLayoutAdapter"
    private val holderList =
        mutableListOf<BaseViewHolder>()

    override fun convert(helper: BaseViewHolder?, item: LayoutEntity?) {
        if (helper != null) {
            if (helper !in holderList) holderList.add(helper)
            helper.getView<TextView>(R.id.item_name).run {
                text = item?.name
                // Because selectLayout cannot be null, an item with a null uuid is never drawn as
                // selected.
                setTextColorResource(if (item?.uuid == selectLayout) R.color.green_5af390 else R.color.blue_c9e2fc_80)
            }
            helper.addOnClickListener(R.id.item_name)
        }
    }

    fun selectLayoutName(uuid: String) {
        selectLayout = uuid
		// Rebinding every row clears the old highlight as well as drawing the new one.
		notifyDataSetChanged()
    }
}
