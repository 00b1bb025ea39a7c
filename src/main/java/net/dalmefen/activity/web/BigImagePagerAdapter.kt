/*
 * Feeds a ViewPager one zoomable PhotoView for each entry of the web activity's
 * mImgsThumbnailList, showing the activity's progress dialog while each image loads. Tapping any
 * page hides the webimage_page container and replaces the list with an empty one.
 */
package net.dalmefen.activity.web

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import com.bm.library.PhotoView
import net.dalmefen.R
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage

class BigImagePagerAdapter(private val activity: WebActivity) : PagerAdapter() {

    override fun getCount(): Int {
        return activity.mImgsThumbnailList?.size ?: 0
    }

    override fun isViewFromObject(view: View, mobject: Any): Boolean {
        // This works because instantiateItem returns the page view itself as its key.
        return view == mobject
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // This is set for every page built, neighbours included, so it may not match the visible
        // page.
        activity.mViewpagepos = position
        val view = PhotoView(activity)
        // Tapping the image closes the preview and resets its state
        view.onClick {
            activity.findViewById<RelativeLayout>(R.id.webimage_page).visibility = View.GONE
            activity.mImgsThumbnailList = ArrayList()
            activity.mPos = 0
            activity.mViewpagepos = 0
        }
        view.enable()
        view.scaleType = ImageView.ScaleType.FIT_CENTER

        activity.showProgressDialog()
        // One callback hides the progress dialog; the other sets sharedefault as the background.
        view.showImage(activity, activity.mImgsThumbnailList?.get(position), null, {
            activity.hideProgressDialog()
        }, {
            view.background = activity.getDrawable(R.mipmap.sharedefault)
        })
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
