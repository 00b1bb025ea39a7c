package net.dalmefen.activity.gamedesdetail

import java.io.Serializable

/**
 * The video of a game album: its address and cover picture.
 */
class AlbumVideoEntity(
        var url: String? = "",
        var img: String? = ""
) : Serializable
