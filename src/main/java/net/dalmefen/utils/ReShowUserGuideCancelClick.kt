/*
 * Click handler that dismisses reShowUserGuideDialog, and does nothing if it is null.
 */
package net.dalmefen.utils

import android.view.View

/**
 * 再次体验引导页弹窗关闭回调
 */
internal object ReShowUserGuideCancelClick : (View) -> Unit {
    override fun invoke(view: View) {
        reShowUserGuideDialog?.dismiss()
    }
}
