/*
 * One page of play history: paging counts plus its games.
 */
package net.dalmefen.fragment.my

class HistoyResult(var pages:Int = 0, var count:Int = 0, var ydnCloudGameLists:MutableList<GameResult>)
