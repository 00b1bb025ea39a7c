/*
 * Mutable holder of nullable text fields; any field left out of the constructor stays null.
 */
package net.dalmefen.fragment.story

class FollowGoodsEntity(
    var imgUrl: String? = null,
    var code: String? = null,
    var typeDesc: String? = null,
    var dayHourType: String? = null,
    var id: String? = null,
    var renew: String? = null,
    var priceDay: String? = null,
    var type: String? = null
)
