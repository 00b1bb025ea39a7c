package net.dalmefen.activity.web

import net.dalmefen.activity.gamedetail.DownLoadSaveImg

class DownloadImageAction(private val activity: WebActivity) : ((() -> Unit)) {

    override fun invoke() {
        // Saves the image on the current pager position; does nothing if the list or that entry is
        // null.
        activity.mImgsThumbnailList?.get(activity.mViewpagepos)?.let {
            DownLoadSaveImg().donwloadImg(activity, it)
        }
    }
}
