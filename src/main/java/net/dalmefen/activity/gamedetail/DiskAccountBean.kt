/*
 * Plain data holder whose strings default to empty and whose goods list defaults to null.
 */
package net.dalmefen.activity.gamedetail

class DiskAccountBean(
    var exchangenotice: String? = "",
    var pages: String? = "",
    var rentresource: String? = "",
    var ydnFunGoods: List<YdnFunGoodsBean>? = null,
    var count: String? = "",
    var tip: String? = ""
)
