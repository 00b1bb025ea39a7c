/*
 * Serializable holder for a game's ids, header image and title.
 */
package net.dalmefen.activity.gamedetail

import java.io.Serializable

class ExplorGameInfo(var gameId:String?="",var steamid:String?="", var isydnnew:String?="",var headimg:String?="",var title:String?="" ):Serializable {
}
