/*
 * Click handler that dismisses rebootDialog, and does nothing if it is null.
 */
package net.dalmefen.utils

import android.view.View

/**
 * 重启弹窗关闭回调
 */
internal object RebootDialogDismissClick : (View) -> Unit {
    override fun invoke(view: View) {
        rebootDialog?.dismiss()
    }
}
