/*
 * Click handler that sends "cloud_menu_reconnect_close" to XrEvent.addEvent before dismissing
 * labbyRepairtHostDialog, which is skipped when null.
 */
package net.dalmefen.utils

import android.view.View

/**
 * 修复主机弹窗关闭回调
 */
internal object LabbyRepairHostCloseClick : (View) -> Unit {
    override fun invoke(view: View) {
        XrEvent.addEvent("cloud_menu_reconnect_close")
        labbyRepairtHostDialog?.dismiss()
    }
}
