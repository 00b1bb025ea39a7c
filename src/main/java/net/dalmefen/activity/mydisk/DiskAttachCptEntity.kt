/*
 * Holds one host offered for mounting. Every field may be null.
 */
package net.dalmefen.activity.mydisk

class DiskAttachCptEntity {
    var cptid: String? = null
    var publicIp: String? = null
    var costType: String? = null
    var computerInstancename: String? = null
}
