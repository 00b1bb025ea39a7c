/*
 * Pairs the full game-type list with recently visited types, both defaulting empty.
 */
package net.dalmefen.activity.gamelibtype

data class GameTypeBean(var gameType: List<GameType>? = ArrayList(),
                        var recentVisits: List<GameType>? = ArrayList())
