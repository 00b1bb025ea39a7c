/*
 * Holds a mutable message list plus page, count and totalPage as strings.
 */
package net.dalmefen.fragment.story

class UsreMessageBean (
    var messageList: MutableList<DLCMessageBean>? = mutableListOf(),
    var page: String = "",
    var count: String = "",
    var totalPage: String = ""
)
