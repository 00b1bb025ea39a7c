package net.dalmefen.view.keyboardlabby

import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.entity.ComKeyboardEntity

/**
 * Every callback has an empty default; the lobby panels of the newer menu also say which list the
 * keyboard came from.
 */
interface OnOfficeKeyboardListener {
    fun useKeyboard(keybaord: ComKeyboardEntity) {}
    fun onPreviewKeyboard(keyboard: ComKeyboardEntity) {}
    fun goMycreatedKeyboardPage() {}
    fun useKeyboard(keybaord: ComKeyboardEntity, showType: KeyboardShowType) {}
    fun onPreviewKeyboard(keyboard: ComKeyboardEntity, showType: KeyboardShowType) {}
}
