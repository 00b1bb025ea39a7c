/*
 * Checks storage permission against the host activity and passes DownloadBackgroundAction as the
 * follow-up. It is skipped when no activity is attached.
 */
package net.dalmefen.fragment.my

import net.dalmefen.utils.checkStoragePermissionSet

class StoragePermissionBackgroundAction(private val fragment: MineFragment): () -> Unit {
    override fun invoke() {
        fragment.activity?.let {
            checkStoragePermissionSet(it,
                    DownloadBackgroundAction(fragment))
        }
    }
}
