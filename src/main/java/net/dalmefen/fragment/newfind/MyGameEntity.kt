package net.dalmefen.fragment.newfind

/**
 * One game of the user's own list (collected or "my games"), as the moonBox game list sends it.
 * cloudGameListId is the game's id for the detail screen; img and imgWide are its tall and wide
 * pictures.
 */
class MyGameEntity(
    var cloudGameListId: String? = "",
    var steamid: String? = "",
    var isydnnew: String? = "",
    var title: String? = "",
    var img: String? = "",
    var imgWide: String? = ""
)
