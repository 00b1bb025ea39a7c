package net.dalmefen.view.blackfullkeyboard

import net.dalmefen.application.LoginManager

/**
 * alphaValue defaults to the stored keyboard alpha, read once when each entity is built. A key is
 * two grid spans wide unless spanSize says otherwise.
 */
class BlackFullKeyEntity(val keyCode:Int?=-1,
                         var keyName: String? = "",
                         var shiftName: String? = "",
                         var numLockName: String? = "",
                         var numLockImg:Int?=null,
                         var drawableRight: Int? = null,
                         var keyImg: Int? = null,//按鍵圖片
                         val spanSize: Int = 2,//按鈕大小
                         var alphaValue: Int = LoginManager.getKeyboardAlpha(),//透明度
                         val isCanCaps: Boolean = false,//是否為大小寫
                         val isCanHold: Boolean = false,
                         val isFunctionKey: Boolean = false,
                         val isShowPop: Boolean = true,
                         val isLeft: Boolean = false,
                         val isShifMode: Boolean = false,
                         val isCanNumLock: Boolean = false)
