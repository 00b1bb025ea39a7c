/*
 * Shows a list of image URLs from the intent as a swipeable, zoomable pager and lets the user save
 * the visible image. onCreate reads the intent extras first, then builds the pager, then wires the
 * clicks, so the adapter sees the list before its first layout. The "more" icon opens a popup with
 * a download card that saves the page currently shown. The popup and its scale animator are each
 * created once and reused on later taps.
 */
package net.dalmefen.activity.gamedetail

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bm.library.PhotoView

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract.GameDetailPresenter
import net.dalmefen.activity.gamedetail.GameDetailContract.GameDetailView
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.checkStoragePermissionSet
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage

class StoryImageActivity : BaseActivity<GameDetailView, GameDetailPresenter>(), GameDetailView {


    override var showTopBar: Boolean = false
    override var presenter: GameDetailPresenter = GameDetailPersenterImpl()

    var TAG = "StoryImageActivity"
    var mImgsThumbnailList: List<String>? = ArrayList()
    var menuAnimator: ValueAnimator? = null
    var menuPopupWindow: PopupWindow? = null
    var mPos = 0
    /**
     * Set to the position of the most recently instantiated page; ViewPager also instantiates
     * neighbouring pages, so this can differ from the page on screen.
     */
    var mViewpagepos =0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_storyimage)
        setStatusBar(false, true)
        // Must run before initView so getCount and setCurrentItem(mPos) use the intent's list
        // rather than the empty default.
        getIntentData()
        initView()
        onViewClick()
    }


    private fun onViewClick() {
        findViewById<ImageView>(R.id.storyiamge_back_iv).onClick { finish() }
        // swallow taps on the background
        findViewById<RelativeLayout?>(R.id.story_imageroot)?.onClick {
        }
        findViewById<ImageView>(R.id.storyimage_more).onClick {
            showTimeFilterWindow()
        }
    }


    private fun initView() {
        // Converts 15 dp to pixels, e.g. a density of 2.0 gives a 30 px gap between pages.
        findViewById<ViewPager>(R.id.story_vp).pageMargin = (15 * resources.displayMetrics.density).toInt()
        findViewById<ViewPager>(R.id.story_vp).adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                // A null list gives zero pages instead of failing.
                return mImgsThumbnailList?.size ?: 0
            }

            override fun isViewFromObject(view: View, mobject: Any): Boolean {
                return view == mobject
            }

            // Each page is a new PhotoView with zooming enabled; a tap on the photo closes the
            // screen.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                mViewpagepos = position
                val view = PhotoView(this@StoryImageActivity)
                view.onClick {
                    finish()
                }
                view.enable()
                view.scaleType = ImageView.ScaleType.FIT_CENTER
                view.showImage(this@StoryImageActivity, mImgsThumbnailList?.get(position))
                container.addView(view)

                return view

            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        // ViewPager clamps an out-of-range mPos to the valid pages.
        findViewById<ViewPager?>(R.id.story_vp)?.setCurrentItem(mPos)
    }


    private fun getIntentData() {
        if (intent.hasExtra("url")) {
            // If "url" is absent, the empty list and start position 0 stay in place; "pos" also
            // defaults to 0.
            mImgsThumbnailList = intent.getSerializableExtra("url") as List<String>
            mPos = intent.getIntExtra("pos", 0)
        }
    }

    private fun showTimeFilterWindow() {
        // Built lazily on the first tap and kept, so later taps only toggle it.
        if (menuPopupWindow == null) {

            val filterOrderView = layoutInflater.inflate(R.layout.dialog_save, null)
            val download = filterOrderView.findViewById<View>(R.id.story_download) as CardView

            download.onClick {
                // The popup is dismissed before the storage check, and the image is chosen from
                // the pager's currentItem at tap time.
                menuPopupWindow?.dismiss()
                checkStoragePermissionSet {
                    mImgsThumbnailList?.get(findViewById<ViewPager>(R.id.story_vp).currentItem)?.let { it1 -> DownLoadSaveImg().donwloadImg(this, it1) }
                }
            }



            menuPopupWindow =
                PopupWindow(filterOrderView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true)

            menuPopupWindow?.setOutsideTouchable(true)
        }

        // Tapping "more" while the popup is open closes it instead of showing it again.
        if (menuPopupWindow != null && menuPopupWindow!!.isShowing) {
            menuPopupWindow?.dismiss()
        } else {
            if (menuAnimator == null) {
                // Grows the popup content from 10% to full scale over 200 ms; the one animator is
                // restarted on each show.
                menuAnimator = ValueAnimator.ofFloat(0.1f, 1.0f)
                menuAnimator?.addUpdateListener { animation ->
                    val animatedValue = animation.animatedValue as Float
                    menuPopupWindow?.contentView?.scaleX = animatedValue
                    menuPopupWindow?.contentView?.scaleY = animatedValue
                }
                menuAnimator?.duration = 200
            }
            menuAnimator?.start()
            menuPopupWindow?.showAsDropDown(findViewById<ImageView>(R.id.storyimage_more))
        }
    }
}
