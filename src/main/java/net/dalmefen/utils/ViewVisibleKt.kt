package net.dalmefen.utils

import android.view.View

/** Shows the view, or takes it out of the layout (GONE). */
fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun setVisible(view: View?, visible: Boolean) = view.setVisible(visible)
