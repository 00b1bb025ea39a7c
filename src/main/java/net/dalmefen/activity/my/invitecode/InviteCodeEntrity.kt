/*
 * Serializable holder for an invite code and its share fields; code stays null until a response
 * fills it.
 */
package net.dalmefen.activity.my.invitecode

import java.io.Serializable

class InviteCodeEntrity(
    var rule: String = "将邀请码分享给其他用户，用户通过此邀请码绑定后，您可获得积分且您邀请的用户会与您绑定好友，好友充值会给您按比率反回积分。",
    var code: String? = null,
    var url: String = "",
    var content: String = "",
    var imageurl: String = "",
    var title: String = ""
) : Serializable
