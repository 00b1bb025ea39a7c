/*
 * Click handler that dismisses reShowUserGuideDialog, the same as the cancel handler.
 */
package net.dalmefen.utils

import android.view.View

/**
 * 再次体验引导页弹窗关闭回调
 */
internal object ReShowUserGuideCloseClick : (View) -> Unit {
    override fun invoke(view: View) {
        reShowUserGuideDialog?.dismiss()
    }
}
