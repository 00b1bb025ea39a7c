/*
 * Serializable record of one notice's id, text and creation day, all defaulting to empty.
 */
package net.dalmefen.activity.hpcgamedetail

import java.io.Serializable

class NoticeBean(
        var id: String? = "",
        var content: String? = "",
        var creatday: String? = ""
) : Serializable {
}
