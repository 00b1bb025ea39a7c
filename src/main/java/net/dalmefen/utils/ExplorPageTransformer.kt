/*
 * Lays out ViewPager2 pages as a stack instead of a side-by-side strip. The page at position 0 is
 * reset. Every other page shrinks with its distance from the centre and has its default slide
 * cancelled, so it stays near the centre. It is then shifted by mScaleOffsetX1 and mScaleOffsetY1,
 * put behind nearer pages through translationZ, and hidden once it is more than two pages away.
 */
package net.dalmefen.utils

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs

class ExplorPageTransformer(
    val mScaleOffsetX1: Int,
    val mScaleOffsetX2: Int,
    val mScaleOffsetY1: Int,
    val mScaleOffsetY2: Int
) : ViewPager2.PageTransformer {

    private val TAG = "ExplorPageTransformer"

    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        val pageHeight = page.height

        if (position == 0F) {
            //页面在中间时，重置属性
            page.scaleX = 1f
            page.scaleY = 1f
            page.translationX = 0F
            page.translationY = 0F
            page.alpha = 1.0f
        }else {

            LogUtil.i(TAG, "position = $position width: $pageWidth height: $pageHeight")
            //剩下情况全部进行平动+缩放
            val scaleParams = if (abs(position) <= 1) {
                0.23f * abs(position)
            }else{
                0.23f + 0.12f * (abs(position) - 1.0f)
            }

            page.scaleX = 1 - scaleParams
            page.scaleY = 1 - scaleParams

            /**
             * 首先判断滑动因子是否大于1（即判断两页滑动还是一页滑动），如果大于1的话就是两页
             * 页面通过偏移量的控制达到内聚外缩的效果
             *
             * 如果没有 > 1 则是同一页面下的滑动，直接平动和缩放即可
             */
            if (abs(position) > 1) {
                /**
                 * 根据position的正负不同，两个页面平动的确定值也不同
                 *
                 * 注：
                 * 偏移量是专门处理平移专用的，也就是说，它每次都是将两个页面推到一个中心位置，
                 * 之后手指所引起的滑动距离，则是通过对于translationX的变换实现
                 */
                var X1 = 0f
                var Y1 = 0f

                if (position < 0) {
                    X1 = -mScaleOffsetX1 + mScaleOffsetX1 * (position + 1) * 0.5f
                } else {
                    X1 = mScaleOffsetX1 + mScaleOffsetX1 * (position - 1) * 0.5f
                }

                // Adds 1.8 × mScaleOffsetY1 for each page beyond the first, on top of the base
                // mScaleOffsetY1 below.
                Y1 = 1.8f * mScaleOffsetY1 * (abs(position) - 1)

                // -width*position cancels ViewPager2's own slide, and X1 then adds the stacked
                // offset. For example, position 1.5 with mScaleOffsetX1 = 100 gives X1 = 100 + 100
                // × 0.5 × 0.5 = 125.
                page.translationX = -page.width * position + X1
                page.translationY = mScaleOffsetY1 + Y1
            }else {
                //抵消页面默认的位移，再加上按position计算的偏移量
                page.translationX = -page.width * position + mScaleOffsetX1 * position
                page.translationY = mScaleOffsetY1 * abs(position)
            }

            // This equals -|position|, so pages farther away draw behind nearer ones.
            page.translationZ = if (position < 0) {
                position
            } else {
                -position
            }

            //设置透明度，超过两页距离时页面消失
            val alpha = if (abs(position) > 2) {
                0.0f
            } else {
                1.0f
            }

            page.alpha = alpha

        }

    }
}
