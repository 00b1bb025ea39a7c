package net.dalmefen.application

/**
 * Default values of the mouse, rocker and key settings, used until the server's configuration
 * (Apis.getMouseSpeedConf) or the user changes them.
 */
object TypeManager {
    // 鼠标模式：相对移动
    const val S_MOUSE_MODE_RELATIVE = 0

    const val SPEEDF_DEFAULT = 100
    const val NEWSPEEDF_DEFAULT = 120
    const val NEWSPEEDF_MAX_DEFAULT = 500
    const val MOUSE_SPEED_ALG_TYPE_DEFAULT = 1
    const val MOUSE_WHEEL_UNIT_DISTANCE_DEFAULT = 10
    const val MOUSE_WHEEL_SPEED_MIN_DEFAULT = 200
    const val MOUSE_WHEEL_SPEED_MAX_DEFAULT = 1600
    const val MOUSE_SIZERATE_DEFAULT = 50
    const val ALLKEY_ALPHA_DEFAULT = 100
}
