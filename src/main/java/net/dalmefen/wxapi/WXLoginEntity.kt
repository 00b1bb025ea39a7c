/*
 * Holds login result data: token, union ids, nickname, head portrait and an optional invite-code
 * binding result. Every field is mutable and nullable, with "" or null as the default.
 */
package net.dalmefen.wxapi

import net.dalmefen.activity.login.BindInviteCodeResultBean

class WXLoginEntity (var token: String? = "",
                          var unionid: String? = "",
                          var nickname: String? = "",
                          var headPortrait: String? = "",
                          var Qunionid: String? = "",
                          var bindInviteCodeResult: BindInviteCodeResultBean? = null)
