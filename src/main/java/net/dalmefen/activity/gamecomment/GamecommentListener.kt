/*
 * Two callbacks keyed by a nullable adapter position, one taking a comment and one taking reply
 * ids.
 */
package net.dalmefen.activity.gamecomment

interface GamecommentListener {

    fun  addtoreply(adapterPosition: Int?, comment: GameCommentBean?)

    fun addnew(adapterPosition: Int?, replyid: String?, lastreplyid: String?)

}
