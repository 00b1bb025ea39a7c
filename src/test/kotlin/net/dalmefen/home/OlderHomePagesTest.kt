/*
 * Each test hosts one older page inside a freshly built main screen and waits until its lists or
 * views fill from BackendRule's answers. host() makes the page ready synchronously, with showNow
 * for DialogFragment pages and commitNow onto android.R.id.content for the rest, so requireView()
 * works as soon as it returns. It then sets the page's user-visible hint, as a pager would when
 * the page comes into view. Counts are read with a default of 0 while an adapter is still unset,
 * so a wait simply goes on instead of failing.
 */
package net.dalmefen.home

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.cloudhome.CloudHomeFragment
import net.dalmefen.fragment.gameexperience.GameExperienceFragment
import net.dalmefen.fragment.homenews.HomeGameNewsFragment
import net.dalmefen.fragment.honcafe.HonCafeFragment
import net.dalmefen.fragment.community.CommunityFragment
import net.dalmefen.activity.hottag.HotTagActivity
import net.dalmefen.fragment.newcommunity.NewCommunityFragment
import net.dalmefen.fragment.newguide.NewGuideFragment
import net.dalmefen.fragment.playnow.PlayNowFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The older home pages (no tab hosts them any more), each in the main screen it was made for. */
@RunWith(RobolectricTestRunner::class)
class OlderHomePagesTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun settings() = loadStartSettings()

    /** Adds the page to a main screen (a sheet page is shown as the sheet it is) and makes it the visible page. */
    @Suppress("DEPRECATION")
    private fun <F : Fragment> host(fragment: F): F {
        // Each call builds a new MainActivity, so pages never share a host.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (fragment is androidx.fragment.app.DialogFragment) {
            // showNow commits at once, so the sheet's view exists when host returns.
            fragment.showNow(main.supportFragmentManager, "page")
        } else {
            // commitNow commits synchronously, unlike commit, so the view is created before the
            // next line.
            main.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }
        // The setter is deprecated, which is why the method suppresses the warning.
        fragment.userVisibleHint = true
        return fragment
    }

    @Test
    fun cloudHomeShowsTheHotGames() {
        val page = host(CloudHomeFragment.newInstance())
        val hot = page.requireView().findViewById<RecyclerView>(R.id.home_hotgame_rl)
        idleUntil("the hot games") { (hot.adapter?.itemCount ?: 0) > 0 }
        assertTrue(backend.server.calls("homePageInfo.json").isNotEmpty())
    }

    @Test
    fun experienceListsThePlayersGames() {
        val page = host(GameExperienceFragment())
        val list = page.requireView().findViewById<VeilRecyclerFrameView>(R.id.gameexperience_rv).getRecyclerView()
        // The default answer is expected to give exactly three games.
        idleUntil("the games") { list.adapter?.itemCount == 3 }
    }

    @Test
    fun guidePageShowsTheWeeklyPick() {
        val page = host(NewGuideFragment())
        idleUntil("the weekly pick") { page.requireView().findViewById<TextView>(R.id.guidegame_name_iv).text.isNotEmpty() }
        // The weekly pick's name fills first, then the guide list is expected to hold two items.
        assertEquals(2, page.requireView().findViewById<RecyclerView>(R.id.newguide_recycler).adapter?.itemCount)
    }

    @Test
    fun cafePageListsTheComputersInUse() {
        LoginManager.setToken("token-1")
        val page = host(HonCafeFragment())
        val list = page.requireView().findViewById<VeilRecyclerFrameView>(R.id.cafe_usinglist).getRecyclerView()
        // The adapter count can be set before the rows are laid out.
        idleUntil("the computers") { (list.adapter?.itemCount ?: 0) >= 2 }
        // Waits separately for the first row's view, since findViewByPosition gives null until
        // layout has run.
        val row = idleFor("the first computer") { list.layoutManager?.findViewByPosition(0) }
        assertEquals("网吧电脑一号", row.findViewById<TextView>(R.id.item_cafe_name_tv).text.toString())
    }

    @Test
    fun playNowShowsTheFastPlayComputersAndCafes() {
        val page = host(PlayNowFragment())
        val computers = page.requireView().findViewById<VeilRecyclerFrameView>(R.id.playnow_computer_vrf).getRecyclerView()
        val cafes = page.requireView().findViewById<VeilRecyclerFrameView>(R.id.playnow_netbar_vrf).getRecyclerView()
        idleUntil("computers and cafes") { (computers.adapter?.itemCount ?: 0) > 0 && (cafes.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun nativeCommunityShowsItsPagesAndUnreadCount() {
        LoginManager.setToken("token-1")
        val page = host(NewCommunityFragment.newInstance())
        val tip = page.requireView().findViewById<TextView>(R.id.tv_newcommunity_tip_white)
        idleUntil("the unread count") { tip.visibility == View.VISIBLE }
        assertEquals("1", tip.text.toString())
        // The community pager is expected to have four pages.
        assertEquals(4, page.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.nvp_newcommunity).adapter?.count)
    }

    @Test
    fun gameNewsShowsTheChosenGamesAsTabsAndTheBanner() {
        val page = host(HomeGameNewsFragment())
        val tabs = page.requireView().findViewById<RecyclerView>(R.id.homegamenews_tab_rv)
        idleUntil("the chosen games' tabs") { (tabs.adapter?.itemCount ?: 0) >= 2 }
        idleUntil("the banner") { page.requireView().findViewById<View>(R.id.homegamenews_bannerlayout).visibility == View.VISIBLE }
        assertTrue(backend.server.calls("listChooseGame.json").isNotEmpty())
    }

    @Test
    fun communityPlaceholderPageOpens() {
        val page = host(CommunityFragment.newInstance())
        // Only checks that the page's view was created.
        assertTrue(page.view != null)
    }

    @Test
    fun hotTagListOpensWithItsList() {
        // This screen is a standalone activity, so it is built directly rather than through
        // host().
        val tags = Robolectric.buildActivity(HotTagActivity::class.java).setup().get()
        assertTrue(tags.findViewById<VeilRecyclerFrameView>(R.id.uninstall_gamepre_story_gusee_rv).getRecyclerView().adapter is net.dalmefen.activity.hottag.HotTagAdapter)
    }
}
