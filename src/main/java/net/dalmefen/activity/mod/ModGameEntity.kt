/*
 * One game in the mod list; only id is required.
 */
package net.dalmefen.activity.mod

class ModGameEntity(
    val id: String,
    var title: String? = "",
    var modCount: Int? = 0,
    var iconurl: String? = "",
)
