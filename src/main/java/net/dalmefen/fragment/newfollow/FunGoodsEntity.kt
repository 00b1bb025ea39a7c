/*
 * Holds one goods record as mutable string fields, each defaulting to an empty string so an
 * instance can be built with no arguments.
 */
package net.dalmefen.fragment.newfollow

/**
 * Prices, money and integral amounts are all kept as text, so callers must parse them before any
 * arithmetic.
 */
class FunGoodsEntity(
        var imgUrl: String = "",
        var companyid: String = "",
        var createtime: String = "",
        var code: String = "",
        var newPublish: String = "",
        var dayHourType: String = "",
        var name: String = "",
        var renew: String = "",
        var priceHour: String = "",
        var priceDay: String = "",
        var type: String = "",
        var platformName: String = "",
        var title: String = "",
        var goodsType: String = "",
        var icon: String = "",
        var goodsCode: String = "",
        var moneyGetIntegral: String = "",
        var money: String = "",
        var integral: String = "",
        var zonename: String = ""
)
