package net.dalmefen.view.blackkeyboard

import net.dalmefen.application.LoginManager

/**
 * 黑匣子按键bean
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
    val isCanCaps: Boolean = false,
    //是否可长按
    val isCanHold: Boolean = false,
    //是否是功能键
    val isFunctionKey: Boolean = false,
    //是否处于长按状态
    var isHoldState: Boolean = false,
    //是否展示预览
    val isShowPop: Boolean = false,
    //是否是shift键
    val isShiftMode: Boolean = false,
    //是否是control键
    val isCtrlMode: Boolean = false,
    //是否是alt键
    val isAltMode: Boolean = false,
    //是否是win键
    val isWinMode: Boolean = false
)
