/*
 * Text span that opens the shortcut dialog on the owner's context when tapped.
 */
package net.dalmefen.view.cusconnectlobby

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import net.dalmefen.utils.showShortCutDialog

class NewKeyboardLobbyPanelSetupPeripheralTipsTextClickableSpan(private val owner: NewKeyboardLobbyPanel) : ClickableSpan() {
    override fun onClick(widget: View) {
        showShortCutDialog(owner.context)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The parent applies default link styling first, and the color and underline below then
        // override it.
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#5AF390")
        ds.isUnderlineText = true
    }
}
