/*
 * Groups the fast-play settings with a usage limit, a group and a media list.
 */
package net.dalmefen.fragment.playnow

class ListFastPlayConfigBean(
    var fasePlayConfMap: FasePlayConfMapBean? = null,
    var uselimit: String? = "",
    var group: String? = "",
    var picOrVideoList: MutableList<PicOrVideoListBean>? = mutableListOf(),
)
