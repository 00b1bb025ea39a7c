/*
 * Shows a four-way direction bar whose nine images come from PNG files in the current controller
 * skin's folder under the app's files directory. loadImage reads every image once and shows the
 * resting image. showDownImage then swaps images as the pointer location changes. Each skin
 * drawable is handed to displayPointerImageAction together with a built-in mipmap resource id. The
 * size methods give the square dimensions per size level, and sendKeydown forwards key codes to
 * controlListener.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.drawable.Drawable

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity

class PsControllerDirectBarView: DirectBarView {


    constructor(context: Context, gameEntity: GameKeyEntity) : super(context, gameEntity)

    override fun loadImage() {
        // Each path is filesDir + "/dalmefen_skin/controllerskin/" + controllerSkinId + "/" + file
        // name, so skin id 3 gives ".../controllerskin/3/ps_direct_bg_normal.png". The skin id is
        // read on every call, so running this method again picks up the current skin.
        // Drawable.createFromPath returns null when the file is missing or cannot be decoded, so
        // any of these fields can be null.
        image_default = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" +
                LoginManager.controllerSkinId+"/ps_direct_bg_normal.png")
        image_default_pressed = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" +
                LoginManager.controllerSkinId+"/ps_direct_bg_pressed.png")
        image_W = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" +
                LoginManager.controllerSkinId+"/ps_direct_up.png")
        image_A = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" +
                LoginManager.controllerSkinId+"/ps_direct_left.png")
        image_S = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" +
                LoginManager.controllerSkinId+"/ps_direct_down.png")
        image_D = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" +
                LoginManager.controllerSkinId+"/ps_direct_right.png")
        image_WA = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" +
                LoginManager.controllerSkinId+"/ps_direct_upleft.png")
        image_SA = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" +
                LoginManager.controllerSkinId+"/ps_direct_leftdown.png")
        image_SD = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" +
                LoginManager.controllerSkinId+"/ps_direct_downright.png")
        image_WD = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" +
                LoginManager.controllerSkinId+"/ps_direct_upright.png")
        // Shows the resting image once loading is done, so the view does not start in a pressed
        // state.
        displayPointerImageAction(image_default, defaultImageNormal)
    }

    override fun showDownImage(poiterLocat: Int) {
        // Matches the pointer location against the eight POINTER_ACTION constants. Diagonal names
        // differ between constants and fields: POINTER_ACTION_AS uses image_SA with the downleft
        // resource, and POINTER_ACTION_AW uses image_WA. Any other value shows the resting image.
        if (poiterLocat == POINTER_ACTION_A) {
            displayPointerImageAction(image_A, R.mipmap.xbox_directbar_left)
        } else if (poiterLocat == POINTER_ACTION_W) {
            displayPointerImageAction(image_W, R.mipmap.xbox_directbar_up)
        } else if (poiterLocat == POINTER_ACTION_S) {
            displayPointerImageAction(image_S, R.mipmap.xbox_directbar_down)
        } else if (poiterLocat == POINTER_ACTION_D) {
            displayPointerImageAction(image_D, R.mipmap.xbox_directbar_right)
        } else if (poiterLocat == POINTER_ACTION_AW) {
            displayPointerImageAction(image_WA, R.mipmap.xbox_directbar_upleft)
        } else if (poiterLocat == POINTER_ACTION_WD) {
            displayPointerImageAction(image_WD, R.mipmap.xbox_directbar_upright)
        } else if (poiterLocat == POINTER_ACTION_AS) {
            displayPointerImageAction(image_SA, R.mipmap.xbox_directbar_downleft)
        } else if (poiterLocat == POINTER_ACTION_SD) {
            displayPointerImageAction(image_SD, R.mipmap.xbox_directbar_downright)
        }else{
            displayPointerImageAction(image_default, defaultImageNormal)
        }
    }

    /**
     * 100 + 6 = 106 for both width and height, the same as level 0 in keySizeByLevelMap.
     */
    override fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(100 + 6, 100 + 6)
    }

    /**
     * Each level adds 6 to both sides: level n is 100 + 6n + 6, so level 3 is 118 + 6 = 124. Keys
     * outside 0..6 are absent from the returned map.
     */
    override fun keySizeByLevelMap(): MutableMap<Int, Pair<Int, Int>> {
        return mutableMapOf(
                0 to Pair(100 + 6, 100 + 6),
                1 to Pair(106 + 6, 106 + 6),
                2 to Pair(112 + 6, 112 + 6),
                3 to Pair(118 + 6, 118 + 6),
                4 to Pair(124 + 6, 124 + 6),
                5 to Pair(130 + 6, 130 + 6),
                6 to Pair(136 + 6, 136 + 6))
    }



    /**
     * Nothing is sent when keyCode is null or when controlListener is null.
     */
    override fun sendKeydown(keyCode: Int?, down: Boolean) {
        keyCode?.let {
            controlListener?.onGameControllerKeyDown(it, down)
        }
    }

    /**
     * The default images are mipmap resources, not files from the skin folder.
     */
    override val defaultImageNormal: Int
        get() = R.mipmap.xbox_directbar_default_normal

    override val defaultImagePressed: Int
        get() = R.mipmap.xbox_directbar_default_pressed
}
