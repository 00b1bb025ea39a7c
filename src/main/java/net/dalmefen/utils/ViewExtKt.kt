package net.dalmefen.utils

import android.view.View

/** Shows the view, or takes it out of the layout (GONE). */
infix fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("setViewVisible")
fun setVisible(view: View?, visible: Boolean) = view.setVisible(visible)

/** onClick of [view], for callers that name the view instead of calling it on the view. */
fun onClick(view: View, callback: (View) -> Unit) = view.onClick(callback)

/** Whether the view shows; false takes it out of the layout (GONE), as [setVisible] does. */
var View.visible: Boolean
    @JvmName("isViewVisible") get() = visibility == View.VISIBLE
    @JvmName("putViewVisible") set(value) = setVisible(value)
