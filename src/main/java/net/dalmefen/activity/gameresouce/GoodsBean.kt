/*
 * Wraps one page of GameGoods, with count and totalPage kept as strings.
 */
package net.dalmefen.activity.gameresouce

class GoodsBean(
    var count: String? = "",
    var totalPage: String? = "",
    var data: List<GameGoods>? = ArrayList(),
    var remark: String? = ""
)
