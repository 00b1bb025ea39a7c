package net.dalmefen.view.pickerview.listener

import android.view.View

/** Receives the positions chosen on an options picker's wheels (0 for a wheel it does not show). */
fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
