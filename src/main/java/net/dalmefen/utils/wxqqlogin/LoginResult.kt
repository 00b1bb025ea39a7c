/*
 * Plain holder for a login call's status, message and WeChat login entity.
 */
package net.dalmefen.utils.wxqqlogin

import net.dalmefen.wxapi.WXLoginEntity

class LoginResult(
        var status: String? = "",
        var message: String? = "",
        var result: WXLoginEntity? = null
)
