/*
 * Holds one row of the similar-game list as nullable strings, with the flag-like fields defaulting
 * to "0". The activity reads gameId, steamGameId, isydnnew and name from a row when it is tapped,
 * and img to preload its picture.
 */
package net.dalmefen.activity.similargame

class SimilarBean(var img:String? = "",
                 var platform:String? = "0",
                 var name:String? = "",
                 var cost:String? = "",
                 var score:String? = "0",
                 var price:String? = "",
                 var isFree:String? = "0",
                 var isSteam:String? ="0",
                 var discount:String? ="0" ,
                 var isKeep:String? = "0",
                 var isHistoryLow:String? = "0",
                 var isSteamFree:String? = "0",
                 var isSell:String? = "0",
                 var gameId:String? = "",
                 var steamGameId:String? = "",
                 var isydnnew:String? = "")
