/*
 * Closes the custom permission dialog, then opens the photo picker with its stored request code.
 */
package net.dalmefen.fragment.my

import net.dalmefen.utils.closeCustomPromissDialog

class PhotoPickAction(private val fragment: MineFragment, private val code: Int) : () -> Unit {
    override fun invoke() {
        closeCustomPromissDialog()
        fragment.startPhoto(code)
    }
}
