/*
 * Gathers the lobby panels' callbacks into one interface, and every method has an empty body. An
 * implementer overrides only what its panel uses. The overloads with and without a
 * KeyboardShowType are separate methods, so overriding one leaves the other doing nothing.
 */
package net.dalmefen.view.keyboardlabby

import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.MouseOption

interface OnLobbyPanelListener {
    fun useKeyboard(keybaord: ComKeyboardEntity) {}
    fun onPreviewKeyboard(keyboard: ComKeyboardEntity) {}
    fun goMycreatedKeyboardPage() {}
    fun createNewKeyboard() {}

    // The newer menu's panels also say how the keyboard is shown, and reach the menu's own pages.
    fun useKeyboard(keybaord: ComKeyboardEntity, showType: KeyboardShowType) {}
    fun onPreviewKeyboard(keyboard: ComKeyboardEntity, showType: KeyboardShowType) {}
    fun onAssistKeyClick(keycode: Int) {}
    fun hideLeft() {}
    fun openAudio(wantOpen: Boolean) {}
    fun openMicrophone(wantOpen: Boolean) {}
    fun onCursorOptionChanged(curMouseOption: MouseOption) {}
    fun mouseModeChange(mouseOption: MouseOption) {}
    fun openSmallWindow() {}
    fun onShowSkin(iskb: Boolean) {}
    fun showhidekb(ishide: Boolean) {}
    fun gotobackgroud() {}
    fun goKeyBoardPage() {}
    fun openGeneralPage() {}
}
