/*
 * Shows a list of virtual mice in a focusable popup and passes the user's choices back through
 * OnVMouseListChangeListener. The adapter holds the current selected and default ids. Tapping a
 * row's name reports the selection, recolours the rows and closes the popup. Checking a row's
 * radio button reports a new default and leaves the popup open. changeCurMouseId lets the owner
 * update the highlighted row after construction.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.addEvent

class VMouseListPopUpWindow(context: Context, val vMouseList: MutableList<ComKeyboardEntity>, var selectVmouseId: String, var defaultVMouseId: String, val listener: OnVMouseListChangeListener) : PopupWindow(context) {

    private val TAG = "VMouseListPopUpWindow"
    private val vmouseAdapter: VmouseListAdapter

    init {
        // The adapter calls this once a row's radio button becomes checked. Position is 0-based,
        // so row 0 logs cloud_SetUp_mouse_1_default.
        vmouseAdapter = VmouseListAdapter(vMouseList, selectVmouseId, defaultVMouseId,
                {
                    vmouseId, position ->
                    listener.onSetNewDefault(vmouseId)
                    addEvent("cloud_SetUp_mouse_${position + 1}_default")
                })

        // This fires only for the name view, which the adapter registers in convert. Any exception
        // thrown here, such as from the cast, is logged rather than rethrown.
        vmouseAdapter.setOnItemChildClickListener { adapter, view, position ->
            try {
                val clickVmouse = adapter.data[position] as ComKeyboardEntity
                listener.onVMouseSelectChanged(clickVmouse)
                // A null id leaves the highlight unchanged, even though the listener has already
                // been told about the selection.
                clickVmouse.virtualMouseId?.let {
                    vmouseAdapter.updateMouseId(it)
                }

                addEvent("cloud_SetUp_mouse${position + 1}")
                dismiss()
            } catch (ne: Exception) {
                LogUtil.e(TAG, ne.message, ne)
            }
        }

        //获取popupwindow布局
        val view = LayoutInflater.from(context).inflate(R.layout.view_mouselist_select, null)
        //获取布局上的控件
        val rv = view.findViewById<RecyclerView>(R.id.vmouselist)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = vmouseAdapter

        //将布局加载到窗口中
        this.contentView = view

        //设置窗口宽高
        this.width = context.resources.getDimension(R.dimen.qb_px_150).toInt()
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // 允许获取焦点
        this.isFocusable = true

        this.isTouchable = true
        //设置点击外部消失
        this.isOutsideTouchable = true
        if (Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT >= 28) {
            this.isClippingEnabled = false
        }
        //设置背景
        this.setBackgroundDrawable(context.resources.getDrawable(R.drawable.transparent_bg))
    }

    fun changeCurMouseId(id: String) {
        vmouseAdapter.updateMouseId(id)
    }
}
