package net.dalmefen.view.blackkeyboard

import net.dalmefen.application.LoginManager

/**
 * 黑匣子按键bean
 *
 * BlackKeyboardView describes its keys under other names, given after isWinMode: isLetter
 * (can change case), isCharKey (shows the preview), isHold/holdState (can be held, held now),
 * isShiftHold/isCtrlHold/isAltHold/isWinHold (sent with that modifier), isModifier (a modifier
 * key; those keys are function keys as well).
 */
class BlackKeyEntity(
    val keyCode: Int,
    var keyName: String = "",
    var keyImg: Int? = null,
    val spanSize: Int = 1,
    var alphaValue: Int = LoginManager.getKeyboardAlpha(),
    //是否是背景
    val isBlackBack: Boolean = false,
    //是否可大写
    isCanCaps: Boolean = false,
    //是否可长按
    isCanHold: Boolean = false,
    //是否是功能键
    isFunctionKey: Boolean = false,
    //是否处于长按状态
    var isHoldState: Boolean = false,
    //是否展示预览
    isShowPop: Boolean = false,
    //是否是shift键
    isShiftMode: Boolean = false,
    //是否是control键
    isCtrlMode: Boolean = false,
    //是否是alt键
    isAltMode: Boolean = false,
    //是否是win键
    isWinMode: Boolean = false,
    isLetter: Boolean = false,
    isCharKey: Boolean = false,
    isHold: Boolean = false,
    holdState: Boolean = false,
    isShiftHold: Boolean = false,
    isCtrlHold: Boolean = false,
    isAltHold: Boolean = false,
    isWinHold: Boolean = false,
    isModifier: Boolean = false
) {
    val isCanCaps: Boolean = isCanCaps || isLetter
    val isCanHold: Boolean = isCanHold || isHold
    val isFunctionKey: Boolean = isFunctionKey || isModifier
    val isShowPop: Boolean = isShowPop || isCharKey
    val isShiftMode: Boolean = isShiftMode || isShiftHold
    val isCtrlMode: Boolean = isCtrlMode || isCtrlHold
    val isAltMode: Boolean = isAltMode || isAltHold
    val isWinMode: Boolean = isWinMode || isWinHold

    init {
        isHoldState = isHoldState || holdState
    }

    /** The held state under BlackKeyboardView's name. */
    var holdState: Boolean
        @JvmName("getHoldStateValue") get() = isHoldState
        @JvmName("setHoldStateValue") set(value) {
            isHoldState = value
        }
}
