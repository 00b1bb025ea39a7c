/*
 * Collects the same title-bar settings as the options builder, plus which date and time fields get
 * wheels, the allowed range, the label style and an optional host view. build passes them with the
 * time listener to a TimePickerView, which reads them while it is constructed.
 */
package net.dalmefen.view.pickerview.builder

import android.content.Context
import android.view.View
import java.util.Calendar
import net.dalmefen.view.pickerview.listener.OnTimeSelectListener
import net.dalmefen.view.pickerview.view.TimePickerView

/** Sets up a date and time picker; [build] makes it. */
class TimePickerBuilder(context: Context, private val listener: OnTimeSelectListener) {
    private val options = PickerOptions(context)

    /** Which of year, month, day, hour, minute and second get a wheel. */
    fun setType(type: BooleanArray) = apply { options.type = type }
    /**
     * Either end may be null, and the picker then falls back to its own limit for that end.
     */
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply {
        options.startDate = startDate
        options.endDate = endDate
    }
    /**
     * True shows bare numbers; false adds the unit label after each value.
     */
    fun isCenterLabel(isCenterLabel: Boolean) = apply { options.isCenterLabel = isCenterLabel }
    fun setTitleText(text: String?) = apply { options.titleText = text }
    fun setTitleBgColor(color: Int) = apply { options.titleBgColor = color }
    fun setTitleColor(color: Int) = apply { options.titleColor = color }
    fun setDividerColor(color: Int) = apply { options.dividerColor = color }
    fun setTextColorCenter(color: Int) = apply { options.textColorCenter = color }
    fun setContentTextSize(size: Int) = apply { options.contentTextSize = size }
    fun setSubmitText(text: String) = apply { options.submitText = text }
    fun setCancelText(text: String) = apply { options.cancelText = text }
    fun setSubmitColor(color: Int) = apply { options.submitColor = color }
    fun setCancelColor(color: Int) = apply { options.cancelColor = color }
    fun setBgColor(color: Int) = apply { options.bgColor = color }
    fun setLineSpacingMultiplier(multiplier: Float) = apply { options.lineSpacingMultiplier = multiplier }
    fun addOnCancelClickListener(listener: View.OnClickListener) = apply { options.cancelListener = listener }
    /**
     * This is read at construction to choose between a dialog and this view, so call it before
     * build.
     */
    fun setDecorView(decorView: android.view.ViewGroup) = apply { options.decorView = decorView }

    fun build(): TimePickerView = TimePickerView(options, listener)

    /**
     * Keeps the JVM names of the two argument-free build functions apart.
     */
    @JvmName("buildTyped")
    fun <T> build(): TimePickerView = TimePickerView(options, listener)
}
