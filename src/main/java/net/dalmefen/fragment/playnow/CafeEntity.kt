package net.dalmefen.fragment.playnow

/**
 * 网吧信息
 */
class CafeEntity(
    var gameId: String? = "",
    var steamGameId: String? = "",
    var headimg: String? = "",
    var introduction: String? = "",
    var gameName: String? = "",
    var totalNum: String? = "",
    var useNum: String? = "",
    var zaixianNum: String? = "",
)
