/*
 * Holds a page of GameGoods results, with the count and page total kept as strings.
 */
package net.dalmefen.fragment.my

import net.dalmefen.fragment.gamedescribe.GameGoods

class ShopBean(
    var count: String? = "",
    var totalPage: String? = "",
    var result: MutableList<GameGoods>? = mutableListOf()
)
