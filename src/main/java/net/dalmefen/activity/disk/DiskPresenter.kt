/*
 * Declares the disk actions a presenter for DiskView handles: listing, renaming, repairing,
 * syncing usage, and listing, attaching or detaching machines.
 */
package net.dalmefen.activity.disk

import net.dalmefen.base.BasePresenter

interface DiskPresenter : BasePresenter<DiskView> {

    fun listDisk440()

    fun listDisk440(position: Int)

    fun renameDisk(diskId: String, name: String, position: Int)

    fun repairDisk(diskId: String, position: Int)

    fun synchronizeDiskUse(position: Int, diskid: String?)

    fun listAttachCpt(diskId: String, zoneid: String?)

    fun attachCpt(diskId: String, cptId: String)

    fun detachCpt(diskid: String?, cptIp: String?)
}
