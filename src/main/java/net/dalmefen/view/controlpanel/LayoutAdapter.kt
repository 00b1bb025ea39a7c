/*
 * Shows each LayoutEntity name in a row and highlights, with a green border and text, the row
 * whose uuid equals curSelectLayout's. Other rows are blue. curSelectPosition is only updated when
 * the matching row is bound.
 */
package net.dalmefen.view.controlpanel

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.entity.LayoutEntity
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

class LayoutAdapter(datas:List<LayoutEntity>) : BaseQuickAdapter<LayoutEntity, BaseViewHolder>(R.layout.item_menu_layout,datas) {
	var curSelectPosition=0
	var curSelectLayout: LayoutEntity?=null
	override fun convert(helper: BaseViewHolder?, item: LayoutEntity?) {
		helper?.getView<TextView>(R.id.item_menu_layout)?.run {
			text=item?.name
			// With curSelectLayout null, any item whose uuid is null also counts as selected,
			// since null equals null.
			if (curSelectLayout?.uuid == item?.uuid){
				curSelectPosition=helper.layoutPosition
				backgroundResource=R.drawable.bg_5af390_border_20_solide
				textColorResource=R.color.green_9fffc1
			}else{
				backgroundResource=R.drawable.bg_c9e2fc_20_border
				textColorResource=R.color.blue_c9e2fc
			}
		}

	}
}
