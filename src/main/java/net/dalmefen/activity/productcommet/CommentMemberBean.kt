/*
 * Holds a comment author's profile fields as Serializable nullable strings, each with a default.
 */
package net.dalmefen.activity.productcommet

import java.io.Serializable

class CommentMemberBean(
    var loginOut: String? = "0",
    var companyid: String? = "",
    var nickname: String? = "0",
    var headportrait: String? = "",
    var province: String? = "0",
    var hasSex: String? = ""
) : Serializable {

}
