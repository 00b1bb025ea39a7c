/*
 * Click handler that looks up the scale picker inside the keyboard view by id on every click and
 * calls its toggleShow.
 */
package net.dalmefen.view.blackkeyboard

import android.view.View

import net.dalmefen.R
import net.dalmefen.view.CusSegmentProgressbar

internal class ToggleScaleProgressClickListener(
    private val keyboardView: BlackKeyboardView
) : Function1<View, Unit> {

    override fun invoke(it: View) {
        val scaleProgressBar =
            keyboardView.findViewById<CusSegmentProgressbar>(R.id.scaleprogressbar)
        scaleProgressBar.toggleShow()
    }
}
