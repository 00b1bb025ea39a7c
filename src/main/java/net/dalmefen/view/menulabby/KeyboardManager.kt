package net.dalmefen.view.menulabby

import net.dalmefen.view.cuskeyboard.GamKeyboardTypeCode

/**
 * What the in-session menu knows about the layout it previews: whether it is a keyboard (0) or a
 * gamepad (1), and which keyboard types are not bound to one game.
 */
class KeyboardManager private constructor() {

    private var controllerType = 0

    fun controllerType() = controllerType

    fun setControllerType(type: Int) {
        controllerType = type
    }

    /**
     * The default, other and gamepad layouts serve any game; the named game keyboards serve one.
     */
    fun isMulitGamKeyboard(type: String?) = type == GamKeyboardTypeCode.DefaultKeyboard.ordinal.toString()
            || type == GamKeyboardTypeCode.otherKeyboard.ordinal.toString()
            || type == GamKeyboardTypeCode.CusController.ordinal.toString()
            || type == GamKeyboardTypeCode.CusController_ps.ordinal.toString()

    companion object {
        private val instance = KeyboardManager()

        fun getInstance() = instance
    }
}
