/*
 * Click handler that dismisses keyboardAutohideDialog, and does nothing if it is null.
 */
package net.dalmefen.utils

import android.view.View

/**
 * 键盘自动隐藏弹窗关闭回调
 */
internal object KeyboardAutohideDismissClick : (View) -> Unit {
    override fun invoke(view: View) {
        keyboardAutohideDialog?.dismiss()
    }
}
