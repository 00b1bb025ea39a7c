package net.dalmefen.fragment.newfind

import java.io.Serializable

/**
 * One page of a user's games: the games, this page's number and the number of pages.
 */
class MyGamePageEntity : Serializable {
    var page: Int = 1
    var totalPage: Int = 1
    var gameList: MutableList<MyGameEntity>? = null
}
