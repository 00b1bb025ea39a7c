package net.dalmefen.view.verification.model

/**
 * Fetch (and check) result of a block-puzzle captcha: the background picture with its hole, the
 * piece that fits it, the token that names this captcha and the key that encrypts the answer.
 */
class CaptchaGetIt(
    /** 底图base64字符串 */
    val originalImageBase64: String? = null,
    /** 滑块图片base64字符串 */
    val jigsawImageBase64: String? = null,
    /** 本次验证码的唯一标识 */
    val token: String? = null,
    /** 秘钥；空时答案以明文发送 */
    val secretKey: String? = null,
    /** 校验结果 */
    val result: Boolean = false,
    /** 是否为 API 接口管理员 */
    val opAdmin: Boolean = false
)
