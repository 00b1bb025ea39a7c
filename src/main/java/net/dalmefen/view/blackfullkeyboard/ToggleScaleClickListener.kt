/*
 * On click, finds the keyboard's scale progress bar and calls toggleShow on it, in the same way as
 * the alpha toggle.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.View
import net.dalmefen.R
import net.dalmefen.view.CusSegmentProgressbar

internal class ToggleScaleClickListener(private val keyboard: BlackFullKeyboard) : (View) -> Unit {

    override fun invoke(view: View) {
        keyboard.findViewById<CusSegmentProgressbar>(R.id.fullscaleprogressbar).toggleShow()
    }
}
