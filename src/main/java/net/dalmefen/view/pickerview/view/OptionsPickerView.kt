/*
 * Three cascading wheels fed from nested lists. wheel1's position indexes options2, whose list
 * fills wheel2, and both positions index options3 for wheel3's list. Each change refills the
 * wheels below it, and returnData sends the three positions.
 */
package net.dalmefen.view.pickerview.view

import android.view.View
import net.dalmefen.view.pickerview.builder.PickerOptions
import net.dalmefen.view.pickerview.listener.OnOptionsSelectListener

/**
 * Up to three linked wheels: the second shows the entries under the first one's choice, the third
 * those under the second's. Items show their text (toString).
 */
class OptionsPickerView<T>(options: PickerOptions, private val listener: OnOptionsSelectListener) : BasePickerView(options) {
    private val wheel1 = addWheel()
    private val wheel2 = addWheel()
    private val wheel3 = addWheel()
    private var options2: List<List<T>>? = null
    private var options3: List<List<List<T>>>? = null

    init {
        wheel1.setOnValueChangedListener { _, _, _ -> showSecond() }
        wheel2.setOnValueChangedListener { _, _, _ -> showThird() }
        // Both lower wheels stay hidden until setPicker gives them items.
        setItems(wheel2, emptyList())
        setItems(wheel3, emptyList())
    }

    fun setPicker(optionsItems: List<T>?) {
        setPicker(optionsItems, null, null)
    }

    fun setPicker(options1Items: List<T>?, options2Items: List<List<T>>?) {
        setPicker(options1Items, options2Items, null)
    }

    fun setPicker(options1Items: List<T>?, options2Items: List<List<T>>?, options3Items: List<List<List<T>>>?) {
        options2 = options2Items
        options3 = options3Items
        setItems(wheel1, options1Items.orEmpty().map { it.toString() })
        // For example, [A, B] with [[a1, a2], [b1]] shows A over a1 and a2; turning to B leaves
        // only b1.
        showSecond()
    }

    private fun showSecond() {
        // A missing or short list gives an empty wheel, which setItems hides. setItems also moves
        // the wheel back to its first entry.
        setItems(wheel2, options2?.getOrNull(wheel1.value).orEmpty().map { it.toString() })
        showThird()
    }

    private fun showThird() {
        setItems(wheel3, options3?.getOrNull(wheel1.value)?.getOrNull(wheel2.value).orEmpty().map { it.toString() })
    }

    override fun returnData(v: View) {
        listener.onOptionsSelect(wheel1.value, wheel2.value, wheel3.value, v)
    }
}
