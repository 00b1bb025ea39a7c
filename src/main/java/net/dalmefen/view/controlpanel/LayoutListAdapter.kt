/*
 * Lists layouts by their URL-decoded names and colours the one whose uuid equals selectLayoutId
 * green, the rest faded blue. It registers the name view for child clicks so the host's item-child
 * listener receives taps. updateLayoutId moves the highlight.
 */
package net.dalmefen.view.controlpanel

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.net.URLDecoder
import net.dalmefen.R
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.utils.LogUtil
import org.jetbrains.anko.textColorResource

class LayoutListAdapter(datas : List<LayoutEntity>,
	var selectLayoutId: String
):
		BaseQuickAdapter<LayoutEntity, BaseViewHolder>(
				R.layout.item_layout_pop, datas){
	private val TAG = "VmouseListAdapter"
	/**
	 * Collects each distinct holder that has been bound.
	 */
	private val holderList = mutableListOf<BaseViewHolder>()
	override fun convert(helper: BaseViewHolder?, item: LayoutEntity?) {
		helper?.apply {
			if (!holderList.contains(this)) holderList.add(this)
			getView<TextView>(R.id.item_keyboard_name).run {
				// A null name is shown blank; the one-argument decode uses the platform default
				// charset.
				text = URLDecoder.decode(item?.name ?: "")
				textColorResource = if (item?.uuid == selectLayoutId) R.color.green_5af390 else R.color.blue_c9e2fc_80
			}
			addOnClickListener(R.id.item_keyboard_name)
		}
	}
	fun updateLayoutId(id : String){
		LogUtil.i(TAG,"updateMouseId $id")
		selectLayoutId = id
		// Rebinds every row so the old highlight is cleared along with setting the new one.
		notifyDataSetChanged()
	}
}
