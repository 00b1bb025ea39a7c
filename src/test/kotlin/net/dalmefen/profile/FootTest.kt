/*
 * Exercises the footprint screen. It opens FootActivity, waits for five rows (day headings and
 * game names), and reads each row as whichever text it has. One test long-clicks the last game and
 * confirms in the delete sheet. It checks that the server got that game's id and that the emptied
 * day's heading went with it. The other test clears everything through the top menu's dialog. Both
 * open the screen again through reopened to see that the server kept the change.
 */
package net.dalmefen.profile

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.foot.FootActivity
import net.dalmefen.fragment.my.collect.CollectDeleteFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Footprints: viewed games grouped by day; deleting one, and clearing all. */
@RunWith(RobolectricTestRunner::class)
class FootTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /**
     * Heading rows and game rows use different layouts, so each row gives the text of whichever
     * view it has; a row with neither fails the test.
     */
    private fun texts(list: RecyclerView) = rows(list).map {
        (it.findViewById<TextView>(R.id.item_foot_grouptitle) ?: it.findViewById(R.id.item_foot_name)).text.toString()
    }

    @Test
    fun gamesAreGroupedByDayAndDeletingADaysLastGameDropsItsHeading() {
        val screen = Robolectric.buildActivity(FootActivity::class.java).setup().get()
        val list = screen.findViewById<VeilRecyclerFrameView>(R.id.foot_rv).getRecyclerView()
        // Five rows: two headings and three games, in the order the next assertion lists.
        idleUntil("the footprints") { list.adapter?.itemCount == 5 }
        assertEquals(listOf("今天", "星际远征", "赛车传奇", "昨天", "像素农场"), texts(list))

        // Index 4 is the only game under the second heading, so deleting it leaves that heading
        // with nothing under it.
        rows(list)[4].performLongClick()
        val ask = idleFor("the delete sheet") { screen.supportFragmentManager.fragments.filterIsInstance<CollectDeleteFragment>().firstOrNull()?.view }
        ask.findViewById<View>(R.id.collectdelete_sure).performClick()
        // Five rows minus the game and its now-empty heading leaves three.
        idleUntil("the delete") { list.adapter?.itemCount == 3 }
        assertEquals("1003", backend.server.calls("hmApi/deleteUserHistoryById.json").last().params["gameId"])
        assertEquals(listOf("今天", "星际远征", "赛车传奇"), texts(list))
        assertEquals(listOf("今天", "星际远征", "赛车传奇"), texts(reopened(3)))
    }

    @Test
    fun clearingAllAsksFirstAndEmptiesTheList() {
        val screen = Robolectric.buildActivity(FootActivity::class.java).setup().get()
        val list = screen.findViewById<VeilRecyclerFrameView>(R.id.foot_rv).getRecyclerView()
        idleUntil("the footprints") { list.adapter?.itemCount == 5 }
        screen.findViewById<View>(R.id.top_menu_iv).performClick()
        idle()
        // The clear-all confirmation is a plain dialog, not a fragment, so it is reached through
        // ShadowDialog's latest dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).performClick()
        idleUntil("the clear") { backend.server.calls("hmApi/deleteUserAllHistory.json").isNotEmpty() }
        idleUntil("the empty list") { (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.isEmpty() }
        reopened(0)
    }

    /** The footprints opened again, once the stand-in's list is shown: [count] rows. */
    private fun reopened(count: Int): RecyclerView {
        // Earlier calls are counted first, so the wait below is for the call this new screen
        // makes, not one already answered.
        val asked = backend.server.calls("hmApi/getUserHistoryList.json").size
        val list = Robolectric.buildActivity(FootActivity::class.java).setup().get().findViewById<VeilRecyclerFrameView>(R.id.foot_rv).getRecyclerView()
        idleUntilAnswered(backend.server, "hmApi/getUserHistoryList.json", asked + 1)
        // The data size must match what the calling test left: 3 after one delete, 0 after
        // clearing all.
        assertEquals(count, (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size)
        return list
    }
}
