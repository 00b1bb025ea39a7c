/*
 * Names the two callback kinds: dragging, and state switching.
 */
package net.dalmefen.view.cuskeyboard

enum class CallBackMode {
    //拖动回调
    CALL_BACK_MODE_MOVE,
    //状态切换回调
    CALL_BACK_MODE_STATE_CHANGE
}
