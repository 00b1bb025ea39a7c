/*
 * Routes the camera and gallery choices to the fragment with the head-portrait request codes, just
 * as HeadPicDialogListener does.
 */
package net.dalmefen.fragment.my

import net.dalmefen.activity.my.personalcenter.OnLoadPicListener
import net.dalmefen.application.Consts

class HeadPicListener(private val fragment: MineFragment): OnLoadPicListener {
    override fun onCamerClick() {
        fragment.startCameraSelect(Consts.REQUEST_CODE_CAMERA_HEAD)
    }

    override fun onGallayClick() {
        fragment.pickphoto(Consts.REQUEST_CODE_PICK_HEAD)
    }
}
