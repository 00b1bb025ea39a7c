/*
 * Holds a captcha reply code and its optional payload, both defaulted to empty.
 */
package net.dalmefen.activity.login

import net.dalmefen.view.verification.model.CaptchaGetIt

class CheckBean(var repCode:String="",var repData:CaptchaGetIt?=null) {
}
