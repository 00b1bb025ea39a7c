/*
 * Holds one friend row's display fields and the company id used for clicks and requests.
 */
package net.dalmefen.activity.usercenter

class FrendsEntity(
        var mutualAttention: Int? = 3,
        var nickname: String? = "",
        var headPortrait: String? = "",
        var username: String? = "",
        var companyid: String? = ""
)
