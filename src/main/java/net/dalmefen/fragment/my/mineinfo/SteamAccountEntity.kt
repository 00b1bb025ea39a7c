/*
 * Holds a Steam account profile as nullable fields with empty-string or zero defaults, and
 * implements Serializable so the whole object can be serialized.
 */
package net.dalmefen.fragment.my.mineinfo

import java.io.Serializable

/**
 * Ranks, game time and account value are kept as strings; only online and privacyStatus are Int.
 */
class SteamAccountEntity(
    var username: String? = "",
    var level: String? = "",
    var avatar: String? = "",
    var online: Int? = 0,
    var allGameTime: String? = "",
    var allGameTimeRank: String? = "",
    var allGameNum: String? = "",
    var allGameNumRank: String? = "",
    var accountValue: String? = "",
    var accountValueRank: String? = "",
    var bgvideo: String? = "",
    var country: String? = "",
    var updateTime: String? = "",
    var years: String? = "",
    var privacyStatus: Int? = 0
) : Serializable
