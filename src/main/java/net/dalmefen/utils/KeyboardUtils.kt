/*
 * Soft keyboard helpers. The show calls make the view focusable and focused, then ask the input
 * method manager to show input for it. Hide drops input for the view's window. The change listener
 * watches the activity content's layout passes and works out the keyboard height from the visible
 * window frame.
 */
package net.dalmefen.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/** Shows and hides the soft keyboard, and reports the height it takes on screen. */
object KeyboardUtils {

    /**
     * Forwards to the other overload with the arguments swapped, for callers that pass the
     * activity first.
     */
    @JvmStatic
    fun showSoftInput(activity: Activity, view: View) = showSoftInput(view, activity)

    @JvmStatic
    fun showSoftInput(view: View, activity: Activity) {
        // The input method manager only shows input for a focused view, so focus is switched on
        // and requested before the call.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        imm(activity)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideSoftInput(view: View, activity: Activity) {
        imm(activity)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Calls [listener] with the keyboard's height (0 when hidden) each time it changes. */
    @JvmStatic
    fun registerSoftInputChangedListener(activity: Activity, listener: (Int) -> Unit) {
        // Without a content view, no listener is added.
        val content = activity.findViewById<View>(android.R.id.content) ?: return
        // -1 matches no height, so the first layout pass always reports, even a height of 0.
        var last = -1
        content.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            content.getWindowVisibleDisplayFrame(visible)
            // Taking off the stable bottom inset (the navigation bar) makes a hidden keyboard give
            // 0 instead of the bar's height. Before API 23 this inset is taken as 0.
            val navBar = if (Build.VERSION.SDK_INT >= 23) content.rootWindowInsets?.stableInsetBottom ?: 0 else 0
            // Example: root height 2400, visible bottom 1500 and inset 120 give a keyboard height
            // of 780. A negative result is clamped to 0.
            val height = (content.rootView.height - visible.bottom - navBar).coerceAtLeast(0)
            // Layout passes come often, so only a change of height reaches the listener.
            if (height != last) {
                last = height
                listener(height)
            }
        })
    }

    /**
     * Null when the service is missing; callers skip the call with ?.
     */
    private fun imm(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
}
