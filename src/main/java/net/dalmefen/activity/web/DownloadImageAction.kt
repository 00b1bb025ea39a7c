package net.dalmefen.activity.web

import androidx.viewpager.widget.ViewPager
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.DownLoadSaveImg

class DownloadImageAction(private val activity: WebActivity) : ((() -> Unit)) {

    override fun invoke() {
        // Saves the image of the page shown (the pager's current item; mViewpagepos is set for
        // each page the pager builds, its neighbours too); does nothing if the list or that entry
        // is null.
        activity.mImgsThumbnailList?.get(activity.findViewById<ViewPager>(R.id.webstory_vp).currentItem)?.let {
            DownLoadSaveImg().donwloadImg(activity, it)
        }
    }
}
