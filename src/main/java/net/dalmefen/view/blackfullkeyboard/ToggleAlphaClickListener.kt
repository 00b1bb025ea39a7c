/*
 * On click, finds the keyboard's alpha progress bar by its ID and calls toggleShow on it.
 */
package net.dalmefen.view.blackfullkeyboard

import android.view.View
import net.dalmefen.R
import net.dalmefen.view.CusSegmentAlphaProgressbar

internal class ToggleAlphaClickListener(private val keyboard: BlackFullKeyboard) : (View) -> Unit {

    override fun invoke(view: View) {
        keyboard.findViewById<CusSegmentAlphaProgressbar>(R.id.fullalphaprogressbar).toggleShow()
    }
}
