package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

/**
 * Whether the game's detail shows its DLC entry (type "1" shows it) and the entry's title.
 */
class DLCShowBean(
        var type: String? = "",
        var title: String? = ""
) : Serializable
