/*
 * Receives input from an external mouse, gamepad and keyboard. Every method defaults to an empty
 * body, so implementers override only the device events they handle.
 */
package net.dalmefen.application

interface OnExternalDeviceEventListener {
    //鼠标移动
    fun onExternalMouseMoveEvent(dx: Float, dy: Float) {}

    //按键事件
    fun onExternalMouseKeyEvent(keycode: Int, down: Boolean) {}

    //滚轮事件
    fun onExternalMouseWheel(dx: Float, dy: Float) {}

    //手柄轴
    fun onExternalAxisEvent(index: Int, axis: Array<Float>) {}

    //手柄按钮
    fun onExternalButtonEvent(index: Int, pressed: Boolean, keyCode: Int){}

//    外设 键盘事件
    fun onExternalKeyboardEvent(keyCode: Int, down: Boolean, shif: Boolean, ctrl: Boolean, meta: Boolean, alt: Boolean){}
}
