/*
 * Mutable record for one chat room entry; data class equals, hashCode and copy cover all eighteen
 * fields.
 */
package net.dalmefen.fragment.sharedialog

/**
 * Equality compares every field, so two entries differing only in choice are unequal.
 */
data class RoomByWord(
    var auser: String? = "",
    var chatroomid: String? = "",
    var choice: Boolean? = false,
    var content: String? = "",
    var count: Int? = 0,
    var createtime: String? = "",
    var headpoart: String? = "",
    var id: Int? = 0,
    var isChat: Int? = 0,
    var neverTip: Int? = 0,
    var nickname: String? = "",
    var noreadtips: Int? = 0,
    var picList: List<String>? = ArrayList(),
    var roomname: String? = "",
    var showTimeStr: String? = "",
    var top: Int? = 0,
    var type: Int? = 0,
    var username: String? = ""
)
