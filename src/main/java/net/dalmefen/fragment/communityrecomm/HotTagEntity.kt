package net.dalmefen.fragment.communityrecomm

/**
 *  @description： 最热榜数据
 */
class HotTagEntity (
    var title: String? = "",
    var jumptype: Int? = null,
    var jumpurl: String? = null,
    var jumpclientandroidbuttonurl: String? = ""
)
