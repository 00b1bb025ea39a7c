/*
 * Nine directions that a key can report: four straight, four diagonal, and the centre, which means
 * cancel.
 */
package net.dalmefen.view.cuskeyboard

/**
 * 按键方向
 */
enum class Direction {
    /**
     * 上下左右
     */
    DIRECTION_LEFT,
    DIRECTION_RIGHT,
    DIRECTION_UP,
    DIRECTION_DOWN,

    /**
     * 对角线
     */
    DIRECTION_UP_LEFT,
    DIRECTION_UP_RIGHT,
    DIRECTION_DOWN_LEFT,
    DIRECTION_DOWN_RIGHT,

    /**
     * 中心 取消操作（将中心作为一个方向处理）
     */
    DIRECTION_CENTER
}
