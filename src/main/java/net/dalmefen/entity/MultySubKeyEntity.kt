/*
 * Describes one sub-key by its code, title, type and alias, all nullable.
 */
package net.dalmefen.entity

class MultySubKeyEntity(
    var keyCode: Int? = 0,
    var keyTitile: String? = "",
    var keyType: Int? = 0,
    var keyAlias:String?="")
