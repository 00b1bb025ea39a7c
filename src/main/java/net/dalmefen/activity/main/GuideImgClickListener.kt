/*
 * Cycles the guide image through the stored index on the activity, which persists between clicks.
 */
package net.dalmefen.activity.main

import android.view.View
import android.widget.ImageView

import net.dalmefen.R
import net.dalmefen.utils.ScreenUtil

/**
 * Advances the main-page guide image on each click and dismisses the guide window after the last one.
 */
class GuideImgClickListener(private val mainActivity: MainActivity, private val imageView: ImageView) : (View) -> Unit {
    override fun invoke(it: View) {
        // Index 0 shows the second image and index 1 the third, and each step increments the
        // index, so the third click (index 2 or more) dismisses the window.
        when (mainActivity.curGuideImgInex) {
            1 -> {
                // Tablets get the larger variant of each image.
                imageView.setImageResource(if (ScreenUtil.isPad(mainActivity)) R.mipmap.guide_main_3_big else R.mipmap.guide_main_3)
                mainActivity.curGuideImgInex++
            }
            0 -> {
                imageView.setImageResource(if (ScreenUtil.isPad(mainActivity)) R.mipmap.guide_main_2_big else R.mipmap.guide_main_2)
                mainActivity.curGuideImgInex++
            }
            else -> mainActivity.guideImgWindow.dismiss()
        }
    }
}
