/*
 * Holds one game entry's fields as nullable strings, which default to empty except isydn, which
 * defaults to "0".
 */
package net.dalmefen.fragment.gameexperience

class GameFileBean(
        var id: String? = "",
        var gameid: String? = "",
        var gamename: String? = "",
        var icon: String? = "",
        var nickname: String? = "",
        var headPortrait: String? = "",
        var isydnNew: String? = "",
        var isydn: String? = "0"
)
