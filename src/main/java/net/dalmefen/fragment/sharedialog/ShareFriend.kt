/*
 * Groups RoomByWord entries with topCount; the list defaults to empty, not null.
 */
package net.dalmefen.fragment.sharedialog

data class ShareFriend(
    var roomByWord: List<RoomByWord>? = ArrayList(),
    var topCount: Int? = 0
)
