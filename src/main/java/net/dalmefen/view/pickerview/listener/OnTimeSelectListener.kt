package net.dalmefen.view.pickerview.listener

import android.view.View
import java.util.Date

/** Receives the date and time chosen on a time picker. */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
