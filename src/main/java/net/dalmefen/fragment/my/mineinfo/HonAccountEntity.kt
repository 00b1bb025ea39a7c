/*
 * Holds five nullable string fields, each defaulting to an empty string.
 */
package net.dalmefen.fragment.my.mineinfo

class HonAccountEntity(
    var allGameNum:String?         = "",
    var favoriteGame:String?          = "",
    var gameRankImg:String?        = "",
    var allGameTime:String?           = "",
    var bgImg:String?           = ""
)
