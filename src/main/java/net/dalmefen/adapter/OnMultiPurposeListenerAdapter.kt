/*
 * Gives every OnMultiPurposeListener callback of the SmartRefresh layout an empty default body, so
 * an implementer overrides only the pull, release, finish, state or refresh events it cares about.
 * Because this is an interface with default methods rather than an abstract class, a class can
 * implement it while still extending another superclass.
 */
package net.dalmefen.adapter

import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener

interface OnMultiPurposeListenerAdapter : OnMultiPurposeListener {
    override fun onHeaderPulling(header: RefreshHeader?, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
    }

    override fun onHeaderReleased(header: RefreshHeader?, headerHeight: Int, extendHeight: Int) {
    }

    override fun onHeaderReleasing(header: RefreshHeader?, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
    }

    override fun onHeaderStartAnimator(header: RefreshHeader?, headerHeight: Int, extendHeight: Int) {
    }

    override fun onHeaderFinish(header: RefreshHeader?, success: Boolean) {
    }

    override fun onFooterPulling(footer: RefreshFooter?, percent: Float, offset: Int, footerHeight: Int, extendHeight: Int) {
    }

    override fun onFooterReleased(footer: RefreshFooter?, footerHeight: Int, extendHeight: Int) {
    }

    override fun onFooterReleasing(footer: RefreshFooter?, percent: Float, offset: Int, footerHeight: Int, extendHeight: Int) {
    }

    override fun onFooterStartAnimator(footer: RefreshFooter?, footerHeight: Int, extendHeight: Int) {
    }

    override fun onFooterFinish(footer: RefreshFooter?, success: Boolean) {
    }

    override fun onStateChanged(refreshLayout: RefreshLayout?, oldState: RefreshState?, newState: RefreshState?) {
    }

    /**
     * The refresh and load-more triggers are empty too, so an implementer that must react to them
     * has to override them; nothing here ends the refresh.
     */
    override fun onRefresh(refreshlayout: RefreshLayout?) {
    }

    override fun onLoadmore(refreshlayout: RefreshLayout?) {
    }

}
