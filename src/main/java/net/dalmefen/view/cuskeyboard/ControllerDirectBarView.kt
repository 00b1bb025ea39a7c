/*
 * A directional pad that takes its images from the selected controller skin folder and reports
 * presses as game-controller key events. It reuses DirectBarView's pointer handling and overrides
 * only image loading, the image for each direction, sizing and how keys are sent.
 */
package net.dalmefen.view.cuskeyboard

import android.content.Context
import android.graphics.drawable.Drawable

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.GameKeyEntity

class ControllerDirectBarView(context: Context, gameEntity: GameKeyEntity) : DirectBarView(context, gameEntity) {

    override fun loadImage() {
        // Every path is filesDir/dalmefen_skin/controllerskin/<controllerSkinId>/<name>.png, with
        // the skin id read at call time, so a skin change shows only after loadImage runs again;
        // createFromPath gives null when the file is missing or cannot be decoded.
        image_default = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_bg_normal.png")
        image_default_pressed = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_bg_pressed.png")
        image_W = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_up.png")
        image_A = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_left.png")

        image_S = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_down.png")
        image_D = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_right.png")

        image_WA = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_upleft.png")
        image_SA = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_leftdown.png")
        image_SD = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_downright.png")
        image_WD = Drawable.createFromPath(context.filesDir.toString() + "/dalmefen_skin/controllerskin/" + LoginManager.controllerSkinId + "/xbox_direct_upright.png")

        // Starts in the released look, passing the skin default together with the bundled normal
        // mipmap.
        displayPointerImageAction(image_default,defaultImageNormal)
    }
    /**
     * Maps the pointer's direction constant to a skin drawable paired with a bundled mipmap id;
     * any value not listed shows the default pair.
     */
    override fun showDownImage(poiterLocat: Int) {
        if (poiterLocat==POINTER_ACTION_A){
            displayPointerImageAction(image_A,R.mipmap.xbox_directbar_left)
        }else if (poiterLocat==POINTER_ACTION_W){
            displayPointerImageAction(image_W,R.mipmap.xbox_directbar_up)
        }else if (poiterLocat==POINTER_ACTION_S){
            displayPointerImageAction(image_S,R.mipmap.xbox_directbar_down)
        }else if (poiterLocat==POINTER_ACTION_D){
            displayPointerImageAction(image_D,R.mipmap.xbox_directbar_right)
        }else if (poiterLocat==POINTER_ACTION_AW){
            displayPointerImageAction(image_WA,R.mipmap.xbox_directbar_upleft)
        }else if (poiterLocat==POINTER_ACTION_WD){
            displayPointerImageAction(image_WD,R.mipmap.xbox_directbar_upright)
        }else if (poiterLocat==POINTER_ACTION_AS){
            displayPointerImageAction(image_SA,R.mipmap.xbox_directbar_downleft)
        }else if (poiterLocat==POINTER_ACTION_SD){
            displayPointerImageAction(image_SD,R.mipmap.xbox_directbar_downright)
        }else{
            displayPointerImageAction(image_default,defaultImageNormal)
        }
    }

    /**
     * Matches level 0 of the size map below.
     */
    override fun keyDefaultSize(): Pair<Int, Int> {
        return Pair(106,106)
    }

    /**
     * Levels 0 to 6 grow by 6 per step from 106, so level 3 gives 124 by 124; any other level has
     * no entry.
     */
    override fun keySizeByLevelMap(): Map<Int, Pair<Int, Int>> {
        return HashMap<Int, Pair<Int, Int>>().apply {
            put(0,Pair(106,106))
            put(1,Pair(112,112))
            put(2,Pair(118,118))
            put(3,Pair(124,124))
            put(4,Pair(130,130))
            put(5,Pair(136,136))
            put(6,Pair(142,142))
        }
    }

    /**
     * Bundled mipmap ids for the default state, normal and pressed.
     */
    override val defaultImageNormal: Int get() = R.mipmap.xbox_directbar_default_normal
    override val defaultImagePressed: Int get() = R.mipmap.xbox_directbar_default_pressed

    override fun sendKeydown(keyCode: Int?, down: Boolean) {
        // Nothing is sent when keyCode or controlListener is null; otherwise the code and its down
        // flag go to onGameControllerKeyDown.
        keyCode?.let { controlListener?.onGameControllerKeyDown(it,down) }
    }

}
