/*
 * Handles the background picture option choice. A value of 1 opens the camera/gallery dialog that
 * uses the background request codes. Any other value asks for storage permission before the
 * background download.
 */
package net.dalmefen.fragment.my

import net.dalmefen.activity.my.personalcenter.LoadPicDialogFragment
import net.dalmefen.utils.showPermissonRequest

class PicSourceSelectAction(private val fragment: MineFragment): (Int) -> Unit{
    override fun invoke(choice: Int) {
        // 1 picks a new picture, anything else saves the current one
        if (choice == 1) {
            val loadPicDialogFragment = LoadPicDialogFragment(BackgroundPicDialogListener(fragment))
            loadPicDialogFragment.show(fragment.childFragmentManager)
        } else {
            // If the fragment has no context, no permission prompt appears and the background is
            // not saved.
            fragment.context?.let {
                showPermissonRequest(it, "保存图片，需获取存储权限。",
                        StoragePermissionBackgroundAction(fragment))
            }
        }
    }

}
