/*
 * Groups three optional nested objects, each null until a caller assigns it.
 */
package net.dalmefen.entity

class KeyboardHall(

    var gameKey: GameKey? = null,

    var handKey: HandKey? = null,
    var rank: Rank? = null,

    )
