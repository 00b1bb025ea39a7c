package net.dalmefen.entity

import java.io.Serializable

/**
 * The server's WeChat pay order, handed to the WeChat app as a PayReq.
 */
class WxEntity(
    var appid: String? = "",
    var mch_id: String? = "",
    var prepay_id: String? = "",
    var timeStamp: String? = "",
    var nonce_str: String? = "",
    var sign: String? = ""
) : Serializable
