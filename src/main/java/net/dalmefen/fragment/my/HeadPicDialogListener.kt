/*
 * Sends the picture-source dialog's camera and gallery buttons to the fragment, and tags each
 * request with the head-portrait camera or pick code.
 */
package net.dalmefen.fragment.my

import net.dalmefen.activity.my.personalcenter.OnLoadPicListener
import net.dalmefen.application.Consts

class HeadPicDialogListener(private val fragment: MineFragment): OnLoadPicListener{
    override fun onCamerClick() {
        fragment.startCameraSelect(Consts.REQUEST_CODE_CAMERA_HEAD)
    }

    override fun onGallayClick() {
        fragment.pickphoto(Consts.REQUEST_CODE_PICK_HEAD)
    }
}
