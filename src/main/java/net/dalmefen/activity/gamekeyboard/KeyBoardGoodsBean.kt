/*
 * Holds one page of goods results: paging counters plus the goods list, with page as text.
 */
package net.dalmefen.activity.gamekeyboard

class KeyBoardGoodsBean(
        var totalPage: Int? = 1,
        var page: String = "1",
        var count: Int? = 10,
        var goodsList: List<GoodsListBean>? = ArrayList()
) {

}
