/*
 * Serializable record of one recommendation entry with its content, icon URL and play-time text.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

/**
 * isydn and isydnNew default to "0", while the other strings default to empty.
 */
class RecommendBean(
        var id: String? = "",
        var isydn: String? = "0",
        var attentionGame: String? = "",
        var is7Day: String? = "",
        var playTime: String? = "",
        var content: String? = "",
        var iconurl: String? = "",
        var isydnNew: String? = "0"
) : Serializable {
}
