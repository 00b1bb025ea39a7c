/*
 * A ScrollView that passes every scroll position change to one registered callback, with the new
 * and old offsets unchanged. For example, scrolling down 120 px from the top gives t=120 and
 * oldt=0.
 */
package net.dalmefen.fragment.my

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 *
 * 可监听实时滚动位置的 ScrollView
 *
 */
class ObservableScrollView : ScrollView {
    /**
     * Holds at most one listener; each set call replaces the previous one, and the setter takes no
     * null, so it cannot be cleared.
     */
    private var mOnObservableScrollViewScrollChanged: OnObservableScrollViewScrollChanged? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    /**
     * ObservableScrollView 的回调接口
     */
    interface OnObservableScrollViewScrollChanged {
        // 每次滚动位置变化时回调
        fun onObservableScrollViewScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    /**
     * 设置滚动接口
     */
    fun setOnObservableScrollViewScrollChanged(onObservableScrollViewScrollChanged: OnObservableScrollViewScrollChanged) {
        mOnObservableScrollViewScrollChanged = onObservableScrollViewScrollChanged
    }

    // 重写 onScrollChanged 方法
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The base ScrollView handling runs before the listener is told; with no listener set,
        // nothing else happens.
        super.onScrollChanged(l, t, oldl, oldt)
        if (mOnObservableScrollViewScrollChanged != null) {
            mOnObservableScrollViewScrollChanged!!.onObservableScrollViewScrollChanged(l, t, oldl, oldt)
        }
    }
}
