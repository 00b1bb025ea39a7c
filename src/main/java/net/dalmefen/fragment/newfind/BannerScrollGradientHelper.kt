/*
 * Crossfades two stacked banner background images as a pager scrolls, called with the pager's
 * position and offsets on each scroll event. It picks the showing view by its alpha, judges the
 * direction once per scroll, loads the outgoing and incoming URLs once per position and shifts
 * alpha between the two views. When both offsets reach zero it snaps the alphas, loads the settled
 * image, clears the other view and resets the per-scroll state, then calls the listener.
 */
package net.dalmefen.fragment.newfind

import android.content.Context
import android.widget.ImageView
import net.dalmefen.utils.showImage
import kotlin.math.roundToInt

class BannerScrollGradientHelper(private val mBannerCurrentBg: ImageView, private val mBannerWillShowBg: ImageView) {
    private var preOffsetPercent = 0.0f;
    private var currentImageView: ImageView? = null
    private var willShowImageView: ImageView? = null

    private var isJudgeScrollAndSetScrollNextValue = false
    private var bannerWillScrollToNext = true
    /**
     * Position whose image pair is already loaded, so showImage runs once per position rather than
     * on every frame.
     */
    private var preLoadImagePositionOnScrolling = -1
    /**
     * Last settled position; it is never reset, so settling again on the same page is ignored
     * unless a scroll was under way.
     */
    private var preLoadFinalImagePosition = -1;

    fun startGradientByOffsetPercent(
            context: Context,
            position: Int,
            offsetPercent: Float,
            offsetPx: Int,
            imageUrlList: List<String>,
            onScrollFinishListener: () -> Unit,
    ) {
        // imageUrlList must not be empty, because the modulo below divides by size.
        val size = imageUrlList.size
        if (currentImageView == null) {
            currentImageView = getCurrentImageView()
        }
        if (willShowImageView == null) {
            willShowImageView = getWillShowImageView()
        }
        if (offsetPercent > 0.0f && preOffsetPercent > 0.0f) {
            if (!isJudgeScrollAndSetScrollNextValue) {
                isJudgeScrollAndSetScrollNextValue = true
                // A rising offset means the pager is moving to the next page: 0.2 followed by 0.35
                // gives +0.15, so the scroll is forward.
                val offset = offsetPercent - preOffsetPercent
                bannerWillScrollToNext = offset > 0.0f
            }
            if(bannerWillScrollToNext){
                if (preLoadImagePositionOnScrolling != position) {
                    preLoadImagePositionOnScrolling = position;
                    currentImageView?.showImage(context, imageUrlList[position % size])
                    // The modulo wraps the last page to the first: with 3 URLs at position 2, the
                    // incoming view gets URL 0.
                    willShowImageView?.showImage(context, imageUrlList[(position + 1) % size])
                }
                // At offset 0.3 the outgoing view is 0.7 opaque and the incoming one 0.3, so the
                // two alphas always add up to 1.
                currentImageView?.alpha = (1 - offsetPercent)
                willShowImageView?.alpha = offsetPercent
            }else{
                //滚动方向为preValue - value大于0， 表示向后滚动
                if (preLoadImagePositionOnScrolling != position) {
                    preLoadImagePositionOnScrolling = position;
                    currentImageView?.showImage(context, imageUrlList[(position + 1) % size])
                    willShowImageView?.showImage(context, imageUrlList[position % size])
                }
                // Going back, the offset falls from 1 to 0, so the view holding position + 1 fades
                // out as the offset falls.
                currentImageView?.alpha = offsetPercent
                willShowImageView?.alpha = (1 - offsetPercent)
            }
        }
        preOffsetPercent = offsetPercent
        // A scroll has settled when both offsets are zero. The position check stops the finish
        // callbacks from firing twice for the same page, unless a scroll was in progress.
        if(offsetPercent == 0F && offsetPx == 0 &&
                (position != preLoadFinalImagePosition || isJudgeScrollAndSetScrollNextValue)){
            preLoadFinalImagePosition = position
            onTheLastScrollCallback(context, imageUrlList, position)
            onScrollFinishListener()
        }
    }

    private fun onTheLastScrollCallback(
            context: Context,
            imageUrlList: List<String>,
            position: Int
    ) {
        showFinalImage(context, imageUrlList, position)
    }

    private fun showFinalImage(
            context: Context,
            imageUrlList: List<String>,
            position: Int
    ) {
        //结束滚动，设置两张图片从不透明与透明之间，到铺满的操作
        mBannerWillShowBg.alpha = mBannerWillShowBg.alpha.roundToInt() * 1.0f
        mBannerCurrentBg.alpha = mBannerCurrentBg.alpha.roundToInt() * 1.0f
        val currentWillVisibleImageView = if (mBannerWillShowBg.alpha == 1.0f)
            mBannerWillShowBg else mBannerCurrentBg
        // A position past the end of the list falls back to the first URL.
        val finalPosition = if (position >= imageUrlList.size) 0 else position
        val currentWillVisibleImageUrl = imageUrlList[finalPosition]
        //设置最终滚动的图片
        currentWillVisibleImageView.showImage(context, currentWillVisibleImageUrl)
        //清空掉不显示的ImageView图片
        val currentGoneImageView = if (mBannerWillShowBg.alpha == 0.0f)
            mBannerWillShowBg else mBannerCurrentBg
        currentGoneImageView.setImageResource(0)
        // After this reset, the next scroll picks its views again from the snapped alphas.
        resetRecordData()
    }

    private fun resetRecordData() {
        isJudgeScrollAndSetScrollNextValue = false
        preLoadImagePositionOnScrolling = -1
        currentImageView = null
        willShowImageView = null
    }

    private fun getCurrentImageView(): ImageView {
        return if (mBannerCurrentBg.alpha == 1.0f)
            mBannerCurrentBg
        else
            mBannerWillShowBg
    }

    private fun getWillShowImageView(): ImageView {
        return if (mBannerCurrentBg.alpha == 0.0f)
            mBannerCurrentBg
        else
            mBannerWillShowBg
    }
}
