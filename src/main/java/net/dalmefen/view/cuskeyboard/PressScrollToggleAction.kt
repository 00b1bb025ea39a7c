/*
 * Mirrors a toggle's checked state into the KeyAttr's pressScroll field and into the MouseKeyView.
 */
package net.dalmefen.view.cuskeyboard

import android.widget.CompoundButton
import kotlinx.coroutines.CoroutineScope
import net.dalmefen.entity.KeyAttr

internal class PressScrollToggleAction(
    private val keyAttr: KeyAttr,
    private val keyView: MouseKeyView,
) {

    operator fun invoke(scope: CoroutineScope, buttonView: CompoundButton, isChecked: Boolean) {
        // Checked maps to 1 and unchecked to 0, so the attribute and the view get the same value.
        val value = if (isChecked) 1 else 0
        keyAttr.pressScroll = value
        keyView.pressScrollChange(value)
    }
}
