/*
 * Reacts to page changes in the game detail pager. It stores the selected index on the activity,
 * logs the change, records one analytics event per page, and shows the release button on the first
 * two pages but hides it on the third.
 */
package net.dalmefen.activity.gamedetail

import android.view.View
import android.widget.ImageView
import net.dalmefen.R
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent

class GamePageChangeListener(
    private val activity: NewGameDetailActivity
) : OnPageChangeListenerAdapter() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        LogUtil.i(activity.TAG, "onPageSelected$position")
        activity.selectPage = position
        // Any position outside 0 to 2 only updates selectPage and logs, so the button keeps its
        // last visibility.
        when (position) {
            0 -> {
                XrEvent.addEvent("Fun_gamedetail_description")
                activity.findViewById<ImageView>(R.id.newgamedetail_release).visibility =
                    View.VISIBLE
            }
            1 -> {
                XrEvent.addEvent("Fun_gamedetail_blog")
                activity.findViewById<ImageView>(R.id.newgamedetail_release).visibility =
                    View.VISIBLE

            }
            2 -> {
                XrEvent.addEvent("Fun_gamedetail_topic")
                activity.findViewById<ImageView>(R.id.newgamedetail_release).visibility =
                    View.GONE
            }
        }
    }
}
