/*
 * Supplies the PS-skin artwork for an on-screen controller key by overriding the image properties
 * and skin type of ControlKeyViewImpl. Each of the four image getters reads the inherited keycode
 * and walks the same sixteen-button chain in the same order, returning on the first match. The two
 * String getters give asset file names ending in _normal.png or _pressed.png, and the two Int
 * getters give the matching R.mipmap ids. A null or unlisted keycode gives an empty string or
 * super.defaultImageSource. Adding a button means adding one branch to each of the four chains so
 * names and ids stay in step.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.entity.GameKeyEntity

/**
 * Passes context and entity unchanged to the parent and keeps no state of its own, so every result
 * depends only on the inherited keycode at the moment a getter is read.
 */
class PsControlKeyViewImpl(context: Context, entity: GameKeyEntity) : ControlKeyViewImpl(context, entity) {

    /**
     * Normal-state file name for the key, for example a keycode equal to
     * Consts.VKCONTROLLER_BUTTON_X gives "ps_x_normal.png". The result is recomputed on every
     * read, and a null or unlisted keycode gives an empty string.
     */
    override val bgNormalImgName: String
        get() {
            // Reads the inherited keycode once into a local, so the null check can smart-cast it
            // and every branch tests the same value.
            val keycode = keycode
            // Each branch repeats the null guard, so a null keycode fails all sixteen tests and
            // reaches the final else. If two constants ever shared a value, the earlier branch
            // would win.
            return if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_A) {
                "ps_a_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_B) {
                "ps_b_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_X) {
                "ps_x_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_Y) {
                "ps_y_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_UP) {
                "ps_up_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_Down) {
                "ps_down_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LEFT) {
                "ps_left_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RIGHT) {
                "ps_right_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_BACK) {
                "ps_back_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_START) {
                "ps_start_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LT) {
                "ps_lt_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_LB) {
                "ps_lb_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RB) {
                "ps_rb_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_RT) {
                "ps_rt_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBL) {
                "ps_ls_normal.png"
            } else if (keycode != null && keycode == Consts.VKCONTROLLER_BUTTON_THUMBR) {
                "ps_rs_normal.png"
            } else {
                ""
            }
        }

    /**
     * Pressed-state file name, built like bgNormalImgName with the _normal suffix swapped for
     * _pressed. THUMBL and THUMBR map to the ls and rs stems here too, so the asset files must use
     * those stems.
     */
    override val bgPressImgName: String
        get() {
            val keycode = keycode
            // Compares keycode.toInt() with the constant, whereas bgNormalImgName compares keycode
            // directly. Any change to the keycode's type has to keep both forms matching the same
            // constants.
            return if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_A) {
                "ps_a_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_B) {
                "ps_b_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_X) {
                "ps_x_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_Y) {
                "ps_y_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_UP) {
                "ps_up_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_Down) {
                "ps_down_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_LEFT) {
                "ps_left_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_RIGHT) {
                "ps_right_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_BACK) {
                "ps_back_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_START) {
                "ps_start_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_LT) {
                "ps_lt_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_LB) {
                "ps_lb_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_RB) {
                "ps_rb_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_RT) {
                "ps_rt_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_THUMBL) {
                "ps_ls_pressed.png"
            } else if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_THUMBR) {
                "ps_rs_pressed.png"
            } else {
                ""
            }
        }

    /**
     * Fixed tag "ps", which matches the prefix of every file name and mipmap id this class
     * returns.
     */
    override val skinType: String
        get() = "ps"

    /**
     * Normal-state drawable id, parallel to bgNormalImgName branch for branch. For example,
     * Consts.VKCONTROLLER_BUTTON_LB gives R.mipmap.ps_lb_normal.
     */
    override val defaultImageSource: Int
        get() {
            // Same local copy as in the string getters, so the null test and the comparisons see
            // one value.
            val keycode = keycode
            return if (keycode != null && keycode.toInt() == Consts.VKCONTROLLER_BUTTON_A) {
                R.mipmap.ps_a_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_B) {
                R.mipmap.ps_b_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_X) {
                R.mipmap.ps_x_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_Y) {
                R.mipmap.ps_y_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_UP) {
                R.mipmap.ps_up_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_Down) {
                R.mipmap.ps_down_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_LEFT) {
                R.mipmap.ps_left_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_RIGHT) {
                R.mipmap.ps_right_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_BACK) {
                R.mipmap.ps_back_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_START) {
                R.mipmap.ps_start_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_LT) {
                R.mipmap.ps_lt_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_LB) {
                R.mipmap.ps_lb_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_RB) {
                R.mipmap.ps_rb_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_RT) {
                R.mipmap.ps_rt_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_THUMBL) {
                R.mipmap.ps_ls_normal
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_THUMBR) {
                R.mipmap.ps_rs_normal
            } else {
                // Unlike the string getters, no empty value is returned here. For a null or
                // unlisted keycode, the caller gets whatever id the parent's defaultImageSource
                // supplies.
                super.defaultImageSource
            }
        }

    /**
     * Pressed-state drawable id, parallel to bgPressImgName. For example, a keycode equal to
     * Consts.VKCONTROLLER_BUTTON_RT gives R.mipmap.ps_rt_pressed.
     */
    override val pressImageSource: Int
        get() {
            val keycode = keycode
            // The chain order and button set match the other three getters, so a keycode that gets
            // a pressed id here also gets a normal id, a normal file name and a pressed file name.
            return if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_A) {
                R.mipmap.ps_a_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_B) {
                R.mipmap.ps_b_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_X) {
                R.mipmap.ps_x_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_Y) {
                R.mipmap.ps_y_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_UP) {
                R.mipmap.ps_up_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_Down) {
                R.mipmap.ps_down_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_LEFT) {
                R.mipmap.ps_left_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_RIGHT) {
                R.mipmap.ps_right_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_BACK) {
                R.mipmap.ps_back_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_START) {
                R.mipmap.ps_start_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_LT) {
                R.mipmap.ps_lt_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_LB) {
                R.mipmap.ps_lb_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_RB) {
                R.mipmap.ps_rb_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_RT) {
                R.mipmap.ps_rt_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_THUMBL) {
                R.mipmap.ps_ls_pressed
            } else if (keycode != null && keycode!!.toInt() == Consts.VKCONTROLLER_BUTTON_THUMBR) {
                R.mipmap.ps_rs_pressed
            } else {
                // Unmatched keycodes here resolve to super.defaultImageSource, the same fallback
                // defaultImageSource uses above. An unlisted key therefore shows the parent's
                // default id in both the normal and pressed states.
                super.defaultImageSource
            }
        }
}
