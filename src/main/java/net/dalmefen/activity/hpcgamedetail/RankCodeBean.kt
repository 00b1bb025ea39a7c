/*
 * Serializable pair of a jump type and jump URL, both defaulting to empty strings.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class RankCodeBean(
        var jumptype: String? = "",
        var jumpurl: String? = ""
) : Serializable {
}
