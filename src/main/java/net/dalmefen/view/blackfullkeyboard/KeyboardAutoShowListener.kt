/*
 * Stores the auto-show switch state through LoginManager whenever the state changes.
 */
package net.dalmefen.view.blackfullkeyboard

import net.dalmefen.application.LoginManager

internal class KeyboardAutoShowListener() {

    fun onCheckedChanged(boolean: Boolean) {
        LoginManager.setKeyboardAutoShow(boolean)
    }

}
