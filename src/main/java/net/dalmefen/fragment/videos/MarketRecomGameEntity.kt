/*
 * Holds one recommended game, parsed by fastjson from the intent extra or returned by the
 * presenter to the recommendation list screen.
 */
package net.dalmefen.fragment.videos

import net.dalmefen.activity.gamedetail.ImageEntity

/**
 * The activity itself reads id, name, price, priceReference, isydnNew and steamgameid for
 * exclusion and for the detail screen.
 */
class MarketRecomGameEntity(
    var id: String? = "",
    var steamgameid: String? = "",
    var isydnNew: String? = "",
    var name: String? = "",
    var headimg: String? = "",
    var price: String? = "",
    var priceReference: String? = "",
    var gamePlatform: String? = "",
    var gamePlatformIcon: String? = "",
    var gamePlatformIconDeep: String? = "",
    var gameImg: ImageEntity? = null,
    var gameTypes: MutableList<String>? = null,
    var isHistoryLow: Int? = 0,
    var few: Int? = 0,
    var news: Int? = 0,
    var tabFlag: Int? = 0
)
