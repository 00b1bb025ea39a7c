/*
 * Gives the same routing as BackgroundPicDialogListener: the camera and gallery choices reach the
 * fragment with the background camera and pick request codes.
 */
package net.dalmefen.fragment.my

import net.dalmefen.activity.my.personalcenter.OnLoadPicListener
import net.dalmefen.application.Consts

class BackgroundPicListener(private val fragment: MineFragment) : OnLoadPicListener {
    override fun onCamerClick() {
        fragment.startCameraSelect(Consts.REQUEST_CODE_CAMERA_BACKGROUND)
    }

    override fun onGallayClick() {
        fragment.pickphoto(Consts.REQUEST_CODE_PICK_BACKGROUND)
    }
}
