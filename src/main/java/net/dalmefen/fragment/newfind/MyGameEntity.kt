package net.dalmefen.fragment.newfind

import java.io.Serializable

/**
 * A game in the user's own lists (collected games, my games): its name, cover pictures and the ids
 * that open its detail.
 */
class MyGameEntity : Serializable {
    var cloudGameListId: String? = ""
    var steamid: String? = ""
    var isydnnew: String? = ""
    var title: String? = ""
    var img: String? = ""
    var imgWide: String? = ""
}
