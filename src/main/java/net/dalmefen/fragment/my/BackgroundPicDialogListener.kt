/*
 * Connects the camera and gallery buttons of the picture-source dialog to the fragment, and passes
 * each one the matching background request code.
 */
package net.dalmefen.fragment.my

import net.dalmefen.activity.my.personalcenter.OnLoadPicListener
import net.dalmefen.application.Consts

class BackgroundPicDialogListener(private val fragment: MineFragment) : OnLoadPicListener {
    override fun onCamerClick() {
        fragment.startCameraSelect(Consts.REQUEST_CODE_CAMERA_BACKGROUND)
    }

    override fun onGallayClick() {
        fragment.pickphoto(Consts.REQUEST_CODE_PICK_BACKGROUND)
    }
}
