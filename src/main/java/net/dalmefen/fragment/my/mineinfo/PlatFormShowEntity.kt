/*
 * Holds the display data for one platform: its pid, name, description, colors and several icon and
 * picture URLs. Every field is a nullable String that defaults to empty.
 */
package net.dalmefen.fragment.my.mineinfo

data class PlatFormShowEntity(
    var addOverDown: String? = "",
    var addOverTop: String? = "",
    var bgColor: String? = "",
    var btColor: String? = "",
    var cloudGameId: String? = "",
    var descript: String? = "",
    var haveTwice: String? = "",
    var iconUrl: String? = "",
    var moonboxIconUrl: String? = "",
    var mySmailIcon: String? = "",
    var mySmailUnfocusIcon: String? = "",
    var name: String? = "",
    var oldAddShow: String? = "",
    var picurl: String? = "",
    var picurlEq: String? = "",
    var picurlSelect: String? = "",
    var pid: String? = "",
)
