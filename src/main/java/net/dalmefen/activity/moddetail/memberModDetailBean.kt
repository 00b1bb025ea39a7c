package net.dalmefen.activity.moddetail

/**
 * The author of a mod: like "1" means the viewer follows the author, loginOut "0" means the
 * account is still active.
 */
class memberModDetailBean(
    var companyid: String? = "",
    var nickname: String? = "",
    var headportrait: String? = "",
    var loginOut: String? = "0",
    var like: String? = ""
)
