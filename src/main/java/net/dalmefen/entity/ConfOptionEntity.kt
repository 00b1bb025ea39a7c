/*
 * Holds a mouse option string, an Int display flag defaulting to 0, and a nullable download URL.
 */
package net.dalmefen.entity

class ConfOptionEntity(var mouseOption: String? = "",
                       var needShowMouseExtra: Int? = 0,
                       var downloadurl: String? = null)
