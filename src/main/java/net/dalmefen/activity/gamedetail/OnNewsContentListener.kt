/*
 * Callbacks for news content: the publish dialog, comment list changes and like state.
 */
package net.dalmefen.activity.gamedetail

import net.dalmefen.activity.gamecomment.GameCommentBean

interface OnNewsContentListener {
    fun onShowPubDialog()

    fun evaluateChanged(justComment:Boolean,data: List<GameCommentBean>?,listType:Int)
    fun onContentZan(isLike: Int)
}
