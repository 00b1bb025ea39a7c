/*
 * Wraps a FocusButtonView and a WinLoading indicator, both inflated from one layout, and forwards
 * status calls to the button by id. Each call looks the children up again instead of caching them.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import net.dalmefen.R
import net.dalmefen.view.customloading.WinLoading

class FocusView : FrameLayout {
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_focusbtn, this, true)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        LayoutInflater.from(context).inflate(R.layout.view_focusbtn, this, true)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_focusbtn, this, true)
    }

    fun initStatus(focusStatus: FocusStatus) {
        val content = findViewById<FocusButtonView>(R.id.focus_content)
        content?.initStatus(focusStatus)
    }

    fun updateStatus(focusStatus: FocusStatus) {
        val content = findViewById<FocusButtonView>(R.id.focus_content)
        content?.updateStatus(focusStatus)
        // The indicator follows the requested status even when the button ignored the call because
        // that status was already set or an animation was still running.
        if (focusStatus == FocusStatus.LOADING) {
            findViewById<WinLoading>(R.id.focus_loading).show()
        } else {
            findViewById<WinLoading>(R.id.focus_loading).hide()
        }
    }

    fun getCurrentStatus(): FocusStatus {
        val content = findViewById<FocusButtonView>(R.id.focus_content)
        // Falls back to NOFOCUS when the layout has no button with that id.
        return content?.getCurrentStatus() ?: FocusStatus.NOFOCUS
    }

}
