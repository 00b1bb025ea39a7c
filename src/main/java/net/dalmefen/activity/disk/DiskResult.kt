/*
 * Pairs a disk list, empty by default, with a nullable haveNoDiskPic string.
 */
package net.dalmefen.activity.disk

class DiskResult(
    var haveNoDiskPic: String? = "",
    var list: List<DiskEntity> = ArrayList()
)
