/*
 * Fast-play display settings: text and its color, links, icon, description, slogan and a list of
 * LableBean labels.
 */
package net.dalmefen.fragment.playnow

class FasePlayConfMapBean(
    var fastPlayTextColor: String? = "",
    var fastPlayText: String? = "",
    var fastPlayGetTimeText: String? = "",
    var jumpH5Url: String? = "",
    var fastPlayUrl: String? = "",
    var fastPlayGetTimeUrl: String? = "",
    var lableList: MutableList<LableBean>? = mutableListOf(),
    var iconUrl: String? = "",
    var descript: String? = "",
    var slogan: String? = "",
)
