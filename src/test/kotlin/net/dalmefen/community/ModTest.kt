/*
 * Exercises the mod screens under Robolectric against the BackendRule server: the mod home and its
 * tabs, the all-games list, a game's mod search with its filter sheet, the upload link, mod and
 * file details, collecting, liking, following, the more sheet and paging. Each test starts a
 * screen with Robolectric.buildActivity or host, waits with idleUntil for an answer to fill a list
 * or a view, acts through click, clickItem or synthetic touches, then checks the next started
 * intent or the params recorded by backend.server.calls. Several tests open the same mod page more
 * than once, so a follow or like made on one page must be what the next page loads.
 */
package net.dalmefen.community

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.mod.ModActivity
import net.dalmefen.activity.mod.ModAllGameActivity
import net.dalmefen.activity.mod.ModFiltrationFragment
import net.dalmefen.activity.mod.ModSearchActivity
import net.dalmefen.activity.mod.ModTypeAdapter
import net.dalmefen.activity.moddetail.ModDetailActivity
import net.dalmefen.fragment.gamedetail.gamemod.GameFile
import net.dalmefen.activity.modself.GameModActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.mod.ModFragment
import net.dalmefen.fragment.my.Mine_ModFragment
import net.dalmefen.fragment.my.NewModEntity
import net.dalmefen.http.Apis
import net.dalmefen.fragment.modmade.ModMadeFragment
import net.dalmefen.fragment.modnew.ModNewFragment
import net.dalmefen.fragment.modpremium.ModPremiumFragment
import net.dalmefen.view.dynamicview.ModOperationFragmentDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The mod zone: home and its tabs, all games, a game's mods with the filter sheet, details. */
@RunWith(RobolectricTestRunner::class)
class ModTest {

    /**
     * Serves the answers for every test and records each call with its params.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun login() {
        // Set before each test so requests are sent as a logged-in user.
        LoginManager.token = "token-community"
    }

    /**
     * Explicit intent for cls, to which the tests add extras such as gameId or modId.
     */
    private fun intent(cls: Class<*>) = Intent(RuntimeEnvironment.getApplication(), cls)

    /**
     * The lists are wrapped in VeilRecyclerFrameView; the adapter and rows live in the
     * RecyclerView it returns.
     */
    private fun veiled(view: View, id: Int) = view.findViewById<VeilRecyclerFrameView>(id).getRecyclerView()

    @Test
    fun modHomeShowsRecommendedGamesAndItsThreeTabs() {
        // host marks the fragment visible, which is what makes it load its games and tabs.
        val home = host(ModFragment())
        val games = veiled(home.requireView(), R.id.mod_game_rv)
        assertTrue(idleUntil { (games.adapter?.itemCount ?: 0) >= 3 })
        // The pager must hold exactly three tabs.
        assertEquals(3, home.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.mod_game_vp).adapter?.count)

        click(home.requireView().findViewById(R.id.allgamemodname))
        // The started activity is read from the activity that host built around the fragment.
        assertEquals(ModAllGameActivity::class.java.name, shadowOf(home.requireActivity()).nextStartedActivity.component?.className)
    }

    @Test
    fun tutorialsTabListsTheTutorials() {
        val tab = host(ModMadeFragment())
        val list = veiled(tab.requireView(), R.id.mod_maderv)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) >= 3 })
    }

    @Test
    fun allGamesOpenAGamesModSearch() {
        // setup takes the activity through its start, so its list request is sent right away.
        val screen = Robolectric.buildActivity(ModAllGameActivity::class.java).setup().get()
        val list = veiled(screen.window.decorView, R.id.modall_rv)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) >= 3 })
        // Without a layout, row 0 has no view holder and the !! below would throw.
        layOut(list)
        // The tap goes to the row's detail button, not the row itself.
        click(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.modgame_detail_btn))
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ModSearchActivity::class.java.name, next.component?.className)
        // The first row's game id, 1001, is carried in the extra.
        assertEquals("1001", next.getStringExtra("gameId"))
    }

    @Test
    fun modSearchLoadsTheGamesModsAndFiltersByType() {
        val screen = Robolectric.buildActivity(ModSearchActivity::class.java,
            intent(ModSearchActivity::class.java).putExtra("gameId", "1001").putExtra("gameName", "星际远征")).setup().get()
        // The gameName extra becomes the screen title.
        assertEquals("星际远征", screen.findViewById<TextView>(R.id.top_title).text.toString())
        val list = veiled(screen.window.decorView, R.id.modsearch_rv)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) >= 3 })

        // The top menu adds the filter sheet; single fails unless exactly one sheet is present.
        click(screen.findViewById(R.id.top_menu_tv))
        val sheet = screen.supportFragmentManager.fragments.filterIsInstance<ModFiltrationFragment>().single()
        val types = sheet.requireView().findViewById<RecyclerView>(R.id.filtr_content_rv)
        val typeAdapter = types.adapter as ModTypeAdapter
        // "全部" comes first, then the server's types.
        assertEquals(listOf("", "1", "2", "3"), typeAdapter.data.map { it.id })
        // The all entry sits at position 0 with an empty id, so position 2 is the type whose id is
        // 2.
        clickItem(types, 2)
        // The order is set by checking the radio group directly, not by tapping.
        sheet.requireView().findViewById<RadioGroup>(R.id.filtr_order_rg).check(R.id.filtr_order_latest)
        click(sheet.requireView().findViewById(R.id.filtr_sure))
        // Any call carrying typeId 2 passes, so the unfiltered first load does not matter.
        assertTrue(idleUntil { backend.server.calls("modZone/modRecommend.json").any { it.params["typeId"] == "2" } })
    }

    @Test
    fun uploadingAModOpensTheUploadPageOfThatGame() {
        // interfaces() stores the interface list and web addresses in LoginManager; hwurlNewEntity
        // is cleared as well, so no value left by an earlier test stays in place.
        interfaces()
        Apis.hwurlNewEntity = null
        val screen = Robolectric.buildActivity(ModSearchActivity::class.java,
            intent(ModSearchActivity::class.java).putExtra("gameId", "1001").putExtra("gameName", "星际远征")).setup().get()
        click(screen.findViewById(R.id.uploadmodbtn))
        val page = shadowOf(screen).nextStartedActivity
        // The upload page address carries the game id from the intent and type 1.
        assertEquals("https://www.remotedesk.example/h5/upmod?from=app&gameId=1001&type=1", page.getStringExtra("weburl"))
    }

    @Test
    fun modDetailShowsTheModAndItsComments() {
        val screen = Robolectric.buildActivity(ModDetailActivity::class.java,
            intent(ModDetailActivity::class.java).putExtra("modId", "1001")).setup().get()
        // The comments list fills from its own request, separate from the mod's.
        val comments = veiled(screen.window.decorView, R.id.recycler_modcommunty_comm)
        assertTrue(idleUntil { (comments.adapter?.itemCount ?: 0) >= 3 })
        // The mod comes in its own answer, beside the comments' one.
        assertTrue(idleUntil { screen.findViewById<TextView>(R.id.moddetail_title).text.isNotEmpty() })
        // The mod info request must name the id from the intent.
        assertEquals("1001", backend.server.calls("modZone/modInfo.json").first().params["modId"])
        // Its file, with the name and the size.
        assertEquals("星际远征", screen.findViewById<TextView>(R.id.modfile_name).text.toString())
        assertEquals("10", screen.findViewById<TextView>(R.id.modfile_size).text.toString())
    }

    @Test
    fun modFileIsCollectedAndACollectedOneUncollected() {
        // isCollection "2" starts the file uncollected: the first tap sends 1 and shows collected,
        // and the second sends 2 and shows collect again.
        val file = GameFile().apply { id = "3001"; name = "高清材质包"; nickname = "玩家1"; isCollection = "2" }
        val screen = Robolectric.buildActivity(ModActivity::class.java,
            intent(ModActivity::class.java).putExtra("gamefile", file).putExtra("gameId", "1001")).setup().get()
        assertEquals("高清材质包", screen.findViewById<TextView>(R.id.mod_title).text.toString())
        // The collect state only changes after the server's answer, hence the wait on the label.
        click(screen.findViewById(R.id.mod_like_rl))
        val label = screen.findViewById<TextView>(R.id.mod_like_tv)
        assertTrue(idleUntil { label.text.toString() == screen.getString(R.string.collected) })
        assertEquals("1", backend.server.calls("developer/addMyCollection.json").last().params["isCollection"])
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) // a tapped view is off for 400 ms
        click(screen.findViewById(R.id.mod_like_rl))
        assertTrue(idleUntil { label.text.toString() == screen.getString(R.string.collect) })
        assertEquals("2", backend.server.calls("developer/addMyCollection.json").last().params["isCollection"])
    }

    @Test
    fun gameModFilesListAndOpenAFile() {
        // This screen reads the game id from the mgameId extra, not gameId.
        val screen = Robolectric.buildActivity(GameModActivity::class.java,
            intent(GameModActivity::class.java).putExtra("mgameId", "1001")).setup().get()
        val list = veiled(screen.window.decorView, R.id.new_gamemod_rv)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) >= 3 })
        // The file request must name the game from the extra.
        assertEquals("1001", backend.server.calls("developer/getGameFile.json").first().params["gameId"])
        layOut(list)
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)
        // Tapping a file row opens ModActivity.
        assertEquals(ModActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun newAndPremiumTabsAskForTheirListAndOpenAMod() {
        // Each triple holds a tab, its list id and the tag it must send: 2 for the new tab, 1 for
        // premium.
        for ((tab, list, tag) in listOf(Triple(ModNewFragment(), R.id.mod_newrv, "2"), Triple(ModPremiumFragment(), R.id.mod_premiumrv, "1"))) {
            val page = host(tab)
            val mods = veiled(page.requireView(), list)
            // Exactly 3 rows, one page of the answer.
            assertTrue(idleUntil { (mods.adapter?.itemCount ?: 0) == 3 })
            // The tabs run one after the other, so the last recorded call belongs to the current
            // tab.
            assertEquals(tag, backend.server.calls("modZone/modRecommend.json").last().params["tag"])
            clickItem(mods, 0)
            val next = shadowOf(page.requireActivity()).nextStartedActivity
            assertEquals(ModDetailActivity::class.java.name, next.component?.className)
            // The first row is mod 1001, passed on as modId.
            assertEquals("1001", next.getStringExtra("modId"))
        }
    }

    /**
     * Opens a detail page and waits for its title, which arrives with the mod info answer, so the
     * follow and like views hold server state by the time it returns.
     */
    private fun modPage(modId: String): ModDetailActivity {
        val screen = Robolectric.buildActivity(ModDetailActivity::class.java,
            intent(ModDetailActivity::class.java).putExtra("modId", modId)).setup().get()
        assertTrue(idleUntil { screen.findViewById<TextView>(R.id.moddetail_title).text.isNotEmpty() })
        return screen
    }

    @Test
    fun anotherUsersModFollowsItsAuthorAndUnfollowsThemAndTheFollowIsKept() {
        // Mod 1002 belongs to another user: its sheet offers only a report, as a later test shows.
        val follow = modPage("1002").findViewById<TextView>(R.id.moddetail_follow)
        assertEquals("玩家2", follow.rootView.findViewById<TextView>(R.id.moddetail_membername).text.toString())
        assertEquals("关注", follow.text.toString())
        click(follow)
        // The label flips only after the server accepts the follow.
        assertTrue(idleUntil { follow.text.toString() == "取关" })
        backend.server.calls("chat/updateAuthorAttentionChat.json").last().let {
            // A follow is sent as type 1 and the unfollow below as 0.
            assertEquals("1", it.params["type"])
            assertEquals("1002", it.params["companyIdB"])
        }
        // A second page for the same mod loads the follow state from the server, so it reads
        // unfollow only if the server kept the follow.
        val again = modPage("1002").findViewById<TextView>(R.id.moddetail_follow)
        assertEquals("取关", again.text.toString())
        click(again)
        assertTrue(idleUntil { again.text.toString() == "关注" })
        assertEquals("0", backend.server.calls("chat/updateAuthorAttentionChat.json").last().params["type"])
    }

    @Test
    fun aLikeAndItsCountAreKeptOnReopening() {
        val count = modPage("1002").findViewById<TextView>(R.id.tv_moddunamicdetaillike_num)
        // Worked path: the page loads 20 likes, a like makes 21 and sends status 1, a reopened
        // page shows 21, an unlike makes 20 and sends status 0, and a third page shows 20 again.
        assertEquals("20", count.text.toString())
        click(count.rootView.findViewById(R.id.iv_modcomm_bottom_like))
        assertTrue(idleUntil { count.text.toString() == "21" })
        assertEquals("1", backend.server.calls("modZone/modLike.json").last().params["status"])
        val again = modPage("1002").findViewById<TextView>(R.id.tv_moddunamicdetaillike_num)
        assertEquals("21", again.text.toString())
        click(again.rootView.findViewById(R.id.iv_modcomm_bottom_like))
        assertTrue(idleUntil { again.text.toString() == "20" })
        assertEquals("0", backend.server.calls("modZone/modLike.json").last().params["status"])
        assertEquals("20", modPage("1002").findViewById<TextView>(R.id.tv_moddunamicdetaillike_num).text.toString())
    }

    @Test
    fun aBookmarkedModIsUnbookmarked() {
        // Mod 1001 starts bookmarked with 10 bookmarks in all.
        val screen = Robolectric.buildActivity(ModDetailActivity::class.java,
            intent(ModDetailActivity::class.java).putExtra("modId", "1001")).setup().get()
        val count = screen.findViewById<TextView>(R.id.tv_moddunamicdetailcollection_num)
        // The stand-in's mod is bookmarked by the user, by ten users in all.
        assertTrue(idleUntil { count.text.toString() == "10" })
        click(screen.findViewById(R.id.iv_modcomm_bottom_collection))
        // Tapping the bookmark of a bookmarked mod takes the count from 10 to 9.
        assertTrue(idleUntil { count.text.toString() == "9" })
        val sent = backend.server.calls("developer/addMyCollection.json").last().params
        assertEquals("1001", sent["gameFileId"])
        // The unbookmark goes through the same collection request as files, with the mod id as
        // gameFileId and isCollection 2.
        assertEquals("2", sent["isCollection"])
    }

    /** A mod's page (the user's own 1001 by default), shown, with its "more" sheet open. */
    private fun modSheet(modId: String = "1001"): Pair<ModDetailActivity, View> {
        val screen = modPage(modId)
        // The sheet is added through the fragment manager after the tap, so the test waits for it
        // before single picks it out.
        click(screen.findViewById(R.id.moddetail_more))
        assertTrue(idleUntil { screen.supportFragmentManager.fragments.any { it is ModOperationFragmentDialog } })
        val sheet = screen.supportFragmentManager.fragments.filterIsInstance<ModOperationFragmentDialog>().single().requireView()
        return screen to sheet
    }

    @Test
    fun ownModsSheetDeletesTheModAndClosesItsPage() {
        val (screen, sheet) = modSheet()
        // The stand-in's mod is the user's own and published: delete and edit, no report.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.delmod_rl).visibility)
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.editmod_rl).visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.reportmod_rl).visibility)
        // Delete removes the mod and then finishes the page.
        click(sheet.findViewById(R.id.delmod_rl))
        assertTrue(idleUntil { screen.isFinishing })
        assertEquals("1001", backend.server.calls("modZone/deleteMod.json").last().params["modId"])
        // It is gone from the user's created and collected mods.
        val mine = host(Mine_ModFragment.newInstance(true, "1001"))
        for (tab in listOf(R.id.minemod_created, R.id.minemod_collect)) {
            // Switching tab with performClick makes that tab load its list.
            mine.requireView().findViewById<RadioButton>(tab).performClick()
            val list = mine.requireView().findViewById<VeilRecyclerFrameView>(R.id.minemod_rv).getRecyclerView()
            assertTrue(idleUntil { (list.adapter as? BaseQuickAdapter<*, *>)?.data?.size == 2 })
            // Both tabs must show only 1002 and 1003, so the deleted 1001 is in neither.
            assertEquals(listOf("1002", "1003"), (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as NewModEntity).id })
        }
    }

    @Test
    fun anothersModsSheetOffersOnlyAReport() {
        // Another user's mod: no delete or edit, and report is the action left.
        val (screen, sheet) = modSheet("1002")
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.delmod_rl).visibility)
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.editmod_rl).visibility)
        click(sheet.findViewById(R.id.reportmod_rl))
        // Report opens ReportDialog as the latest dialog.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() is net.dalmefen.view.dialog.ReportDialog)
    }

    /** Scrolls [list] to its end and pulls [layout] up past its footer, as a user asks for the next page. */
    private fun pullUp(layout: View, list: RecyclerView) {
        // Scrolls well past the end so the last row is showing before the pull.
        list.scrollBy(0, 10_000)
        // Down at y 400, moves to 380 and then 60, an upward drag of 340 px, then up at 60, all at
        // x 100.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 380f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        // Runs the load-more request and its listener that the pull triggered.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun eachPullOfTheNewAndPremiumTabsAsksForTheNextPage() {
        val morePages = java.io.File(System.getProperty("backend.dir") ?: "stubs/backend", "data/modZone/modRecommend.json").readText()
            .replace("\"totalPage\": 1", "\"totalPage\": 5")
        // From here on this answer replaces the file's own for every modRecommend call.
        backend.server.answer("modZone/modRecommend.json", morePages)
        // Each triple holds a tab, its list and the layout that takes the pull.
        for ((tab, list, layout) in listOf(Triple(ModNewFragment(), R.id.mod_newrv, R.id.mod_newsrl), Triple(ModPremiumFragment(), R.id.mod_premiumrv, R.id.mod_premiumsrl))) {
            val page = host(tab)
            val mods = veiled(page.requireView(), list)
            assertTrue(idleUntil { mods.adapter?.itemCount == 3 })
            for (next in 2..3) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // the last page's footer closes
                pullUp(page.requireView().findViewById(layout), mods)
                // Each page adds another 3 rows: 6 after page 2, 9 after page 3.
                assertTrue(idleUntil { mods.adapter?.itemCount == 3 * next })
                // The page param must match the page just loaded.
                assertEquals("$next", backend.server.calls("modZone/modRecommend.json").last().params["page"])
            }
        }
    }
}
