/*
 * Two required callbacks, use and preview, each given the chosen ComKeyboardEntity.
 */
package net.dalmefen.view.keyboardlabby

import net.dalmefen.entity.ComKeyboardEntity

interface OnRankListener {
    fun useKeyboard(keybaord: ComKeyboardEntity)
    fun onPreviewKeyboard(keyboard: ComKeyboardEntity)
}
