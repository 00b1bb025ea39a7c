/*
 * Gathers texts, colours and the cancel listener into one PickerOptions through chained setters,
 * each returning the builder. build then hands that same object and the select listener to an
 * OptionsPickerView, which reads most of the values while it is constructed.
 */
package net.dalmefen.view.pickerview.builder

import android.content.Context
import android.view.View
import net.dalmefen.view.pickerview.listener.OnOptionsSelectListener
import net.dalmefen.view.pickerview.view.OptionsPickerView

/** Sets up a picker of up to three linked option wheels; [build] makes it. */
class OptionsPickerBuilder(context: Context, private val listener: OnOptionsSelectListener) {
    /**
     * The built picker keeps this object. A setter called after build still changes whatever the
     * picker reads later, such as the cancel listener on a click.
     */
    private val options = PickerOptions(context)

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

    fun build(): OptionsPickerView<Any> = OptionsPickerView(options, listener)

    /**
     * Both build functions take no arguments and would clash on the JVM, so this name keeps them
     * apart.
     */
    @JvmName("buildTyped")
    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(options, listener)
}
