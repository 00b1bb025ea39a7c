package net.dalmefen.entity

import java.io.Serializable

/**
 * The QQ account's profile after a QQ sign-in.
 */
class QQUser(
    var nickname: String? = "",
    var gender: String? = "",
    var province: String? = "",
    var city: String? = "",
    var figureurl_qq_2: String? = ""
) : Serializable
