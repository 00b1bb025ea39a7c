/*
 * Plain data holder for one game in the play history.
 */
package net.dalmefen.fragment.my

class GameResult(var id:String = "", var is7Day:String = "", var playTime:String = "", var title:String = "", var content:String = "", var iconurl:String = "")
