/*
 * Holds one page of goods results, with page counters and defaults.
 */
package net.dalmefen.fragment.keyboard

class KeyBoardGoodsBean (
        var totalPage: Int? = 1,
        var page: String = "1",
        var count: Int? = 10,
        var goodsList: List<GoodsListBean>? = arrayListOf()
)
