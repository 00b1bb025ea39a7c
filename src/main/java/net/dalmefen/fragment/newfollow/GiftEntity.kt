/*
 * Holds one gift record; every field is a nullable string defaulting to empty.
 */
package net.dalmefen.fragment.newfollow

class GiftEntity(
        var imgUrl: String? = "",
        var code: String? = "",
        var money: String? = "",
        var integral: String? = "",
        var numbers: String? = "",
        var moneygetintegral: String? = ""
)
