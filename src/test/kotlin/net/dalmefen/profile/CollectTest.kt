/*
 * Tests the my-collections screen and the collected games on my page against the backend.
 * collectedGames builds MyCollectActivity and waits for a row count on the games tab; deleteGame
 * builds on it by long-pressing a row and accepting the delete sheet, leaving the caller to wait
 * for the result. Other tests switch tabs with the radio buttons, collect and uncollect a game
 * from its detail page, and bookmark posts from theirs. The rest watch the loading dialog and a
 * refused delete. Changes are checked on the server's side by opening the screen anew.
 */
package net.dalmefen.profile

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.dynamic.DynamicDetailActivity
import net.dalmefen.activity.allgamedetail.HpcPreinsatllGameDetailActivity
import net.dalmefen.fragment.my.Mine_GameFragment
import net.dalmefen.fragment.my.collect.CollectDeleteFragment
import net.dalmefen.fragment.my.collect.Collect_DynamicFragment
import net.dalmefen.fragment.my.collect.Collect_GameFragment
import net.dalmefen.fragment.my.collect.Collect_ModFragment
import net.dalmefen.fragment.my.collect.Collect_ShopFragment
import net.dalmefen.fragment.my.collect.MyCollectActivity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.view.dialog.ProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** My collections: games (with delete), posts, shops and mods, one tab each. */
@RunWith(RobolectricTestRunner::class)
class CollectTest {
    /**
     * Rule field, so each test has its own backend server.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /**
     * Returns the first fragment of type T once there is one; it does not wait for that fragment's
     * view.
     */
    private inline fun <reified T> page(screen: MyCollectActivity): T =
        idleFor("the page") { screen.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull() }

    /**
     * The id names a VeilRecyclerFrameView, so its inner RecyclerView's adapter is used for its
     * data.
     */
    private fun adapter(root: View, list: Int) = root.findViewById<VeilRecyclerFrameView>(list).getRecyclerView().adapter as BaseQuickAdapter<*, *>

    /**
     * Reads each shown row's collected name.
     */
    private fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.item_collect_name).text.toString() }

    /** The games tab of my collections, once it lists [count] games. */
    private fun collectedGames(count: Int): Pair<Collect_GameFragment, RecyclerView> {
        // A new activity on each call, so the list is fetched again.
        val screen = Robolectric.buildActivity(MyCollectActivity::class.java).setup().get()
        val games = page<Collect_GameFragment>(screen)
        val list = games.requireView().findViewById<VeilRecyclerFrameView>(R.id.collectgame_rv).getRecyclerView()
        // Waits for exactly count rows.
        idleUntil("the games") { list.adapter?.itemCount == count }
        return games to list
    }

    /** The games tab with the stand-in's three collected games, and [row] asked to be deleted. */
    private fun deleteGame(row: Int): RecyclerView {
        val (games, list) = collectedGames(3)
        assertEquals(listOf("星际远征", "赛车传奇", "像素农场"), names(list))

        // The long press opens the delete sheet among the games tab's child fragments.
        rows(list)[row].performLongClick()
        val ask = idleFor("the delete sheet") { games.childFragmentManager.fragments.filterIsInstance<CollectDeleteFragment>().firstOrNull()?.view }
        // The sure button is clicked and the list returned before the delete is answered.
        ask.findViewById<View>(R.id.collectdelete_sure).performClick()
        return list
    }

    @Test
    fun collectedGamesAreListedAndALongPressDeletesOneAfterConfirming() {
        // Row 1 is the second game, with collect id 3002.
        val list = deleteGame(1)
        // Three rows less the deleted one leave two.
        idleUntil("the delete") { list.adapter?.itemCount == 2 }
        assertEquals("3002", backend.server.calls("hmApi/deleteUserCollectById.json").last().params["fid"])
        assertEquals(listOf("星际远征", "像素农场"), names(list))
        // Reopened, the stand-in lists the game no more.
        assertEquals(listOf("星际远征", "像素农场"), names(collectedGames(2).second))
    }

    @Test
    fun twoGamesDeletedBeforeTheFirstAnswerAreTheTwoRemoved() {
        // Each delete answer is held back 1000, so both deletes are sent while the list still
        // shows all three rows.
        backend.server.delay("hmApi/deleteUserCollectById.json", 1000)
        val (games, list) = collectedGames(3)
        // Rows 0 and 1 are pressed in turn; with the answers held, row 1 is still the second game
        // when it is pressed.
        for (row in 0..1) {
            rows(list)[row].performLongClick()
            val ask = idleFor("the delete sheet") { games.childFragmentManager.fragments.filterIsInstance<CollectDeleteFragment>().firstOrNull()?.view }
            ask.findViewById<View>(R.id.collectdelete_sure).performClick()
        }
        // Both removals must land, leaving only the third game.
        idleUntil("both deletes") { list.adapter?.itemCount == 1 }
        assertEquals(listOf("像素农场"), names(list))
    }

    /** The titles in my page's collected games, opened anew. */
    private fun myCollectedGames(): List<String> {
        // Counted first, so the wait below needs one call more than were already made.
        val asked = backend.server.calls("moonBox/myGameList.json").size
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // My page's games tab, made with true and id 1001, is added straight to a bare activity's
        // content.
        val tab = Mine_GameFragment.newInstance(true, "1001")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // The collected button makes the tab ask for its list.
        tab.requireView().findViewById<View>(R.id.minegame_collect).performClick()
        idleUntilAnswered(backend.server, "moonBox/myGameList.json", asked + 1)
        return rows(tab.requireView().findViewById<VeilRecyclerFrameView>(R.id.minecollect_rv).getRecyclerView())
            .map { it.findViewById<TextView>(R.id.item_minegame_title).text.toString() }
    }

    @Test
    fun aGameCollectedOnItsPageIsListedInMyPagesCollectedGamesUntilUncollected() {
        assertEquals(listOf("星际远征", "赛车传奇"), myCollectedGames())
        // Game 1003, passed by id and name.
        val intent = Intent(RuntimeEnvironment.getApplication(), HpcPreinsatllGameDetailActivity::class.java).putExtra("gameid", "1003").putExtra("gamename", "像素农场")
        val game = Robolectric.buildActivity(HpcPreinsatllGameDetailActivity::class.java, intent).setup().windowFocusChanged(true).get()
        // The game's info must be answered before the like button is tapped.
        idleUntilAnswered(backend.server, "fun/installGameInfo.json")
        game.findViewById<View>(R.id.game_installlike_rl).performClick()
        idleUntilAnswered(backend.server, "moonBox/addMoonboxFavorites.json")
        // The newly collected game leads, before the two already there.
        assertEquals(listOf("像素农场", "星际远征", "赛车传奇"), myCollectedGames())

        tapPause()
        // The same button, tapped again, uncollects.
        game.findViewById<View>(R.id.game_installlike_rl).performClick()
        idleUntilAnswered(backend.server, "moonBox/deleteMoonboxFavorites.json")
        // Back to the two games from before.
        assertEquals(listOf("星际远征", "赛车传奇"), myCollectedGames())
    }

    @Test
    fun theTabsShowCollectedPostsShopsAndMods() {
        val screen = Robolectric.buildActivity(MyCollectActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.collectviewpager)
        // Each tab button must move the pager to its index; the game tab comes last, so the pager
        // ends on index 0.
        mapOf(R.id.collect_dynamic to 1, R.id.collect_shop to 2, R.id.collect_mod to 3, R.id.collect_game to 0).forEach { (tab, index) ->
            screen.findViewById<RadioButton>(tab).performClick()
            idle()
            assertEquals(index, pager.currentItem)
        }
        val posts = adapter(page<Collect_DynamicFragment>(screen).requireView(), R.id.collect_dynamic_rv)
        val shops = adapter(page<Collect_ShopFragment>(screen).requireView(), R.id.collect_shop_rv)
        val mods = adapter(page<Collect_ModFragment>(screen).requireView(), R.id.collect_mod_rv)
        // Posts and shops need two each, mods at least one.
        idleUntil("the three lists") { posts.data.size == 2 && shops.data.size == 2 && mods.data.isNotEmpty() }
        // The posts request carries authorCompanyId 1001.
        assertEquals("1001", backend.server.calls("user/listMyBookmark.json").last().params["authorCompanyId"])
        // Visiting every tab still asks for mods only once.
        assertEquals(1, backend.server.calls("modZone/myCollection.json").size)
    }

    @Test
    fun aPostBookmarkedIsListedAndOneWhoseBookmarkIsTakenAwayLeaves() {
        /** Post [targetId], opened by its id, and its bookmark button tapped. */
        fun tapBookmark(targetId: String) {
            val post = Robolectric.buildActivity(DynamicDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity::class.java)
                .putExtra("target", "1").putExtra("targetId", targetId)).setup().get()
            // The post must have loaded before its button is tapped.
            idleUntil("post $targetId") { post.mstoryEntity != null }
            // Counted first, so the wait needs one more bookmark call than before the tap.
            val sent = backend.server.calls("user/bookmarkPperation.json").size
            post.findViewById<View>(R.id.iv_comm_bottom_collection).performClick()
            idleUntilAnswered(backend.server, "user/bookmarkPperation.json", sent + 1)
        }
        // Each call builds its own post screen and waits for its own answer before the next.
        tapBookmark("1001")
        tapBookmark("1002")
        val screen = Robolectric.buildActivity(MyCollectActivity::class.java).setup().get()
        val posts = adapter(page<Collect_DynamicFragment>(screen).requireView(), R.id.collect_dynamic_rv)
        // The list must be 1001 and 1003 only: tapping 1001 added it, tapping 1002 took it away,
        // and 1003 was there already.
        idleUntil("the bookmarked posts") { posts.data.map { (it as StoryEntity).targetId } == listOf("1001", "1003") }
    }

    @Test
    fun thePostsTabShowsTheLoadingDialogUntilItsAnswer() {
        // The posts answer is held back 1000 so the loading dialog can be caught while it is
        // pending.
        backend.server.delay("user/listMyBookmark.json", 1000)
        val screen = Robolectric.buildActivity(MyCollectActivity::class.java).setup().get()
        val posts = adapter(page<Collect_DynamicFragment>(screen).requireView(), R.id.collect_dynamic_rv)
        idleUntil("the posts request") { backend.server.calls("user/listMyBookmark.json").isNotEmpty() }
        // The last ProgressDialog shown is taken, or null if none was.
        val loading = ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().lastOrNull()
        assertTrue("no loading dialog while the posts load", loading?.isShowing == true)
        // The dialog must close once the two posts are in.
        idleUntil("the posts, the loading dialog gone") { posts.data.size == 2 && !loading!!.isShowing }
    }

    @Test
    fun aRefusedDeleteShowsTheReasonAndKeepsTheGame() {
        // The delete is refused with status "0" and a message.
        backend.server.answer("hmApi/deleteUserCollectById.json", """{"status":"0","message":"删除失败，请稍后再试"}""")
        val list = deleteGame(0)
        idleUntil("the refusal") { lastToast() == "删除失败，请稍后再试" }
        // All three games stay listed.
        assertEquals(3, list.adapter?.itemCount)
    }
}
