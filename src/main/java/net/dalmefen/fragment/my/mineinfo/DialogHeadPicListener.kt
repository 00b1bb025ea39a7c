/*
 * Forwards the picture source dialog's two choices to the fragment. Camera goes to
 * startCameraSelect and gallery goes to pickphoto, both with the head request codes, so
 * onActivityResult sends the results into the round head crop.
 */
package net.dalmefen.fragment.my.mineinfo

import net.dalmefen.activity.my.personalcenter.OnLoadPicListener
import net.dalmefen.application.Consts

class DialogHeadPicListener(private val fragment: MineInfoFragment) : OnLoadPicListener {
    override fun onCamerClick() {
        fragment.startCameraSelect(Consts.REQUEST_CODE_CAMERA_HEAD)
    }

    override fun onGallayClick() {
        fragment.pickphoto(Consts.REQUEST_CODE_PICK_HEAD)
    }
}
