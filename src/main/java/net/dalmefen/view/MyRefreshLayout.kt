/*
 * SmartRefreshLayout subclass that reports each spinner movement to one optional
 * OnSpinnerMoveListener, after the base class has moved the spinner, and logs each step. Rebound
 * animation frames are routed through moveSpinner as well, but only after initView has swapped in
 * the logging listener.
 */
package net.dalmefen.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.dalmefen.utils.LogUtil

class MyRefreshLayout : SmartRefreshLayout {
    private val TAG = "MyRefreshLayout"
    private var spinnerListener: OnSpinnerMoveListener? = null

    constructor(context: Context?): super(context)

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)  : super(context, attrs, defStyleAttr)

    /**
     * Must be called explicitly, since no constructor runs it; it replaces the rebound listener
     * with one that logs and moves the spinner.
     */
    fun initView() {
        reboundUpdateListener = ValueAnimator.AnimatorUpdateListener {
          LogUtil.i(TAG,"animValue:"+it.animatedValue)
          // The cast assumes the animator produces Int values; any other value type throws
          // ClassCastException.
          moveSpinner(it.animatedValue as Int, true)
        }
    }
    
    fun setSpinnerListener(listener: OnSpinnerMoveListener) {
        // Only one listener is held, so each call replaces the previous one.
        spinnerListener = listener
    }

    override fun moveSpinner(spinner: Int, isAnimator: Boolean) {

        // The base class moves the spinner first, so the listener sees the new position.
        super.moveSpinner(spinner, isAnimator)
        LogUtil.i(TAG,"moveSpinner:"+spinner + " isAnimator:" + isAnimator )
        spinnerListener?.onSpinnerMove(spinner)
    }
}
