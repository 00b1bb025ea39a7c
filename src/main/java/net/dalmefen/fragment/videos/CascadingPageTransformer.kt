/*
 * Lays out ViewPager2 pages as a stack: the current page and pages to its left move normally,
 * while pages to the right are pulled back over the current one, shrunk slightly and drawn beneath
 * it.
 */
package net.dalmefen.fragment.videos

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import net.dalmefen.utils.LogUtil

class CascadingPageTransformer(val mScaleOffsetX:Int, val mScaleOffsetY:Int) :
    ViewPager2.PageTransformer {
    private val TAG = "CascadingPageTransformer"

    override fun transformPage(page: View, position: Float) {
        LogUtil.i(TAG, "transformPage position:$position")
        if (position <= 0) {
            page.translationX = 0f
            page.scaleX = 1f
            page.scaleY = 1f
            page.translationY = 0f
            page.translationX = (page.width * position)
            // Z is -position, so pages further left get higher Z and draw on top of pages to their
            // right.
            page.translationZ = -position
        } else {
            val scale = 1 - 0.03f * position
            page.scaleX = scale
            page.scaleY = scale

            // With position 1 and mScaleOffsetX 20, translationX is -width + 20, so the next page
            // sits 20 px right of the current one at 0.97 scale.
            page.translationX = (-(page.width) * position + mScaleOffsetX * position)
            page.translationY = 0.015f * position
            page.translationZ = -position

        }
    }

}
