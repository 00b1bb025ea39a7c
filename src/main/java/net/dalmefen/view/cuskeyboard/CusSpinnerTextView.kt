/*
 * A text view that works as a dropdown: a click shows a PopupWindow anchored below it, whose
 * content comes from setDataView. Until setDataView's posted block has run, clicks show nothing.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.appcompat.widget.AppCompatTextView

import net.dalmefen.R
import net.dalmefen.utils.onClick

class CusSpinnerTextView(context: Context, attributeSet: AttributeSet) :
    AppCompatTextView(context, attributeSet) {

    init {
        onClick {
            showSpinnerPopWindow()
        }
    }

    private var spinnerWindow: PopupWindow? = null

    /**
     * Posting the work lets the popup take the view's laid-out width. Only the first call builds
     * the window, and later views are ignored.
     */
    fun setDataView(view: View) {
        post {
            if (spinnerWindow == null) {
                val popupWindow = PopupWindow(context)
                popupWindow.contentView = view
                popupWindow.width = width
                popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                popupWindow.isTouchable = true
                popupWindow.setBackgroundDrawable(context.getDrawable(R.drawable.transparent_bg))
                spinnerWindow = popupWindow
            }
        }
    }

    private fun showSpinnerPopWindow() {
        spinnerWindow?.showAsDropDown(this)
    }
}
