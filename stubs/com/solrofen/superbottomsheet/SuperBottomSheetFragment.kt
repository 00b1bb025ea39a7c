// Stand-in for SuperBottomSheet (here under com.solrofen.superbottomsheet; the library is not served
// by the registry): called members only.
package com.solrofen.superbottomsheet

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet dialog fragment whose sheet takes its look from the open getters (corner radius,
 * background, peek and expanded heights, always expanded, cancelable, status bar colour when
 * expanded) and reports the sheet's state changes and slides to a BehaviorListener.
 */
open class SuperBottomSheetFragment : BottomSheetDialogFragment() {
    private var behaviorListener: BehaviorListener? = null
    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var sheetBackground: GradientDrawable? = null

    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (animateStatusBar()) {
                dialog?.window?.statusBarColor =
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) getStatusBarColor() else Color.TRANSPARENT
            }
            behaviorListener?.onStateChanged(newState, bottomSheet.height)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            behaviorListener?.onSlide(bottomSheet.y, slideOffset)
        }
    }

    open fun getCornerRadius(): Float = 16f * resources.displayMetrics.density

    open fun getPeekHeight(): Int = BottomSheetBehavior.PEEK_HEIGHT_AUTO

    /** Height of the sheet when expanded; WRAP_CONTENT lets it wrap its content. */
    open fun getExpandedHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun isSheetAlwaysExpanded(): Boolean = false

    open fun isSheetCancelable(): Boolean = true

    /** Status bar colour while the sheet is expanded (with animateStatusBar). */
    open fun getStatusBarColor(): Int = Color.TRANSPARENT

    open fun getBackgroundColor(): Int = Color.WHITE

    open fun animateStatusBar(): Boolean = true

    fun SetbehaviorListener(listener: BehaviorListener) {
        behaviorListener = listener
    }

    fun setDraggable(draggable: Boolean) {
        behavior?.isDraggable = draggable
    }

    fun behaviorExpanded() {
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /** Rounds the sheet's top corners to radius. */
    fun setCornerRadius(radius: Float) {
        sheetBackground?.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = isSheetCancelable()
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        val sheetDialog = dialog as? BottomSheetDialog ?: return
        val sheet = sheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheetBackground = GradientDrawable().apply { setColor(getBackgroundColor()) }
        setCornerRadius(getCornerRadius())
        sheet.background = sheetBackground
        val expandedHeight = getExpandedHeight()
        if (expandedHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            sheet.layoutParams = sheet.layoutParams.apply { height = expandedHeight }
        }
        val sheetBehavior = sheetDialog.behavior
        if (behavior !== sheetBehavior) {
            sheetBehavior.addBottomSheetCallback(sheetCallback)
            behavior = sheetBehavior
        }
        if (isSheetAlwaysExpanded()) {
            sheetBehavior.skipCollapsed = true
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            sheetBehavior.peekHeight = getPeekHeight()
        }
    }
}
