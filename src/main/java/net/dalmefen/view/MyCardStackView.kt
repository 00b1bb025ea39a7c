/*
 * A CardStackView that turns off scrolling in the nearest NoScrollViewPager ancestor while a touch
 * is down on it. It turns scrolling back on at release or cancel and always passes the event on to
 * the normal dispatch.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent

import com.yuyakaido.android.cardstackview.CardStackView

import net.dalmefen.utils.LogUtil

class MyCardStackView : CardStackView {
    private val TAG = "MyCardStackView"
    private var mViewParent: ViewParent? = null
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> setViewPageScrollEnable(false)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> setViewPageScrollEnable(true)
            else -> {
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Climbs the parent chain from the cached mViewParent until it finds a NoScrollViewPager,
     * which stays cached so later calls skip the climb. If the top is reached without a match, the
     * cache ends null and the next call starts again from the direct parent. Each level of the
     * climb logs once.
     */
    private fun setViewPageScrollEnable(isEnable: Boolean) {
        if (mViewParent==null){
            mViewParent = parent
            if (mViewParent is NoScrollViewPager){
                (mViewParent as NoScrollViewPager).setScrollEnable(isEnable)
            }else if (mViewParent != null){
                setViewPageScrollEnable(isEnable)
            }
        }else if (mViewParent is NoScrollViewPager){
            (mViewParent as NoScrollViewPager).setScrollEnable(isEnable)
        }else{
            mViewParent = mViewParent!!.parent
            if (mViewParent != null) setViewPageScrollEnable(isEnable)
        }
        LogUtil.i(TAG,"mViewParent:"+mViewParent)
    }

}
