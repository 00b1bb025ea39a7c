/*
 * Mutable sharing details for a game; each field starts as an empty string until it is assigned.
 */
package net.dalmefen.activity.gamedetail

class ShareGameData(
    var shareLink: String = "",
    var title: String = "",
    var gameAbstract: String = "",
    var shareimage: String = ""
)
