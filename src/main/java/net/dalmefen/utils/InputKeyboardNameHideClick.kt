/*
 * Click handler that sets LoginManager.justHideFloatMenu to true before dismissing
 * inputKeyboardNameDialog, so the flag is already set when the dismissal starts.
 */
package net.dalmefen.utils

import android.view.View
import net.dalmefen.application.LoginManager

/**
 * 自定义键位最小化回调
 */
internal object InputKeyboardNameHideClick : (View) -> Unit {
    override fun invoke(view: View) {
        LoginManager.justHideFloatMenu = true
        inputKeyboardNameDialog?.dismiss()
    }
}
