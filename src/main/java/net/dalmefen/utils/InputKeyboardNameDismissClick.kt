/*
 * Click handler that dismisses inputKeyboardNameDialog; the safe call does nothing while it is
 * null.
 */
package net.dalmefen.utils

import android.view.View

/**
 * 自定义键位命名弹窗关闭回调
 */
internal object InputKeyboardNameDismissClick : (View) -> Unit {
    override fun invoke(view: View) {
        inputKeyboardNameDialog?.dismiss()
    }
}
