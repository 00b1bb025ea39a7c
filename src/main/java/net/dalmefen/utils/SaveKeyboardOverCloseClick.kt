/*
 * Click handler that dismisses saveKeyboardOverDialog, and does nothing if it is null.
 */
package net.dalmefen.utils

import android.view.View

/**
 * 键位保存完成弹窗关闭回调
 */
internal object SaveKeyboardOverCloseClick : (View) -> Unit {
    override fun invoke(view: View) {
        saveKeyboardOverDialog?.dismiss()
    }
}
