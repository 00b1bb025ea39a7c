/*
 * Carries the captcha type sent when asking for a new captcha.
 */
package net.dalmefen.view.verification.model

class CaptchaGetOt(
    /**
     * 当前验证码的类型
     */
    val captchaType: String
)
