package net.dalmefen.activity.mod

/**
 * A mod type of the filter lists. An empty id stands for "all types".
 */
class ModTypeEntity(var id: String = "", var name: String? = "")
