package net.dalmefen.fragment.hottag

/**
 *  热门页面的数据bean
 */
class HotTagData(

        var page: String = "",

        var count: String = "",
        var totalPage: String = "",
        var status: String = "",
        var data: MutableList<HotTagEntity> = mutableListOf()
)
