/*
 * Click handler that logs the unmount refusal, then dismisses disUnmountDialog if it is set.
 */
package net.dalmefen.utils

import android.view.View

private object DiskUnMountDialogNo : (View) -> Unit {
    override operator fun invoke(view: View) {
        XrEvent.addEvent("HardDisk_Uninstall_No")
        disUnmountDialog?.dismiss()
    }
}
