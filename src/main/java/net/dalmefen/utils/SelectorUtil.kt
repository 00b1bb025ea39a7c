package net.dalmefen.utils

import android.R
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View

object SelectorUtil {

    /** Gives [view] a background that shows [select] while pressed or selected, else [normal]. */
    @JvmStatic
    fun addSelectorFromDrawable(context: Context, normal: Drawable?, select: Drawable?, view: View) {
        view.background = StateListDrawable().apply {
            addState(intArrayOf(R.attr.state_pressed), select)
            addState(intArrayOf(R.attr.state_selected), select)
            addState(intArrayOf(), normal)
        }
    }
}
