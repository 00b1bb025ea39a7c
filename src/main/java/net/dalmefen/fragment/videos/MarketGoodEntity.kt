/*
 * Holds a good's list-row fields; every field is nullable and has a default.
 */
package net.dalmefen.fragment.videos

class MarketGoodEntity(
        var id: String? = "",
        var coverImg: String? = "",
        var name:String?="",
        var price:String?="",
        var salesNum:Int?=0,
        var labels: MutableList<String>?=null,
        var channel: Int? = 1
)
