/*
 * Shows a fixed success toast in the panel's context; ShareSavedSaveAction passes it to
 * shareKeyboard.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.utils.CusToast

internal class ShareSuccessToast(private val panel: CusKeyboardPanel) : () -> Unit {
    override fun invoke() {
        CusToast.show(panel.context, "分享成功")
    }
}
