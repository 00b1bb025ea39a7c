/*
 * Holds two DiskEntity lists, named for attached and unattached disks.
 */
package net.dalmefen.view.assetlabby

import net.dalmefen.activity.disk.DiskEntity

class DiskByCptEntity(val alreadyAttachDisk: List<DiskEntity>,
                      val NotalreadyAttachDisk: List<DiskEntity>) {
}
