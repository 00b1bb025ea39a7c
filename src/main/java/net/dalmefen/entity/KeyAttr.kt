/*
 * Holds per-key settings as nullable integers with fixed defaults, plus an optional alias string.
 */
package net.dalmefen.entity

class KeyAttr(
    var clickType: Int? = 0,

    var showKeyName: Int? = 1,

    var openHolder: Int? = 0,

    var pressScroll: Int? = 0,

    var mouseSpeed: Int? = 50,

    var keyAlias: String? = null,
)
