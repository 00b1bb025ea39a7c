/*
 * Pairs a game id with its cover image, both nullable strings that default to empty.
 */
package net.dalmefen.fragment.my

class ShopGameEntity(
    var id:String?="",
    var coverImg:String?=""
)
