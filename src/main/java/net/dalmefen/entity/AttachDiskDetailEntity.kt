/*
 * Describes one disk: its ids and name are fixed, while operatestatus and release_goods can
 * change.
 */
package net.dalmefen.entity

class AttachDiskDetailEntity(val diskid:String,
                             val diskname: String,
                             val zoonid: String,
                             var operatestatus: String,
                             var release_goods:Int)
