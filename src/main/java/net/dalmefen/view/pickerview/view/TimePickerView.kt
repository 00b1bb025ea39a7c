/*
 * Keeps one Calendar, selected. Each wheel turn writes its field into it, then refresh clamps it
 * into start..end and rebuilds the bounds and labels of every shown wheel around it. returnData
 * sends its Date.
 */
package net.dalmefen.view.pickerview.view

import android.view.View
import android.widget.NumberPicker
import java.util.Calendar
import net.dalmefen.view.pickerview.builder.PickerOptions
import net.dalmefen.view.pickerview.listener.OnTimeSelectListener

/**
 * Wheels for year, month, day, hour, minute and second (those the type turns on), kept within the
 * range date (1900 to 2100 when none is given). It starts on now, or the range's nearest end.
 */
class TimePickerView(options: PickerOptions, private val listener: OnTimeSelectListener) : BasePickerView(options) {
    /**
     * These are copies of the caller's calendars, so the range passed in is never changed here.
     */
    private val start: Calendar = options.startDate?.clone() as Calendar? ?: Calendar.getInstance().apply { set(1900, 0, 1, 0, 0, 0) }
    private val end: Calendar = options.endDate?.clone() as Calendar? ?: Calendar.getInstance().apply { set(2100, 11, 31, 23, 59, 59) }
    private val selected: Calendar = Calendar.getInstance()
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val labels = arrayOf("年", "月", "日", "时", "分", "秒")
    private val timeWheels = arrayOfNulls<NumberPicker>(6)

    init {
        for (i in fields.indices) {
            // A type array shorter than six leaves the remaining fields without wheels.
            if (options.type.getOrElse(i) { false }) {
                timeWheels[i] = addWheel().also { wheel ->
                    wheel.setOnValueChangedListener { _, _, value ->
                        val day = if (fields[i] == Calendar.DAY_OF_MONTH) value else selected.get(Calendar.DAY_OF_MONTH)
                        // Moving to day 1 first stops a month or year change from rolling over.
                        // From January 31, choosing February gives February 28 or 29 rather than a
                        // day in March.
                        selected.set(Calendar.DAY_OF_MONTH, 1)
                        selected.set(fields[i], value)
                        selected.set(Calendar.DAY_OF_MONTH, minOf(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)))
                        refresh()
                    }
                }
            }
        }
        refresh()
    }

    /** Clamps the choice into the range and gives each wheel the values it may take there. */
    private fun refresh() {
        val day = selected.get(Calendar.DAY_OF_MONTH)
        selected.set(Calendar.DAY_OF_MONTH, 1)
        selected.set(Calendar.DAY_OF_MONTH, minOf(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)))
        // This compares whole instants, so fields without a wheel count too.
        if (selected.before(start)) selected.timeInMillis = start.timeInMillis
        if (selected.after(end)) selected.timeInMillis = end.timeInMillis
        for (i in fields.indices) {
            val wheel = timeWheels[i] ?: continue
            // A field's lower limit is the start's only while every larger field equals the
            // start's. For example, with start 2020-03-15 and selected in March 2020, the days
            // begin at 15.
            val atStart = (0 until i).all { selected.get(fields[it]) == start.get(fields[it]) }
            val atEnd = (0 until i).all { selected.get(fields[it]) == end.get(fields[it]) }
            val min = if (atStart) start.get(fields[i]) else selected.getActualMinimum(fields[i])
            val max = if (atEnd) end.get(fields[i]) else selected.getActualMaximum(fields[i])
            // The old labels are cleared before the bounds change, since they were sized for the
            // old range.
            wheel.displayedValues = null
            wheel.minValue = min
            wheel.maxValue = max
            wheel.displayedValues = (min..max).map { value ->
                val shown = if (fields[i] == Calendar.MONTH) value + 1 else value
                if (options.isCenterLabel) "$shown" else "$shown${labels[i]}"
            }.toTypedArray()
            wheel.value = selected.get(fields[i])
        }
    }

    override fun returnData(v: View) {
        listener.onTimeSelect(selected.time, v)
    }
}
