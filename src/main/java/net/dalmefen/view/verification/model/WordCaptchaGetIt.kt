/*
 * Holds a fetched word captcha: the Base64 image, result, token, secret key and a nullable list of
 * words.
 */
package net.dalmefen.view.verification.model

class WordCaptchaGetIt(
    /**
     * 图片base64字符串
     */
    val originalImageBase64:String,

    /**
     * 获取结果
     */
    val result:Boolean,

    /**
     * 本次验证码的唯一标识
     */
    val token:String,
    /**
     * 秘钥
     */
    val secretKey:String,
    /**
     * 带验证的字
     */
    val wordList: List<String>?
)
