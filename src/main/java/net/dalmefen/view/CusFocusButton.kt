/*
 * A FrameLayout that inflates view_cusfocusbtn and drives its two children, a WinLoading spinner
 * and a FocusButtonView. changeStatus shows the spinner only for LOADING and passes the status on
 * to the button. initStatus and getStatus go straight to the button, which holds the current
 * status. Every constructor inflates the layout itself, so both children exist once construction
 * returns.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import net.dalmefen.R
import net.dalmefen.view.customloading.WinLoading

/**
 * 切换输入方式Loading
 */
class CusFocusButton : FrameLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_cusfocusbtn, this, true)
    }

    /**
     * This is the constructor used when the view is inflated from XML. Passing true attaches the
     * inflated children under this frame.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(
        context, attributeSet
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_cusfocusbtn, this, true)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_cusfocusbtn, this, true)
    }


    /**
     * Example: LOADING shows focus_loading and sets the button to LOADING, while NOFOCUS and
     * FOCUSED both hide the spinner.
     */
    fun changeStatus(status: FocusStatus) {
        when (status) {
            FocusStatus.NOFOCUS -> {
                findViewById<WinLoading>(R.id.focus_loading).hide()
                (findViewById<FocusButtonView>(R.id.focus_btn)).updateStatus(
                    FocusStatus.NOFOCUS
                )
            }
            FocusStatus.LOADING -> {
                findViewById<WinLoading>(R.id.focus_loading).show()
                (findViewById<FocusButtonView>(R.id.focus_btn)).updateStatus(
                    FocusStatus.LOADING
                )
            }
            FocusStatus.FOCUSED -> {
                findViewById<WinLoading>(R.id.focus_loading).hide()
                (findViewById<FocusButtonView>(R.id.focus_btn)).updateStatus(
                    FocusStatus.FOCUSED
                )
            }
        }
    }

    /**
     * Unlike changeStatus, this leaves the spinner's visibility untouched.
     */
    fun initStatus(startStatus: FocusStatus) {
        findViewById<FocusButtonView>(R.id.focus_btn).initStatus(
            startStatus
        )
    }

    /**
     * 获取聚焦状态
     *
     */
    fun getStatus(): FocusStatus {
        return (findViewById<FocusButtonView>(R.id.focus_btn)).getCurrentStatus()
    }

}
