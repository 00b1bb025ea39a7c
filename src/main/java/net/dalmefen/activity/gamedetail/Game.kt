/*
 * Serializable game record whose nullable properties all default to zero or an empty string, so it
 * can be built with no arguments.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

data class Game(
    var evalId: Int? = 0,
    var few: Int? = 0,
    var gameId: Int? = 0,
    var gameName: String? = "",
    var headimg: String? = "",
    var isHistoryLow: Int? = 0,
    var isydnNew: String? = "",
    var news: Int? = 0,
    var steamid: String? = ""
): Serializable
