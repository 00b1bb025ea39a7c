/*
 * Serializable pair of up and down detail beans, null by default.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

class GameDatailBean(
    var up: GameDetailUpBean? = null,
    var down: GameDetailDownBean? = null
) : Serializable
