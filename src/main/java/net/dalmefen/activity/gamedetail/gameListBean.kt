/*
 * Holds one game entry's title, content, icon, flags and nested tpyeNameMp list.
 */
package net.dalmefen.activity.gamedetail

/**
 * tpyeNameMp stays null until it is set.
 */
class gameListBean(
    var id: String = "",
    var tpyeNameMp: MutableList<tpyeNameMpBean>? = null,
    var title: String = "",
    var content: String = "",
    var iconurl: String = "",
    /**
     * 0表示显示 1表示隐藏
     */
    var ishot: String = "",
    var typeCode: String = "",
    var isydn: String = ""
)
