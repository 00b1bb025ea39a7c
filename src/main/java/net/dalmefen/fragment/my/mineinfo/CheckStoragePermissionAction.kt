/*
 * Runs the activity's storage permission check and passes DownloadHeadPortraitAction as the action
 * to run. Nothing happens when the fragment has no activity.
 */
package net.dalmefen.fragment.my.mineinfo

import net.dalmefen.utils.checkStoragePermissionSet

class CheckStoragePermissionAction(private val fragment: MineInfoFragment) : () -> Unit {
    override fun invoke() {
        fragment.activity?.checkStoragePermissionSet(DownloadHeadPortraitAction(fragment))
    }
}
