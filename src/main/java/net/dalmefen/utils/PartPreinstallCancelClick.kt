/*
 * Click handler that sends "mine_Cloudcomputer_VIP_Reload_Cancel" to XrEvent.addEvent before
 * dismissing partPreInstallDialog, which is skipped when null.
 */
package net.dalmefen.utils

import android.view.View

/**
 * 部分预装取消回调
 */
internal object PartPreinstallCancelClick : (View) -> Unit {
    override fun invoke(view: View) {
        XrEvent.addEvent("mine_Cloudcomputer_VIP_Reload_Cancel")
        partPreInstallDialog?.dismiss()
    }
}
