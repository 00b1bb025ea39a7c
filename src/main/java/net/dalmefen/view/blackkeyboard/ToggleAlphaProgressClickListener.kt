/*
 * Click handler that looks up the alpha picker inside the keyboard view by id on every click and
 * calls its toggleShow.
 */
package net.dalmefen.view.blackkeyboard

import android.view.View

import net.dalmefen.R
import net.dalmefen.view.CusSegmentAlphaProgressbar

internal class ToggleAlphaProgressClickListener(
    private val keyboardView: BlackKeyboardView
) : Function1<View, Unit> {

    override fun invoke(it: View) {
        val alphaProgressBar =
            keyboardView.findViewById<CusSegmentAlphaProgressbar>(R.id.alphaprogressbar)
        alphaProgressBar.toggleShow()
    }
}
