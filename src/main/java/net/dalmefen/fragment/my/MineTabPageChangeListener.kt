/*
 * Ends any load-more in progress on the refresh layout whenever a different tab page is selected.
 * Scroll callbacks are left empty.
 */
package net.dalmefen.fragment.my

import androidx.viewpager.widget.ViewPager

import net.dalmefen.R
import net.dalmefen.view.MyRefreshLayout

class MineTabPageChangeListener(private val fragment: MineFragment): ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {


    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * requireView throws when the fragment has no view, so page selection must not fire after that
     * view is destroyed.
     */
    override fun onPageSelected(position: Int) {
        fragment.requireView().findViewById<MyRefreshLayout>(R.id.mine_refreshLayout).finishLoadmore()
    }
}
