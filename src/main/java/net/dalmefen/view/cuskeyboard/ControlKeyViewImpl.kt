package net.dalmefen.view.cuskeyboard

import android.content.Context
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.entity.GameKeyEntity

/**
 * Gamepad button of a virtual controller layout, drawn with the "xbox" skin: the image follows the
 * entity's keycode ("xbox_<key>_normal.png" in the downloaded skin, else the bundled mipmap).
 * PsControlKeyViewImpl draws the same buttons with the "ps" skin.
 */
open class ControlKeyViewImpl(context: Context, entity: GameKeyEntity) : KeyViewImpl(context, entity) {

    /** Skin name of the key, or "" for a keycode that is no controller button. */
    private val keySkinName: String
        get() = when (keycode) {
            Consts.VKCONTROLLER_BUTTON_A -> "a"
            Consts.VKCONTROLLER_BUTTON_B -> "b"
            Consts.VKCONTROLLER_BUTTON_X -> "x"
            Consts.VKCONTROLLER_BUTTON_Y -> "y"
            Consts.VKCONTROLLER_BUTTON_UP -> "up"
            Consts.VKCONTROLLER_BUTTON_Down -> "down"
            Consts.VKCONTROLLER_BUTTON_LEFT -> "left"
            Consts.VKCONTROLLER_BUTTON_RIGHT -> "right"
            Consts.VKCONTROLLER_BUTTON_BACK -> "back"
            Consts.VKCONTROLLER_BUTTON_START -> "start"
            Consts.VKCONTROLLER_BUTTON_LT -> "lt"
            Consts.VKCONTROLLER_BUTTON_LB -> "lb"
            Consts.VKCONTROLLER_BUTTON_RB -> "rb"
            Consts.VKCONTROLLER_BUTTON_RT -> "rt"
            Consts.VKCONTROLLER_BUTTON_THUMBL -> "ls"
            Consts.VKCONTROLLER_BUTTON_THUMBR -> "rs"
            else -> ""
        }

    override val bgNormalImgName: String
        get() = keySkinName.let { if (it.isEmpty()) "" else "xbox_${it}_normal.png" }

    override val bgPressImgName: String
        get() = keySkinName.let { if (it.isEmpty()) "" else "xbox_${it}_pressed.png" }

    override val skinType: String
        get() = "xbox"

    override val defaultImageSource: Int
        get() = when (keycode) {
            Consts.VKCONTROLLER_BUTTON_A -> R.mipmap.xbox_a_normal
            Consts.VKCONTROLLER_BUTTON_B -> R.mipmap.xbox_b_normal
            Consts.VKCONTROLLER_BUTTON_X -> R.mipmap.xbox_x_normal
            Consts.VKCONTROLLER_BUTTON_Y -> R.mipmap.xbox_y_normal
            Consts.VKCONTROLLER_BUTTON_UP -> R.mipmap.xbox_up_normal
            Consts.VKCONTROLLER_BUTTON_Down -> R.mipmap.xbox_down_normal
            Consts.VKCONTROLLER_BUTTON_LEFT -> R.mipmap.xbox_left_normal
            Consts.VKCONTROLLER_BUTTON_RIGHT -> R.mipmap.xbox_right_normal
            Consts.VKCONTROLLER_BUTTON_BACK -> R.mipmap.xbox_back_normal
            Consts.VKCONTROLLER_BUTTON_START -> R.mipmap.xbox_start_normal
            Consts.VKCONTROLLER_BUTTON_LT -> R.mipmap.xbox_lt_normal
            Consts.VKCONTROLLER_BUTTON_LB -> R.mipmap.xbox_lb_normal
            Consts.VKCONTROLLER_BUTTON_RB -> R.mipmap.xbox_rb_normal
            Consts.VKCONTROLLER_BUTTON_RT -> R.mipmap.xbox_rt_normal
            Consts.VKCONTROLLER_BUTTON_THUMBL -> R.mipmap.xbox_ls_normal
            Consts.VKCONTROLLER_BUTTON_THUMBR -> R.mipmap.xbox_rs_normal
            else -> super.defaultImageSource
        }

    override val pressImageSource: Int
        get() = when (keycode) {
            Consts.VKCONTROLLER_BUTTON_A -> R.mipmap.xbox_a_pressed
            Consts.VKCONTROLLER_BUTTON_B -> R.mipmap.xbox_b_pressed
            Consts.VKCONTROLLER_BUTTON_X -> R.mipmap.xbox_x_pressed
            Consts.VKCONTROLLER_BUTTON_Y -> R.mipmap.xbox_y_pressed
            Consts.VKCONTROLLER_BUTTON_UP -> R.mipmap.xbox_up_pressed
            Consts.VKCONTROLLER_BUTTON_Down -> R.mipmap.xbox_down_pressed
            Consts.VKCONTROLLER_BUTTON_LEFT -> R.mipmap.xbox_left_pressed
            Consts.VKCONTROLLER_BUTTON_RIGHT -> R.mipmap.xbox_right_pressed
            Consts.VKCONTROLLER_BUTTON_BACK -> R.mipmap.xbox_back_pressed
            Consts.VKCONTROLLER_BUTTON_START -> R.mipmap.xbox_start_pressed
            Consts.VKCONTROLLER_BUTTON_LT -> R.mipmap.xbox_lt_pressed
            Consts.VKCONTROLLER_BUTTON_LB -> R.mipmap.xbox_lb_pressed
            Consts.VKCONTROLLER_BUTTON_RB -> R.mipmap.xbox_rb_pressed
            Consts.VKCONTROLLER_BUTTON_RT -> R.mipmap.xbox_rt_pressed
            Consts.VKCONTROLLER_BUTTON_THUMBL -> R.mipmap.xbox_ls_pressed
            Consts.VKCONTROLLER_BUTTON_THUMBR -> R.mipmap.xbox_rs_pressed
            else -> super.pressImageSource
        }
}
