/*
 * Click handler that sends "cloud_menu_reconnect_cancel" to XrEvent.addEvent before dismissing
 * labbyRepairtHostDialog, which is skipped when null.
 */
package net.dalmefen.utils

import android.view.View

/**
 * 修复主机弹窗取消回调
*/
internal object LabbyRepairHostCancelClick : (View) -> Unit {
    override fun invoke(view: View) {
        XrEvent.addEvent("cloud_menu_reconnect_cancel")
        labbyRepairtHostDialog?.dismiss()
    }
}
