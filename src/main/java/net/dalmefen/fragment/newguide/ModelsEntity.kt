/*
 * Holds id, name, code, version and a ModleBean list that is nullable but starts empty.
 */
package net.dalmefen.fragment.newguide

class ModelsEntity(var id: String? = "",
                   var name: String? = "",
                   var code: String? = "",
                   var version: String? = "",
                   var modleBeans:MutableList<ModleBean>? = mutableListOf())
