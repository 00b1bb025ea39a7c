/*
 * Holds attentionStatus and attention as nullable strings that default to empty.
 */
package net.dalmefen.activity.gamedetail

class UpdateFollowBean(
    var attentionStatus: String? = "",
    var attention: String? = ""
)
