/*
 * Two callbacks: one with no arguments, and one receiving a captcha type, point data and a slide
 * token.
 */
package net.dalmefen.activity.web

interface LoginListener {
    fun getslideGeyPic()

    fun getslideCheckPic(captchaType : String, pointJson: String, slideToken: String, pointStr : String)
}
