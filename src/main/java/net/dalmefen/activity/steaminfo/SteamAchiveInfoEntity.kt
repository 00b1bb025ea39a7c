/*
 * Serializable summary of a user's achievements with its item list, so it can be passed as an
 * intent extra.
 */
package net.dalmefen.activity.steaminfo

import java.io.Serializable

class SteamAchiveInfoEntity(
        var achievementTotal: String?="",
        var achievementNum: String?="",
        var progress: String?="",
        var overNum: String?="",
        var overLevel: Int?=1,
        var achievementList: MutableList<SteamAchiveItemEntity>?= null
):Serializable
