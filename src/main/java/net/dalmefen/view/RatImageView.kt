/*
 * Spins the image endlessly while attached to a window: attaching starts a rotation animator on
 * the view's rotation property, and detaching cancels it.
 */
package net.dalmefen.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RatImageView : AppCompatImageView {
    // 当前的旋转动画，用于停止
    private var rotationAnimator: ObjectAnimator? = null

    constructor(context: Context, attributeSet: AttributeSet) :super(context, attributeSet){

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // View添加到窗口时开始动画
        startRotation(2000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // View被移出窗口时停止动画
        stopRotation()
    }

    /**
     * The duration is milliseconds per full 0 to 360 degree turn.
     */
    fun startRotation(duration: Long = 2000) {
        val rotation = ObjectAnimator.ofFloat(this, "rotation", 0.0f, 360.0f).apply {
            this.duration = duration
            // A repeat count of -1 is ObjectAnimator.INFINITE, so the spin only ends through
            // stopRotation.
            this.repeatCount = -1
        }
        rotationAnimator = rotation
        rotation.start()
    }

    fun stopRotation() {
        rotationAnimator?.cancel()
        // Clearing the reference makes a repeated stopRotation call do nothing.
        rotationAnimator = null
        this.clearAnimation()
    }
}
