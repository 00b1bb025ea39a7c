package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

/**
 * A tag of the game (its labels row): title is the text, type picks the tag style ("1" dark,
 * "2" light, else orange).
 */
class GameSignBean(
        var id: String? = "",
        var title: String? = "",
        var type: String? = ""
) : Serializable
