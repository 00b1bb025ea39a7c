/*
 * Supplies the three pages of the game detail pager and stores each fragment it creates on the
 * activity, so the activity can reach the story, hot tag and description pages directly. The
 * listener for page changes relies on the same index order.
 */
package net.dalmefen.activity.gamedetail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import net.dalmefen.fragment.gamedescribe.ComputerGameDescribeFragment as GameDescribeFragment
import net.dalmefen.fragment.hottag.HotTagFragment
import net.dalmefen.fragment.story.StoryFragment

class GameDetailPagerAdapter(
    private val activity: NewGameDetailActivity,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                val fragment = StoryFragment.newInstance()
                activity.mStoryFragment = fragment
                fragment
            }
            1 -> {
                val fragment = HotTagFragment.newInstance()
                activity.mHotTagFragment = fragment
                fragment
            }
            else -> {
                // Every position other than 0 or 1 gives the description page; getCount keeps
                // positions within 0 to 2.
                val fragment = GameDescribeFragment.newInstance()
                activity.mGameDescribeFragment = fragment
                fragment
            }
        }
    }

    override fun getCount(): Int = 3
}
