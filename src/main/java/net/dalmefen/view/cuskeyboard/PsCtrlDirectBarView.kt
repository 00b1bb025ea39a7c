/*
 * Gives CtrlDirectBarView the "ps" skin type, the per-button normal and pressed PNG file names for
 * up, down, left and right, and the square key sizes per level.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context

import net.dalmefen.application.Consts
import net.dalmefen.entity.GameKeyEntity

class PsCtrlDirectBarView : CtrlDirectBarView {

    constructor(context: Context, gameEntity: GameKeyEntity) : super(context, gameEntity)

    /**
     * Key codes other than the four direction buttons fall back to the up image. getPressedImgName
     * does the same.
     */
    override fun getNormalImgName(keycode: Int): String {
        return when (keycode){
            Consts.VKCONTROLLER_BUTTON_UP -> "ps_up_normal.png"
            Consts.VKCONTROLLER_BUTTON_Down -> "ps_down_normal.png"
            Consts.VKCONTROLLER_BUTTON_LEFT -> "ps_left_normal.png"
            Consts.VKCONTROLLER_BUTTON_RIGHT -> "ps_right_normal.png"
            else -> "ps_up_normal.png"
        }
    }

    override fun getPressedImgName(keycode: Int): String {
        return when (keycode){
            Consts.VKCONTROLLER_BUTTON_UP -> "ps_up_pressed.png"
            Consts.VKCONTROLLER_BUTTON_Down -> "ps_down_pressed.png"
            Consts.VKCONTROLLER_BUTTON_LEFT -> "ps_left_pressed.png"
            Consts.VKCONTROLLER_BUTTON_RIGHT -> "ps_right_pressed.png"
            else -> "ps_up_pressed.png"
        }
    }

    override fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(100+6, 100+6)
    }

    /**
     * Same sizing as the direction bar: level n is 106 + 6n on each side, so level 6 is 142.
     */
    override fun keySizeByLevelMap(): MutableMap<Int, Pair<Int, Int>> {
        return mutableMapOf(
                0 to Pair(100+6, 100+6),
                1 to Pair(106+6, 106+6),
                2 to Pair(112+6, 112+6),
                3 to Pair(118+6, 118+6),
                4 to Pair(124+6, 124+6),
                5 to Pair(130+6, 130+6),
                6 to Pair(136+6, 136+6)
        )
    }

    /**
     * The same "ps" prefix as the file names returned above.
     */
    override fun getSkinType(): String {
        return  "ps"
    }

}
