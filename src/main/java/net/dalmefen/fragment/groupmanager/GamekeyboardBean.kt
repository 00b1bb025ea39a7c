/*
 * Holds one game keyboard entry as nullable strings, including separate iOS and Android jump URLs,
 * all defaulting to empty.
 */
package net.dalmefen.fragment.groupmanager

class GamekeyboardBean(
        var id: String? = "",
        var title: String? = "",
        var iconurl: String? = "",
        var isydn: String? = "",
        var homePageIsMoreFlag: String? = "",
        var homePageIsMoreJumpUrlIos: String? = "",
        var homePageIsMoreJumpUrlAndroid: String? = ""
)
