/*
 * Describes one computer offered as a mount target in the disk-mount dialog.
 */
package net.dalmefen.activity.disk

/**
 * 可挂载硬盘的电脑
 */
class DiskAttachCptEntity {

    var cptid: String? = null
    var computerInstancename: String? = null
    var costType: String? = null
    var publicIp: String? = null

}
