package net.dalmefen.view.blackfullkeyboard

import net.dalmefen.application.LoginManager

/**
 * alphaValue defaults to the stored keyboard alpha, read once when each entity is built. A key is
 * two grid spans wide unless spanSize says otherwise.
 *
 * The full keyboard and the small keyboard describe their keys under other names, given after
 * isCanNumLock: isChar/enChar (letter), isCapLock (holds a state), isModifier (modifier: single or
 * double tap hold), noTouch/canFix (first key of a row: no left gap), drawable/imgResId (key
 * image), textDrawable (image beside the name), cornerText/cornerDrawable with hasNum (what a
 * numpad key shows without Num Lock), topText (shifted name), nomromalTexSize (width in spans).
 * canShift = false keys have no shifted name anyway.
 */
class BlackFullKeyEntity(val keyCode:Int?=-1,
                         var keyName: String? = "",
                         shiftName: String? = "",
                         numLockName: String? = "",
                         numLockImg:Int?=null,
                         drawableRight: Int? = null,
                         keyImg: Int? = null,//按鍵圖片
                         spanSize: Int = 2,//按鈕大小
                         var alphaValue: Int = LoginManager.getKeyboardAlpha(),//透明度
                         isCanCaps: Boolean = false,//是否為大小寫
                         isCanHold: Boolean = false,
                         isFunctionKey: Boolean = false,
                         val isShowPop: Boolean = true,
                         isLeft: Boolean = false,
                         val isShifMode: Boolean = false,
                         isCanNumLock: Boolean = false,
                         isChar: Boolean = false,
                         enChar: Boolean = false,
                         isCapLock: Boolean = false,
                         isModifier: Boolean = false,
                         noTouch: Boolean = false,
                         canFix: Boolean = false,
                         drawable: Int? = null,
                         imgResId: Int? = null,
                         textDrawable: Int? = null,
                         cornerText: String? = null,
                         cornerDrawable: Int? = null,
                         hasNum: Boolean = false,
                         topText: String? = null,
                         nomromalTexSize: Int? = null,
                         @Suppress("UNUSED_PARAMETER") canShift: Boolean = true) {
    var shiftName: String? = topText ?: shiftName
    var numLockName: String? = cornerText ?: numLockName
    var numLockImg: Int? = cornerDrawable ?: numLockImg
    var drawableRight: Int? = textDrawable ?: drawableRight
    var keyImg: Int? = drawable ?: imgResId ?: keyImg
    val spanSize: Int = nomromalTexSize ?: spanSize
    val isCanCaps: Boolean = isCanCaps || isChar || enChar
    val isCanHold: Boolean = isCanHold || isCapLock
    val isFunctionKey: Boolean = isFunctionKey || isModifier
    val isLeft: Boolean = isLeft || noTouch || canFix
    val isCanNumLock: Boolean = isCanNumLock || hasNum
}
