/*
 * Pairs a read-only computer id with a mutable name, both nullable and empty by default.
 */
package net.dalmefen.fragment.my

class CafeAppEntity(
    val computerId: String? = "",
    var name: String? = ""
)
