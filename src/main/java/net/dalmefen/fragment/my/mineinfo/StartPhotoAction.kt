/*
 * Closes the custom permission dialog, then opens the document picker through startPhoto with the
 * stored request code.
 */
package net.dalmefen.fragment.my.mineinfo

import net.dalmefen.utils.closeCustomPromissDialog

class StartPhotoAction(
    private val fragment: MineInfoFragment,
    private val code: Int
) : () -> Unit {
    override fun invoke() {
        closeCustomPromissDialog()
        fragment.startPhoto(code)
    }
}
