package net.dalmefen.view.verification.model

/**
 * Result of checking a captcha token. `result` is true when the check passed.
 */
class CaptchaCheckIt(
    /**
     * 验证码类型
     */
    val captchaType: String,
    /**
     * 本次验证码的唯一标识
     */
    val token: String,
    /**
     * 验证结果，true 通过，false 失败
     */
    val result: Boolean,
    /**
     * 是否为 API 接口管理员
     */
    val opAdmin: Boolean,
)
