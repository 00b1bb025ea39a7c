/*
 * Holds a price and its discounted price as strings, both empty by default.
 */
package net.dalmefen.activity.my.fillmoney

class RechargeEntity(
        var price: String = "",
        var discountPrice: String = ""
)
