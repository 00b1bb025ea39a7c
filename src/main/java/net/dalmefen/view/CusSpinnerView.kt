/*
 * Shows a clickable field that opens a drop-down list of OrderSearchEntity items under itself and
 * reports the picked item. setSpinnerData shows the first item and builds a SpinnerAdapter whose
 * callback closes the popup, updates the text and notifies the listener. It then rebuilds and
 * opens the PopupWindow. Clicking the field opens the same window, building it on demand.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.view_cusspinner.view.*
import net.dalmefen.R
import net.dalmefen.entity.OrderSearchEntity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick

class CusSpinnerView : FrameLayout {
    private var popWindow: PopupWindow? = null
    private var spinnerAdapter: SpinnerAdapter? = null
    private var listtener: OnSpinnerSelectListener? = null
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor                       (context: Context, attributeSet: AttributeSet?, styleableRes: Int) : super(
        context,
        attributeSet
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_cusspinner, this)
        post {
            spinnerroot.onClick {
                showDownPopWindow()
            }
        }
    }

    /**
     * Set the listener before calling this: with a non-empty list and notifiyFirstSelect true, the
     * first item is reported at once. An empty list leaves the text unchanged but still opens an
     * empty popup.
     */
    fun setSpinnerData(datas: MutableList<OrderSearchEntity>, iconRes:Int = R.mipmap.icon_spinner_order ,notifiyFirstSelect:Boolean  = true){
        typeimg.setImageResource(iconRes)
        if(datas.isNotEmpty()) {
            content.setText(datas[0].name)
            if(notifiyFirstSelect)
                this.listtener?.onSpinnerItemSelect(datas[0])
        }
        // A pick always closes the popup; a null item stops there, without updating the text or
        // notifying.
        spinnerAdapter = SpinnerAdapter(datas){
            popWindow?.dismiss()
            if(it!=null){
                this.content.setText(it.name)
                this.listtener?.onSpinnerItemSelect(it)
            }
        }
        popWindow?.dismiss()
        // The window is rebuilt because its list is bound to spinnerAdapter only when the window
        // is created.
        initDownPopwindow()
        showDownPopWindow()
    }
    fun  setSpinnerSelectListener(listener: OnSpinnerSelectListener){
        this.listtener = listener
    }

    private fun showDownPopWindow(){
        // Before setSpinnerData runs, spinnerAdapter is null, so a window built here holds a list
        // with no adapter.
        if(popWindow == null && context!=null){
            initDownPopwindow()
        }
        try {
            // Width is refreshed on each show, since a window built before layout got this view's
            // width as 0. Exceptions from showing are logged rather than thrown.
            popWindow?.width = width
            popWindow?.showAsDropDown(this,0,context.resources.getDimension(R.dimen.qb_px_5).toInt(),Gravity.BOTTOM)
        }catch (e:Exception){
            LogUtil.e("CusSpinnerView",e.message,e)
        }
    }
    private fun initDownPopwindow() {
        val window = PopupWindow(context)

        val inflate = View.inflate(context, R.layout.view_spinner_downwindow, null)
        val recyclerview = inflate.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(recyclerview.context)
        recyclerview.adapter = spinnerAdapter
        window.contentView = inflate
        window.width = width
        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.setBackgroundDrawable(context.resources.getDrawable(R.drawable.bg_0b1822_solid_c9e2fc20_border))
        window.isTouchable = true   //可点击
        window.isOutsideTouchable = true  //外部可点击
        popWindow =  window
    }
}
