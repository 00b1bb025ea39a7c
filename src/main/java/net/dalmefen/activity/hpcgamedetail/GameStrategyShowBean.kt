package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

/**
 * Whether the game's detail shows its GameStrategy entry (type "1" shows it) and the entry's title.
 */
class GameStrategyShowBean(
        var type: String? = "",
        var title: String? = ""
) : Serializable
