/*
 * Names a shortcut made of an optional list of SDLKeyEntity keys, defaulting to a fixed
 * one-character name and commonKey 0.
 */
package net.dalmefen.entity

class ShortCutsAttr(
        var shortcuts: List<SDLKeyEntity>? = null,
        var shortCutName: String? = "弘",
        var commonKey: Int? = 0)
