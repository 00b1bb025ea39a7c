/*
 * Single callback taking a GameCommentBean that may be null.
 */
package net.dalmefen.activity.gamecomment

interface GameReplyInterface {
    fun showReply(result: GameCommentBean?)

}
