/*
 * Click handler that logs the no-use choice, then dismisses diskMountDialog if it is set.
 */
package net.dalmefen.utils

import android.view.View

private object DiskMountDialogNoUse : (View) -> Unit {
    override operator fun invoke(view: View) {
        XrEvent.addEvent("HardDisk_NoUse")
        diskMountDialog?.dismiss()
    }
}
