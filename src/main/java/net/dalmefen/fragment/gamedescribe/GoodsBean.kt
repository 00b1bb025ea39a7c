/*
 * Wraps one page of goods with its count, total pages and remark.
 */
package net.dalmefen.fragment.gamedescribe

class GoodsBean(var count: String? = "",
                var totalPage: String? = "",
                var data: MutableList<GameGoods>? = ArrayList(),
                var remark: String? ="")
