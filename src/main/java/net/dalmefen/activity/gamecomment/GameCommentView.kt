/*
 * Receives presenter results; showReply has an empty default body, so implementers need not
 * override it.
 */
package net.dalmefen.activity.gamecomment

import net.dalmefen.base.BaseView

interface GameCommentView : BaseView {
    fun showReply(result: EvaluateReplyBean?){}
    fun showreplyReply(evaluateReplyBean: EvaluateReplyBean?, adapterReplyPosition: Int)
    fun updateLikeStatus(position: Int, result: LikeBean)
}
