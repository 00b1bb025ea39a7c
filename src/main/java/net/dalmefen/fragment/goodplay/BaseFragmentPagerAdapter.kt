/*
 * Feeds a pager a fixed fragment list, counting pages by the titles list and rebuilding every page
 * whenever the data set changes.
 */
package net.dalmefen.fragment.goodplay

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

open class BaseFragmentPagerAdapter(private val fm: FragmentManager, private val mFragments: List<Fragment>?, private val mTitles: List<GoodPlayTypeBean>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return mFragments!![position]
    }


    override fun getCount(): Int {

        // The count follows the titles, so mFragments needs at least this many entries.
        return mTitles.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
