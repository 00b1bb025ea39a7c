package net.dalmefen.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import net.dalmefen.R
import net.dalmefen.activity.focusfans.FocusFansActivity
import net.dalmefen.activity.focusfans.UpdataAttentionSheet
import net.dalmefen.fragment.focusfansfans.FansffFragment
import net.dalmefen.fragment.focusfansfocus.FocusffFragment
import net.dalmefen.view.NoScrollViewPager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Following and fans: the counts on the tabs, the following list, follow and unfollow. */
@RunWith(RobolectricTestRunner::class)
class FocusFansTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /** Opened as the profile page opens it: own lists, on the following tab. */
    private fun open(): Pair<FocusFansActivity, FocusffFragment> {
        val asked = backend.server.calls("getUserAttention.json").size
        val screen = Robolectric.buildActivity(FocusFansActivity::class.java, Intent().putExtra("type", 1).putExtra("fromtype", 1)).setup().get()
        val list = idleFor("the following list") { screen.supportFragmentManager.fragments.filterIsInstance<FocusffFragment>().firstOrNull() }
        // The page loads twice at start (when the pager makes it and on resume); let both land.
        idleUntilAnswered(backend.server, "getUserAttention.json", asked + 2)
        return screen to list
    }

    @Test
    fun tabsCountTheListsAndTheListShowsTheFollowedUsers() {
        val (screen, list) = open()
        idleUntil("the counts") { screen.tabfocustextcount?.text == "1" }
        assertEquals("2", screen.tabfanstextcount?.text.toString())
        val rows = rows(list.requireView().findViewById<RecyclerView>(R.id.focus_recycler))
        assertEquals(listOf("玩家3"), rows.map { it.findViewById<TextView>(R.id.item_focusfans_nickname).text.toString() })
        assertEquals("1", backend.server.calls("getUserAttention.json").last().params["type"])
    }

    @Test
    fun aMutualRowAsksBeforeUnfollowingAndTheListOpenedAgainDropsTheUser() {
        val (_, list) = open()
        val row = rows(list.requireView().findViewById<RecyclerView>(R.id.focus_recycler)).single()

        // Status "3" (mutual) asks first; only the sheet's confirm sends the unfollow.
        row.findViewById<View>(R.id.item_focusfans_status).performClick()
        idle()
        assertEquals(0, backend.server.calls("updateAuthorAttention.json").size)
        val sheet = idleFor("the confirm sheet") { list.childFragmentManager.fragments.filterIsInstance<UpdataAttentionSheet>().firstOrNull()?.view }
        sheet.findViewById<View>(R.id.focus_sure).performClick()
        idleUntil("the unfollow") { backend.server.calls("updateAuthorAttention.json").size == 1 }
        backend.server.calls("updateAuthorAttention.json").last().let {
            assertEquals("0", it.params["type"])
            assertEquals("1003", it.params["authorId"])
        }
        // The row takes the status the server answers.
        idleUntil("the row's new status") { list.mFocusffAdapter!!.data[0].mutualAttention == "2" }
        assertEquals("关注", rows(list.requireView().findViewById(R.id.focus_recycler))[0].findViewById<TextView>(R.id.item_focusfans_status).text.toString())

        // The unfollow is kept: the list opened again no longer holds the user, nor counts them.
        val (screen, again) = open()
        assertEquals(emptyList<String>(), again.mFocusffAdapter!!.data.map { it.nickname })
        idleUntil("the count") { screen.tabfocustextcount?.text == "0" }
    }

    @Test
    fun anAuthorsFansTabListsThatAuthorsFansAndFollowsOneBackAndTheListsKeepIt() {
        // Opened as the video author page opens it: that author's lists, on the fans tab.
        fun fans(author: String): Pair<FocusFansActivity, RecyclerView> {
            val intent = Intent().putExtra("autherId", author).putExtra("autherName", "").putExtra("type", 2).putExtra("fromtype", 2)
            val screen = Robolectric.buildActivity(FocusFansActivity::class.java, intent).setup().get()
            assertEquals(1, screen.findViewById<NoScrollViewPager>(R.id.focusfans_viewpager).currentItem)
            val fans = idleFor("the fans page") { screen.supportFragmentManager.fragments.filterIsInstance<FansffFragment>().firstOrNull() }
            val list = fans.requireView().findViewById<RecyclerView>(R.id.focus_recycler)
            idleUntil("the fans") { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
            return screen to list
        }
        fun names(list: RecyclerView) = rows(list).mapNotNull { it.findViewById<TextView>(R.id.item_focusfans_nickname)?.text?.toString() }
        val (screen, list) = fans("2002")
        backend.server.calls("getUserFans.json").last().let {
            assertEquals("2002", it.params["authorId"])
            assertEquals("2", it.params["type"])
        }
        // 2002's own fans and counts, not the signed-in user's.
        assertEquals(listOf("玩家1"), names(list))
        idleUntil("the counts") { screen.tabfanstextcount?.text == "1" && screen.tabfocustextcount?.text == "2" }

        // A fan not followed ("2") is followed at once.
        rows(list)[0].findViewById<View>(R.id.item_focusfans_status).performClick()
        idleUntil("the follow") { backend.server.calls("updateAuthorAttention.json").isNotEmpty() }
        backend.server.calls("updateAuthorAttention.json").last().let {
            assertEquals("1", it.params["type"])
            assertEquals("2001", it.params["authorId"])
            assertEquals("2", it.params["myFans"])
        }
        // The follow is kept: the fans opened again show it, the own following list holds the user,
        // and the followed user's fans hold the signed-in user.
        idleUntilAnswered(backend.server, "updateAuthorAttention.json")
        assertEquals("已关注", rows(fans("2002").second)[0].findViewById<TextView>(R.id.item_focusfans_status).text.toString())
        val (own, following) = open()
        assertEquals(listOf("玩家1", "玩家3"), following.mFocusffAdapter!!.data.map { it.nickname })
        idleUntil("the count") { own.tabfocustextcount?.text == "2" }
        val (followed, itsFans) = fans("2001")
        assertEquals(listOf("示例玩家", "星海", "极速"), names(itsFans))
        idleUntil("its count") { followed.tabfanstextcount?.text == "3" }
    }
}
