/*
 * Reacts to page selection on the detail screen's pager. Each selection is logged, saved into the
 * activity's selectPage and reported as an analytics event for that page. The release image is
 * shown on pages 0 and 1 and hidden on page 2.
 */
package net.dalmefen.activity.gamedetail

import android.view.View
import android.widget.ImageView

import net.dalmefen.R
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent

class PageChangeListener(private val activity: NewComputerDetailActivity) : OnPageChangeListenerAdapter() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        LogUtil.i(activity.TAG, "onPageSelected" + position)
        activity.selectPage = position
        // Positions outside 0 to 2 still update selectPage, but they fire no event and leave the
        // image as it is.
        when (position) {
            0 -> {
                XrEvent.addEvent("Fun_gamedetail_description")
                activity. findViewById<ImageView>(R.id.newgamedetail_release).visibility = View.VISIBLE
            }
            1 -> {
                XrEvent.addEvent("Fun_gamedetail_blog")
                activity. findViewById<ImageView>(R.id.newgamedetail_release).visibility = View.VISIBLE
            }
            2 -> {
                XrEvent.addEvent("Fun_gamedetail_topic")
                activity. findViewById<ImageView>(R.id.newgamedetail_release).visibility = View.GONE
            }
        }


    }
}
