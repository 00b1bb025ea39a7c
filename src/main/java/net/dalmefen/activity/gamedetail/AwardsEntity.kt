package net.dalmefen.activity.gamedetail

import java.io.Serializable

/**
 * An award of the game: where and when it was given, and its name.
 */
class AwardsEntity(
        var platform: String? = "",
        var year: String? = "",
        var name: String? = ""
) : Serializable
