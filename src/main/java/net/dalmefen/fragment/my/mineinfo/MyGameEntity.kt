/*
 * Holds one game's data for the profile as mutable fields. Every field is nullable with a default
 * of an empty string, 0 or false, so an instance can be built with no arguments.
 */
package net.dalmefen.fragment.my.mineinfo

class MyGameEntity(
    var gameId: String? = "",
    var gameName: String? = "",
    var weekTime: String? = "",
    var gameImg: String? = "",
    var gameImgHigh: String? = "",
    var rank: String? = "",
    var rankImg: String? = "",
    var achievementNum: String? = "",
    var achievementTotal: String? = "",
    var onlineNum: String? = "",
    var isAchievement: Int? = 0,//是否获得成就
    var allTime: String? = "",
    var score: String? = "",
    var achievementImg: String? = "",//最新获得成就的图片

    var progress: Int? = 0,// 进度
    var isEvlate: Boolean? = false
    )
