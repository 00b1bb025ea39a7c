/*
 * A reply page holding paging counters and a mutable list of comment entries.
 */
package net.dalmefen.activity.gamecomment

class EvaluateReplyBean(var page: Int = 0, var count: Int? = 0, var totalPage: Int = 0, var data: MutableList<GameCommentBean>? = mutableListOf())
