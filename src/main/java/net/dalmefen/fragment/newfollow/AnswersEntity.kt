/*
 * Answer option with select, vote count, id and title strings, and a read-only isHigh that
 * defaults to 0.
 */
package net.dalmefen.fragment.newfollow

class AnswersEntity(
    var select: String? = "",
    var voteNum: String? = "",
    var id: String? = "",
    var title: String? = "",
    val isHigh: Int? = 0
)
