/*
 * A plain mutable record for one goods entry, with no behavior. Every field is nullable: text
 * fields start as empty strings and the three nested beans start as null, so readers must handle
 * both empty and null values.
 */
package net.dalmefen.activity.gameresouce

import net.dalmefen.fragment.gamedescribe.StatusMapBean
import net.dalmefen.fragment.gamedescribe.TypeMapBean
import net.dalmefen.fragment.gamedescribe.funMemberBean

/**
 * Counts and prices such as browser_num, priceHour and priceDay are held as strings, so any
 * arithmetic needs parsing first.
 */
class GameGoods(
    var id: String? = "",
    var code: String? = "",
    var img: String? = "",
    var browser_num: String? = "",
    var orders_number: String? = "",
    var goodsType: String? = "",
    var week_buy: String? = "",
    var status: String? = "",
    var wishNum: String? = "",
    var myWish: String? = "",
    var title: String? = "",
    var typeMap: TypeMapBean? = null,
    var statusMap: StatusMapBean? = null,
    var dayHourType: String? = "",
    var priceHour: String? = "",
    var priceDay: String? = "",
    var renew: String? = "",
    var FunMember: funMemberBean? = null,
    var platformImg: String? = "",
    var numbers: String? = "",
    var bgImgUrl: String? = "",
    var target: String? = "",
    var targetId: String? = "",
    var zoneName: String? = "",
    var jumpLink: String? = ""
)
