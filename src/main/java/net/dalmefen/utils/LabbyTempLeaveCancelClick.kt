/*
 * Click handler that sends "cloud_menu_temporary_cancel" to XrEvent.addEvent before dismissing
 * labbyTempLeaveDialog, which is skipped when null.
 */
package net.dalmefen.utils

import android.view.View

/**
 * 临时离开弹窗取消回调
 */
internal object LabbyTempLeaveCancelClick : (View) -> Unit {
    override fun invoke(view: View) {
        XrEvent.addEvent("cloud_menu_temporary_cancel")
        labbyTempLeaveDialog?.dismiss()
    }
}
