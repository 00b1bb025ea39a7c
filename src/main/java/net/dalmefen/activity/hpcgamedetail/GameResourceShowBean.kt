package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

/**
 * Whether the game's detail shows its GameResource entry (type "1" shows it) and the entry's title.
 */
class GameResourceShowBean(
        var type: String? = "",
        var title: String? = ""
) : Serializable
