/*
 * Declares the callbacks a disk screen implements to receive lists, refreshes of single items by
 * position, rename and sync outcomes, and the machines a disk can attach to.
 */
package net.dalmefen.activity.disk

import net.dalmefen.base.BaseView

interface DiskView : BaseView {

    //设置数据
    fun showNewDiskList(diskResult: DiskResult)

    /**
     * Takes a nullable mutable list, while showNewDiskList receives a whole DiskResult.
     */
    fun showDiskList(list: MutableList<DiskEntity>?)

    fun renameDialogSuccess(position: Int)

    fun refreshItemData(position: Int, diskBean: DiskEntity)

    fun showAttachCpt(diskId: String, cptList: List<DiskAttachCptEntity>)

    fun diskSyncSuccess(position: Int, entity: DiskEntity)
}
