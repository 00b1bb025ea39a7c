/*
 * Carries a captcha check request: its type, the answer data in pointJson, and its token.
 */
package net.dalmefen.view.verification.model

class CaptchaCheckOt(
    /**
     * 当前验证码的类型
     */
    val captchaType: String,
    /**
     * 结果数据,points情况下，此字段表示坐标;word情况下，此字段表示字的顺序
     */
    val pointJson: String,
    /**
     * 本次验证码的唯一标识
     */
    val token: String
)
