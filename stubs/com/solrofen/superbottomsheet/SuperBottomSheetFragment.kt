// Stand-in for SuperBottomSheetFragment (a bottom-sheet library the code uses under com.solrofen, not served):
// a material BottomSheetDialogFragment with the members its subclasses call or override.
package com.solrofen.superbottomsheet

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet dialog whose subclasses choose its peek and expanded heights, rounded top
 * corners, colours and whether it can be cancelled; it can be locked against dragging, expanded
 * from code, and reports its state and slide to a BehaviorListener.
 */
abstract class SuperBottomSheetFragment : BottomSheetDialogFragment() {

    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var behaviorListener: BehaviorListener? = null
    private var draggable = true
    private var sheetBackground: GradientDrawable? = null

    /** Height of the sheet when it opens, in px. */
    open fun getPeekHeight(): Int = resources.displayMetrics.heightPixels / 2

    /** Height of the opened sheet, in px, or a LayoutParams size. */
    open fun getExpandedHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /** Radius of the top corners, in px. */
    open fun getCornerRadius(): Float = 0f

    /** Whether the sheet opens fully instead of at its peek height. */
    open fun isSheetAlwaysExpanded(): Boolean = false

    /** Whether a back press or a tap outside closes the sheet. */
    open fun isSheetCancelable(): Boolean = true

    open fun getBackgroundColor(): Int = Color.WHITE

    open fun getStatusBarColor(): Int = Color.TRANSPARENT

    /** Whether the status bar takes getStatusBarColor() only while the sheet is fully open. */
    open fun animateStatusBar(): Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(isSheetCancelable())
        dialog.setCanceledOnTouchOutside(isSheetCancelable())
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.statusBarColor = getStatusBarColor()
        val sheet = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheetBackground = GradientDrawable().apply { setColor(getBackgroundColor()) }
        setCornerRadius(getCornerRadius())
        sheet.background = sheetBackground
        sheet.layoutParams = sheet.layoutParams.apply { height = getExpandedHeight() }
        val sheetBehavior = BottomSheetBehavior.from(sheet)
        behavior = sheetBehavior
        sheetBehavior.peekHeight = getPeekHeight()
        sheetBehavior.isDraggable = draggable
        if (isSheetAlwaysExpanded()) sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) dismissAllowingStateLoss()
                if (animateStatusBar()) dialog?.window?.statusBarColor =
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) getStatusBarColor() else Color.TRANSPARENT
                behaviorListener?.onStateChanged(newState, bottomSheet.height)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                behaviorListener?.onSlide(bottomSheet.y, slideOffset)
            }
        })
    }

    /** Locks (false) or frees (true) dragging the sheet. */
    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
        behavior?.isDraggable = draggable
    }

    /** Radius of the top corners, in px, from now on. */
    fun setCornerRadius(radius: Float) {
        sheetBackground?.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
    }

    /** Opens the sheet fully. */
    fun behaviorExpanded() {
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun SetbehaviorListener(listener: BehaviorListener) {
        behaviorListener = listener
    }
}
