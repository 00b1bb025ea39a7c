/*
 * Click handler that logs the keyboard check close event and then slides the preview layout out to
 * the left.
 */
package net.dalmefen.view.menulabby

import android.view.View
import android.widget.RelativeLayout

import net.dalmefen.R
import net.dalmefen.utils.hideFromLeft
import net.dalmefen.utils.XrEvent

internal class PreviewLayoutCloseAction(private val labby: CusMenuLabby) : (View) -> Unit {
    override fun invoke(it: View) {
        XrEvent.addEvent("cloud_menu_Keyboard_Check_close")
        hideFromLeft(labby.findViewById<RelativeLayout>(R.id.previewlayout))
    }
}
