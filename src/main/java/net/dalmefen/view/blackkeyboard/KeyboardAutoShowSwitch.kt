/*
 * Suspend checked-change handler in the shape anko's onCheckedChange takes. It saves each new
 * checked state through LoginManager.setKeyboardAutoShow.
 */
package net.dalmefen.view.blackkeyboard

import android.widget.CompoundButton

import kotlinx.coroutines.CoroutineScope

import net.dalmefen.application.LoginManager

internal class KeyboardAutoShowSwitch : suspend (CoroutineScope, CompoundButton?, Boolean) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, button: CompoundButton?, isChecked: Boolean) {
        LoginManager.setKeyboardAutoShow(isChecked)
    }

}
