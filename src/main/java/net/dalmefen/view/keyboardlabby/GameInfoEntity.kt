package net.dalmefen.view.keyboardlabby

import java.io.Serializable

import net.dalmefen.activity.gamedetail.GameTpyeNameList

/**
 * 游戏信息实体
 */
class GameInfoEntity(
    val id: Int,
    val gameName: String,
    var gameAbstract: String? = "",
    var iconurl: String? = "",
    var keyCount: Int? = 0,
    var platformName: String? = "",
    var platformIconUrl: String? = "",
    var isDownload: Int,
    var tpyeName: List<GameTpyeNameList>? = null
) : Serializable
