/*
 * Supplies the three pages of the detail screen's pager: the story, hot tag and game description
 * fragments. Each fragment it creates is also stored in the matching field on the activity, so the
 * activity can reach the live page later.
 */
package net.dalmefen.activity.gamedetail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import net.dalmefen.fragment.gamedescribe.ComputerGameDescribeFragment
import net.dalmefen.fragment.hottag.HotTagFragment
import net.dalmefen.fragment.story.StoryFragment

class GamePagerAdapter(private val activity: NewComputerDetailActivity, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // Any position above 1 falls to the description page, and getCount keeps that position at
        // 2.
        when (position) {
            0 -> {
                activity. mStoryFragment = StoryFragment.newInstance()
                return activity.mStoryFragment!!
            }
            1 -> {
                activity.mHotTagFragment = HotTagFragment.newInstance()
                return activity.mHotTagFragment!!
            }
            else -> {
                activity.mGameDescribeFragment = ComputerGameDescribeFragment.newInstance()
                return activity.mGameDescribeFragment!!
            }
        }
    }
    override fun getCount(): Int {
        return 3
    }

}
