/*
 * Builds a picker's frame from PickerOptions: a title bar, a one-pixel divider and a horizontal
 * row that subclasses fill through addWheel and setItems. The frame becomes the Dialog's content
 * unless a decorView is set. In that case show attaches it to the bottom of that view, dismiss
 * detaches it, and isShowing checks whether it has a parent.
 */
package net.dalmefen.view.pickerview.view

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import net.dalmefen.view.pickerview.builder.PickerOptions

/**
 * A picker shown as a dialog at the bottom of the screen: a title bar (cancel, title, submit) over
 * a row of wheels. Cancel tells the cancel listener; submit hands the chosen values on. Both close
 * the picker.
 */
abstract class BasePickerView(protected val options: PickerOptions) {
    protected val context = options.context
    /**
     * The dialog is created in both modes but only shown when no decorView was given.
     */
    private val dialog = Dialog(context)
    private val root = LinearLayout(context)
    /**
     * Subclasses fill this row after this init has run, so their wheels always sit below the bar.
     */
    protected val wheels = LinearLayout(context)

    init {
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(options.bgColor)
        val bar = RelativeLayout(context).apply { setBackgroundColor(options.titleBgColor) }
        val padding = dp(12)
        val cancel = TextView(context).apply {
            text = options.cancelText
            setTextColor(options.cancelColor)
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                // The listener is read at click time, so one set on the options after construction
                // still gets the click.
                options.cancelListener?.onClick(it)
                dismiss()
            }
        }
        val submit = TextView(context).apply {
            text = options.submitText
            setTextColor(options.submitColor)
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                // Runs before dismiss, so the chosen values reach the listener first and the
                // picker closes after.
                returnData(it)
                dismiss()
            }
        }
        val title = TextView(context).apply {
            text = options.titleText ?: ""
            setTextColor(options.titleColor)
        }
        bar.addView(cancel, RelativeLayout.LayoutParams(WRAP, WRAP).apply { addRule(RelativeLayout.ALIGN_PARENT_START) })
        bar.addView(title, RelativeLayout.LayoutParams(WRAP, WRAP).apply { addRule(RelativeLayout.CENTER_IN_PARENT) })
        bar.addView(submit, RelativeLayout.LayoutParams(WRAP, WRAP).apply { addRule(RelativeLayout.ALIGN_PARENT_END) })
        root.addView(bar, LinearLayout.LayoutParams(MATCH, WRAP))
        root.addView(View(context).apply { setBackgroundColor(options.dividerColor) }, LinearLayout.LayoutParams(MATCH, 1))
        wheels.orientation = LinearLayout.HORIZONTAL
        wheels.gravity = Gravity.CENTER
        root.addView(wheels, LinearLayout.LayoutParams(MATCH, WRAP))
        // In host-view mode the frame is clickable, so taps on it do not fall through to the views
        // behind it.
        if (options.decorView == null) dialog.setContentView(root) else root.isClickable = true
    }

    /** Hands the chosen values to the picker's listener. */
    protected abstract fun returnData(v: View)

    /** A wheel in the row, in the order added. */
    protected fun addWheel(): NumberPicker {
        val wheel = NumberPicker(context).apply {
            // Keeps the wheel's text field from taking focus, so no keyboard opens on a tap.
            descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            wrapSelectorWheel = false
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentTextSize.toFloat(), resources.displayMetrics)
            setTextColor(options.textColorCenter)
        }
        // Zero width with weight 1 splits the row evenly among the wheels that are not gone.
        wheels.addView(wheel, LinearLayout.LayoutParams(0, WRAP, 1f))
        return wheel
    }

    /** Shows [items] on [wheel] from the first one; a wheel with nothing to show is hidden. */
    protected fun setItems(wheel: NumberPicker, items: List<String>) {
        // The old labels are cleared first because they have to match the range being set.
        wheel.displayedValues = null
        wheel.minValue = 0
        // An empty list would give -1; the floor keeps the range at 0..0 while the wheel is
        // hidden.
        wheel.maxValue = (items.size - 1).coerceAtLeast(0)
        wheel.value = 0
        if (items.isEmpty()) {
            wheel.visibility = View.GONE
        } else {
            wheel.displayedValues = items.toTypedArray()
            wheel.visibility = View.VISIBLE
        }
    }

    fun show() {
        options.decorView?.let { decor ->
            if (root.parent == null) decor.addView(root, android.widget.FrameLayout.LayoutParams(MATCH, WRAP, Gravity.BOTTOM))
            return
        }
        dialog.show()
        // After show, the window is placed at the bottom, stretched to full width and given
        // bgColor as its background.
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(options.bgColor))
            setLayout(MATCH, WRAP)
        }
    }

    fun dismiss() {
        options.decorView?.let { (root.parent as? ViewGroup)?.removeView(root) }
        if (dialog.isShowing) dialog.dismiss()
    }

    fun isShowing(): Boolean = if (options.decorView != null) root.parent != null else dialog.isShowing

    private fun dp(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

    companion object {
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
