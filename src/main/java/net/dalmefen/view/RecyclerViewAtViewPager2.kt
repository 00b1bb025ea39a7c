/*
 * A RecyclerView that turns off scrolling of its nearest NoScrollViewPager ancestor when a touch
 * goes down and turns it back on at up or cancel. Every event is still passed on to normal
 * RecyclerView handling.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent

import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.utils.LogUtil

class RecyclerViewAtViewPager2 : RecyclerView {

    private val TAG = "RecyclerViewAtViewPager2"
    /**
     * This is the search cursor for that ancestor; once a pager is found it stays cached, so later
     * events skip the walk.
     */
    private var mViewParent: ViewParent? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                setViewPageScrollEnable(false)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setViewPageScrollEnable(true)
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Climbs one parent per recursive call; e.g. RecyclerView in a FrameLayout in a
     * NoScrollViewPager: the first call caches the FrameLayout and the recursive call steps to the
     * pager and toggles it. With no pager above, the cursor ends null and the next event restarts
     * from the direct parent.
     */
    private fun setViewPageScrollEnable(isEnable: Boolean) {
        mViewParent?.let {
            if (it is NoScrollViewPager) {
                it.setScrollEnable(isEnable)
            } else {
                mViewParent = mViewParent?.parent
                if (mViewParent != null) {
                    setViewPageScrollEnable(isEnable)
                }
            }
        } ?: let {
            mViewParent = parent
            if (mViewParent is NoScrollViewPager) {
                (mViewParent as NoScrollViewPager).setScrollEnable(isEnable)
            } else if (mViewParent != null) {
                setViewPageScrollEnable(isEnable)
            }
        }

        LogUtil.i(TAG, "mViewParent:$mViewParent")
    }


}
