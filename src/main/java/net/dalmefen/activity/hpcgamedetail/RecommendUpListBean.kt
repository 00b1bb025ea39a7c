/*
 * Serializable element type of recommendUpList in InstallGameInfo, with all fields defaulting to
 * empty.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

/**
 * isFollow is held as a String rather than a Boolean.
 */
class RecommendUpListBean(
        var upName: String? = "",
        var upLevel: String? = "",
        var isFollow: String? = "",
        var headPortrait: String? = "",
        var companyId: String? = ""
) : Serializable {
}
