/*
 * Serializable game list with display settings; sex defaults to 1, index to 0 and gameList to
 * null.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable
import java.util.LinkedList

class ExplorGameEntity(var sex: Int? = 1,
                       var gameList: LinkedList<ExplorGameInfo>? = null,
                       var clientStyleCode: String? = "",
                       var index: Int? = 0,
                       var title: String? = ""
) : Serializable
