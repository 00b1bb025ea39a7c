package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

/**
 * Whether the game detail shows the "all games" entry (type "1" shows it), with its icon, title
 * and the page it opens.
 */
class GameCollectionShowBean(
        var type: String? = "",
        var title: String? = "",
        var img: String? = "",
        var url: String? = ""
) : Serializable
