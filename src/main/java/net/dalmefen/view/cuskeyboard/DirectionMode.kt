package net.dalmefen.view.cuskeyboard

/**
 * 方向模式
 */
enum class DirectionMode {
    /**
     * 只有水平
     */
    DIRECTION_2_HORIZONTAL,
    /**
     * 只有垂直
     */
    DIRECTION_2_VERTICAL,
    /**
     * 四个方向（旋转0度）
     */
    DIRECTION_4_ROTATE_0,
    /**
     * 四个方向（旋转45度）
     */
    DIRECTION_4_ROTATE_45,
    /**
     * 八个方向
     */
    DIRECTION_8
}
