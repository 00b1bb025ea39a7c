package net.dalmefen.view.blackfullkeyboard

/**
 * onFunctionKeyStateChange defaults to doing nothing, so only onBlackKeyboard must be implemented.
 */
interface OnBlackFullKeyboardListener {

    //普通键 功能键 播放 按下抬起
    fun onBlackKeyboard(blackKeyView: BlackFullKeyView, code: Int, isPress: Boolean)

    //选择键 点击状态
    fun onFunctionKeyStateChange(keycode: Int, state: Int) {

    }
}
