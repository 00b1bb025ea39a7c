/*
 * Pairs a KeyboardHall and a MyKey value, both null by default.
 */
package net.dalmefen.entity

class GameKeyConfigEntity constructor(
    var keyboardHall: KeyboardHall? = null,
    var myKey: MyKey? = null
)
