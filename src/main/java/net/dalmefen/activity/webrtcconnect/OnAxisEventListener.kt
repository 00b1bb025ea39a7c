/*
 * Callback for controller input by device index: axis values, either singly or as a list, and
 * button presses; every method is a no-op by default.
 */
package net.dalmefen.activity.webrtcconnect

interface OnAxisEventListener {
    /**
     * 轴监听
     */
    fun onAxisEvent(index: Int, axis_x: Float, axis_y: Float, axis_z: Float, axis_rz: Float) {}
    /**
     * 轴监听
     */
    fun onAxisListEvent(index: Int, axis: List<Float>) {}

    /**
     * 按钮监听
     */
    fun onButtonEvent(index: Int, isPressed: Boolean, keyCode: Int) {}
}
