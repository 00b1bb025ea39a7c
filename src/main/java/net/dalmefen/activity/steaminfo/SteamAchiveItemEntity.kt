package net.dalmefen.activity.steaminfo

import java.io.Serializable

/**
 * One Steam achievement: its game, name, text, icon, unlock time (epoch milliseconds) and how far
 * it is done (num of total).
 */
class SteamAchiveItemEntity(
    var steamGameId: String? = null,
    var steamGameName: String? = null,
    var displayName: String? = null,
    var description: String? = null,
    var icon: String? = null,
    var unlocktime: String? = null,
    var num: String? = null,
    var total: String? = null
) : Serializable
