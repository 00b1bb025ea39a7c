/*
 * Holds a user's like, fan, goods, friend, collect and history counts as strings, plus type
 * strings for likes, fans, collects, history, coins and time.
 */
package net.dalmefen.fragment.my

class UserLikeAndFans(
    var likeNum: String? = "",
    var fansNum: String? = "",
    var goodsNum: String? = "",
    var friendNum: String? = "",
    var collectNum: String? = "",
    var historyNum: String? = "",
    var likeType:String?="",
    var fansType:String?="",
    var collectType:String?="",
    var historyType:String?="",
    var coinType: String? = "",
    var timeType: String? = ""
)
