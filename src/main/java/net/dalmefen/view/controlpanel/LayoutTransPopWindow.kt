/*
 * Implements a popup list of layouts. Tapping a name calls OnLayoutChangeListener.onLayoutChanged,
 * moves the highlight to that layout's uuid and dismisses the popup. The init block wires the
 * click handler, inflates the list into the content view, and fixes the width from a dimension
 * with wrap-content height. It is focusable and dismissable by touching outside.
 */
package net.dalmefen.view.controlpanel

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.utils.LogUtil

class LayoutTransPopWindow(context: Context, val layoutList: List<LayoutEntity>, val listener: OnLayoutChangeListener) : PopupWindow(context) {
	private val TAG = "VMouseListPopUpWindow"
	/**
	 * layoutList must not be empty, since layoutList[0] throws otherwise; the first selection id
	 * is that entry's name, or the fallback literal when it is null, not a uuid.
	 */
	private val vmouseAdapter = LayoutListAdapter(layoutList,layoutList[0].name ?: "布局一")

	init {
		vmouseAdapter.setOnItemChildClickListener { adapter, _, position ->
			try {
				val layoutEntity = adapter.data[position] as LayoutEntity
				listener.onLayoutChanged(layoutEntity)
				layoutEntity.uuid?.let { vmouseAdapter.updateLayoutId(it) }
				dismiss()
			} catch (e: Exception){
				LogUtil.e(TAG,e.message,e)
			}

		}
		LayoutInflater.from(context).inflate(R.layout.view_mouselist_select,null).run {
			findViewById<RecyclerView>(R.id.vmouselist).run {
				layoutManager = LinearLayoutManager(context)
				adapter = vmouseAdapter
			}
			contentView = this
		}
		width = context.resources.getDimension(R.dimen.qb_px_150).toInt()
		height = ViewGroup.LayoutParams.WRAP_CONTENT
		isFocusable = true
		isTouchable = true
		isOutsideTouchable = true
		// Clipping is turned off on API 23 and on API 28 and up, letting the popup extend past the
		// screen edges.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			isClippingEnabled = false
		}
		setBackgroundDrawable(context.resources.getDrawable(R.drawable.transparent_bg))
	}
	fun changeCurLayoutId(id : String){
		vmouseAdapter.updateLayoutId(id)

	}
}
