package net.dalmefen.fragment.story

import java.io.Serializable

/**
 * A game that a post is published under: its picture and title label the post.
 */
class SteamGameEntity(
    var steamid: String? = "",
    var title: String? = "",
    var img: String? = ""
) : Serializable
