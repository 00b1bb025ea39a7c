/*
 * Holds a shortcut's key codes with an optional image resource and label.
 */
package net.dalmefen.view.blackfullkeyboard

class ShortCutsEntity(val keycodes: List<Int>, var keyImg: Int? = null, var keyName: String? = null)
