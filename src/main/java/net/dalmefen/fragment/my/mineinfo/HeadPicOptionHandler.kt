/*
 * Handles the head picture option sheet. Option 1 shows LoadPicDialogFragment wired to
 * DialogHeadPicListener, where the user picks camera or gallery. Any other value shows the storage
 * permission request and hands it CheckStoragePermissionAction, which leads to the head portrait
 * download.
 */
package net.dalmefen.fragment.my.mineinfo

import net.dalmefen.activity.my.personalcenter.LoadPicDialogFragment
import net.dalmefen.utils.showPermissonRequest

class HeadPicOptionHandler(private val fragment: MineInfoFragment) : (Int) -> Unit {
    override fun invoke(option: Int) {
        // 1 opens the picture source dialog, anything else saves the head portrait
        if (option == 1) {
            LoadPicDialogFragment(DialogHeadPicListener(fragment))
                .show(fragment.childFragmentManager)
        } else {
            fragment.context?.showPermissonRequest("保存图片，需获取存储权限。", CheckStoragePermissionAction(fragment))
        }
    }
}
