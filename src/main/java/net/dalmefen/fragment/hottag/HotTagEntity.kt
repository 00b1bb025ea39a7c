package net.dalmefen.fragment.hottag

/**
 *  热门页面的预告的数据
 */
class HotTagEntity(
        var releaseDynamic: String = "",
        var id: String = "",

        var totalPage: String = "",
        var title: String = "",
        var readNum: String = "",
        var discussNum: String = "",

        var coverUrl: String = "",
        var topDesc: String = "",
        var iconUrl: String = "",
        var dynamicLatelyTime: String = "",
        var timeDesc: String = ""
)
