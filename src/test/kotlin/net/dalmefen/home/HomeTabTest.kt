/*
 * Starts MainActivity against a stubbed backend and checks its home tab. This covers the pager's
 * pages at indexes 0 to 3 (follow, find, rank, library), with find current at start. It also
 * covers the find feed of styled cards with its header and footer, the search and messages
 * buttons, and the shopping tab's web page. startHome builds the activity and returns the home
 * fragment once it has a view; page<F> finds a child page the same way after show has moved the
 * pager to it. Several tests change stub answers or login state before the activity starts,
 * because the pages read them when they load. The follow tests clear the follow cache in finally
 * blocks so stored posts do not carry into later tests.
 */
package net.dalmefen.home

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import java.time.Duration
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.newgamelib.NewGameLibActivity
import net.dalmefen.activity.splash.SplashActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.fragment.newcloudhome.NewCloudHomeFragment
import net.dalmefen.fragment.newfind.NewFindAdapter
import net.dalmefen.fragment.newfind.NewFindFragment
import net.dalmefen.fragment.newfollow.NewFollowFragment
import net.dalmefen.fragment.newgamelib.NewGameLibFragment
import net.dalmefen.fragment.newrank.NewRankAdapter
import net.dalmefen.fragment.newrank.NewRankFragment
import net.dalmefen.service.KillSelfService
import net.dalmefen.view.NoScrollViewPager
import net.dalmefen.view.homeview.GamesView1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen's home tab: its four pages and the find feed of server-styled cards. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    /**
     * Each test gets its own stub server; its recorded calls and per-endpoint answers are what the
     * tests read and override.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun settings() = loadStartSettings()

    /**
     * Set by startHome and read by tests that check which activity it started; it is only valid
     * after startHome has run.
     */
    private lateinit var main: MainActivity

    /**
     * The lambda yields null until the home fragment is attached and has a view, so callers can
     * use requireView at once.
     */
    private fun startHome(): NewCloudHomeFragment {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return idleFor("the home tab") {
            main.supportFragmentManager.fragments.filterIsInstance<NewCloudHomeFragment>().firstOrNull()?.takeIf { it.view != null }
        }
    }

    /**
     * Reified so the page class can filter the child fragments. A page counts only once its view
     * exists.
     */
    private inline fun <reified F : Fragment> NewCloudHomeFragment.page(): F = idleFor("page " + F::class.java.simpleName) {
        childFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.takeIf { it.view != null }
    }

    /**
     * Setting currentItem makes that index the pager's current page; callers then use page<F> to
     * wait for it.
     */
    private fun NewCloudHomeFragment.show(index: Int) {
        requireView().findViewById<NoScrollViewPager>(R.id.newcloudhome_vp).currentItem = index
    }

    @Test
    fun findFeedShowsTheServedModulesAsCardsThatOpenLibraryAndGame() {
        val home = startHome()
        // Find is the page shown first, at index 1.
        assertEquals(1, home.requireView().findViewById<NoScrollViewPager>(R.id.newcloudhome_vp).currentItem)
        val find = home.page<NewFindFragment>()
        val list = find.requireView().findViewById<RecyclerView>(R.id.newfind_recycler)
        val adapter = list.adapter as NewFindAdapter
        // The stub home page serves 11 modules, and the first is STYLE-01, whose card is
        // GamesView1.
        idleUntil("the served modules") { adapter.data.size == 11 }
        assertEquals("STYLE-01", adapter.data[0].clientStyleCode)
        // The banner header fills the small test screen; bring the first module into view.
        list.scrollToPosition(adapter.headerLayoutCount)

        // Waits until the card is bound with its module's title, not just inflated, so the next
        // tap uses bound data.
        val card = idleFor("the first card with its title") {
            list.findViewById<GamesView1>(R.id.gamesview1)?.takeIf { it.findViewById<TextView>(R.id.title).text.toString() == "热门推荐" }
        }
        // The card's more button opens the library with the module's code 1 as the code extra.
        card.findViewById<TextView>(R.id.nextbtn).performClick()
        idleUntil("the more button's handler") { shadowOf(main).peekNextStartedActivity() != null }
        val library = shadowOf(main).nextStartedActivity
        assertEquals(NewGameLibActivity::class.java.name, library.component?.className)
        assertEquals("1", library.getStringExtra("code"))

        val games = card.findViewById<RecyclerView>(R.id.gameslist)
        // Scrolls the carousel to item 1, then waits until the layout manager also reports 1 as
        // its centre item, so the click lands on the second game.
        games.scrollToPosition(1)
        val centre = idleFor("the carousel's second game in the centre") {
            (games.layoutManager as? com.mig35.carousellayoutmanager.CarouselLayoutManager)
                ?.let { lm -> lm.findViewByPosition(lm.centerItemPosition)?.takeIf { lm.centerItemPosition == 1 } }
        }
        centre.performClick()
        idleUntil("the game click") { shadowOf(main).peekNextStartedActivity() != null }
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(NewGameDetailActivity::class.java.name, detail.component?.className)
        // The card opens its own game.
        val game = Robolectric.buildActivity(NewGameDetailActivity::class.java, detail).setup().get()
        idleUntil("the card's game") { game.findViewById<TextView>(R.id.newgamedetail_title).text.toString() == centre.findViewById<TextView>(R.id.gameName).text.toString() }
    }

    @Test
    fun findFeedBindsEveryServedModuleToItsCard() {
        val list = startHome().page<NewFindFragment>().requireView().findViewById<RecyclerView>(R.id.newfind_recycler)
        val adapter = list.adapter as NewFindAdapter
        idleUntil("the served modules") { adapter.data.size == 11 }
        // Each module's card is brought to the top so it gets laid out; the position skips the
        // adapter's header rows.
        for ((i, module) in adapter.data.withIndex()) {
            val position = adapter.headerLayoutCount + i
            (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).scrollToPositionWithOffset(position, 0)
            val card = idleFor("the card of ${module.clientStyleCode}") { list.layoutManager?.findViewByPosition(position) }
            // Cards without a title view are only required to lay out; cards that have one must
            // show their module's title.
            card.findViewById<TextView>(R.id.title)?.let { title ->
                idleUntil("the title of ${module.clientStyleCode}") { title.text.toString() == module.title }
            }
        }
    }

    @Test
    fun findFeedShowsAChartWhoseRankHeadIsEmpty() {
        // Reads the stub body from the backend.dir property, or stubs/backend by default, and
        // empties the first chart's rankHead before serving it.
        val body = com.alibaba.fastjson.JSON.parseObject(java.io.File(System.getProperty("backend.dir") ?: "stubs/backend", "data/homePage.json").readText())
        body.getJSONObject("result").getJSONArray("charts").getJSONObject(0)["rankHead"] = emptyList<String>()
        backend.server.answer("homePage.json", body.toJSONString())
        val page = startHome().page<NewFindFragment>().requireView()
        // The chart, a GamesView0 in the feed's header, must still list its first game even with
        // an empty rankHead.
        idleFor("the first chart's title") {
            page.findViewById<net.dalmefen.view.homeview.GamesView0>(R.id.heardcloudhome_rank)?.findViewById<RecyclerView>(R.id.gameslist)
                ?.layoutManager?.findViewByPosition(0)?.findViewById<TextView>(R.id.title)?.takeIf { it.text.toString() == "星际远征" }
        }
    }

    @Test
    fun categoriesCardOpensTheLibraryOfTheTappedType() {
        val list = startHome().page<NewFindFragment>().requireView().findViewById<RecyclerView>(R.id.newfind_recycler)
        val adapter = list.adapter as NewFindAdapter
        idleUntil("the served modules") { adapter.data.size == 11 }
        // Finds the STYLE-10 module by its index in the data, offset by the header rows.
        val position = adapter.headerLayoutCount + adapter.data.indexOfFirst { it.clientStyleCode == "STYLE-10" }
        (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        // The first category row inside the GamesView5 card's inner list.
        val types = idleFor("the categories") {
            list.layoutManager?.findViewByPosition(position)?.findViewById<net.dalmefen.view.homeview.GamesView5>(R.id.gamesview5)
                ?.findViewById<RecyclerView>(R.id.gameslist)?.layoutManager?.findViewByPosition(0)
        }
        // The first category opens the library with code 1.
        types.findViewById<android.view.View>(R.id.item_gameview5_root).performClick()
        idleUntil("the library") { shadowOf(main).peekNextStartedActivity() != null }
        val library = shadowOf(main).nextStartedActivity
        assertEquals(NewGameLibActivity::class.java.name, library.component?.className)
        assertEquals("1", library.getStringExtra("code"))
    }

    @Test
    fun helpCardSendsTheReasonGivenAndMarksTheGameJoined() {
        // The token is set before the screen starts.
        net.dalmefen.application.LoginManager.setToken("token-1")
        val list = startHome().page<NewFindFragment>().requireView().findViewById<RecyclerView>(R.id.newfind_recycler)
        val adapter = list.adapter as NewFindAdapter
        idleUntil("the served modules") { adapter.data.size == 11 }
        // STYLE-09 is the stack card; its first game is position 0 of the inner cardstackview
        // list.
        val position = adapter.headerLayoutCount + adapter.data.indexOfFirst { it.clientStyleCode == "STYLE-09" }
        (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        val card = idleFor("the first game's card") {
            list.layoutManager?.findViewByPosition(position)?.findViewById<RecyclerView>(R.id.cardstackview)?.layoutManager?.findViewByPosition(0)
        }
        val join = card.findViewById<TextView>(R.id.optionbtn)
        assertEquals("参加", join.text.toString())
        join.performClick()
        // 取消 closes the dialog and sends nothing; a second tap asks again.
        idleFor("the reason dialog") { net.dalmefen.utils.partPreInstallDialog?.takeIf { it.isShowing } }.findViewById<android.view.View>(R.id.cancel).performClick()
        // After cancel the dialog is hidden and no addCommentUser.json request has gone out.
        assertTrue(!net.dalmefen.utils.partPreInstallDialog!!.isShowing && backend.server.calls("addCommentUser.json").isEmpty())
        join.performClick()
        // The second tap shows the dialog again, read through the same partPreInstallDialog
        // property.
        val dialog = idleFor("the reason dialog") { net.dalmefen.utils.partPreInstallDialog?.takeIf { it.isShowing } }
        dialog.findViewById<android.widget.EditText>(R.id.inputcontent).setText("想玩")
        dialog.findViewById<android.view.View>(R.id.sure).performClick()
        idleUntil("the request") { backend.server.calls("addCommentUser.json").isNotEmpty() }
        // The request carries the help item's id 91 from the stub data, together with the reason
        // typed into the dialog.
        assertEquals("91", backend.server.calls("addCommentUser.json").first().params["fun_hep_id"])
        assertEquals("想玩", backend.server.calls("addCommentUser.json").first().params["content"])
        // The button is looked up again from the list rather than reusing join; the check passes
        // once the first card's button reads 已参加.
        idleUntil("the joined mark") {
            list.findViewById<RecyclerView>(R.id.cardstackview)?.layoutManager?.findViewByPosition(0)
                ?.findViewById<TextView>(R.id.optionbtn)?.text?.toString() == "已参加"
        }
    }

    @Test
    fun findFeedHeaderAndFooterOpenTheGuideAndTheWholeLibrary() {
        val home = startHome()
        val list = home.page<NewFindFragment>().requireView().findViewById<RecyclerView>(R.id.newfind_recycler)
        val adapter = list.adapter as NewFindAdapter
        idleUntil("the served modules") { adapter.data.size == 11 }
        // The strategy header item opens WebActivity with the guide page as its weburl extra.
        idleFor("the guide card") { list.findViewById<android.view.View>(R.id.item_strategy) }.performClick()
        idleUntil("the guide page") { shadowOf(main).peekNextStartedActivity() != null }
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        assertEquals("https://www.remotedesk.example/h5/strategyfrist", web.getStringExtra("weburl"))

        // The footer is off screen at first. Each pass that misses scrolls to the last item and
        // returns null, so the wait goes on.
        idleFor("the all-games button") {
            list.findViewById<TextView>(R.id.foot_bt) ?: run { list.scrollToPosition(adapter.itemCount - 1); null }
        }.performClick()
        idleUntil("the library") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(NewGameLibActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun findFeedWithTheServerDownAndNothingStoredShowsTheEmptyPage() {
        // Every homePage.json request fails, so with nothing stored the list is hidden and the
        // empty page with its retry view is shown.
        backend.server.fail("homePage.json")
        val home = startHome()
        val page = home.page<NewFindFragment>().requireView()
        idleUntil("the empty page") { page.findViewById<android.view.View>(R.id.findview_empty).visibility == android.view.View.VISIBLE }
        assertEquals(android.view.View.GONE, page.findViewById<android.view.View>(R.id.newfind_recycler).visibility)
        assertEquals(android.view.View.VISIBLE, page.findViewById<android.view.View>(R.id.hometryagapin).visibility)
        // The failing request was still made, so the empty page follows a real attempt.
        assertTrue(backend.server.calls("homePage.json").isNotEmpty())
    }

    @Test
    fun searchButtonOpensTheSearchPage() {
        val home = startHome()
        home.requireView().findViewById<android.view.View>(R.id.home_search_btn).performClick()
        idleUntil("the search page") { shadowOf(main).peekNextStartedActivity() != null }
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        // The search button opens WebActivity on a URL containing "search".
        assertTrue(web.getStringExtra("weburl")!!.contains("search"))
    }

    @Test
    fun messagesButtonAsksForLoginThenOpensTheMessagesPage() {
        val home = startHome()
        val messages = home.requireView().findViewById<android.view.View>(R.id.home_msgs_btn)
        // With no token, the first tap opens LoginActivity instead of the messages page.
        messages.performClick()
        idleUntil("the login page") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(net.dalmefen.activity.login.LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        net.dalmefen.application.LoginManager.setToken("token-1")
        // (the button takes no second tap for 400 ms)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        // With the token set and 500 ms of looper time past the 400 ms guard, the same button now
        // opens the messages page.
        messages.performClick()
        idleUntil("the messages page") { shadowOf(main).peekNextStartedActivity() != null }
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        assertEquals("https://www.remotedesk.example/h5/msgs", web.getStringExtra("weburl"))
    }

    @Test
    fun rankPageListsTheServedChartsAndOpensAChartedGame() {
        val home = startHome()
        // Index 2 is the rank page.
        home.show(2)
        val rank = home.page<NewRankFragment>()
        val list = rank.requireView().findViewById<RecyclerView>(R.id.newrank_recycler)
        // The safe cast keeps the check false while no adapter is set; the stub charts.json serves
        // two charts.
        idleUntil("the charts") { (list.adapter as? NewRankAdapter)?.data?.size == 2 }
        assertEquals(listOf("热门榜", "新品榜"), (list.adapter as NewRankAdapter).data.map { it.name })
        assertTrue(backend.server.calls("charts.json").isNotEmpty())

        val games = idleFor("the first chart's games") {
            // The first chart's RankView2 row. The wait needs its inner list to have at least one
            // game laid out.
            list.findViewById<net.dalmefen.view.homeview.RankView2>(R.id.item_rank2)
                ?.findViewById<RecyclerView>(R.id.itemrank2list)?.takeIf { it.childCount > 0 }
        }
        // The first charted game opens its detail screen with id 1001.
        games.layoutManager!!.findViewByPosition(0)!!.findViewById<android.view.View>(R.id.rootview).performClick()
        idleUntil("the game") { shadowOf(main).peekNextStartedActivity() != null }
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(NewGameDetailActivity::class.java.name, detail.component?.className)
        assertEquals("1001", detail.getStringExtra("gameid"))
    }

    @Test
    fun gameLibraryPageListsTypesAndGames() {
        val home = startHome()
        // Index 3 is the game-library page.
        home.show(3)
        val lib = home.page<NewGameLibFragment>()
        val types = lib.requireView().findViewById<RecyclerView>(R.id.newgame_libtype_rv)
        val games = lib.requireView().findViewById<RecyclerView>(R.id.newgame_libgame_rv)
        // The ?: 0 fallbacks keep the check false while an adapter is still unset.
        idleUntil("types and games") { (types.adapter?.itemCount ?: 0) == 3 && (games.adapter?.itemCount ?: 0) >= 3 }
        assertEquals("1", backend.server.calls("listGame.json").first().params["page"])
        // A pull-to-refresh asks for the first page again and shows its games in place of the old ones.
        backend.server.answer("listGame.json", """{"status":"1","message":"成功","result":{"page":1,"totalPage":1,"count":1,"data":[{"hw_is_score":"20","iconurl":"https://files.example/img/iconurl2.png","id":20,"title":"赛车传奇","gameType":"1"}]}}""")
        // Triggers the refresh without a gesture. The new answer has one game, so the list must
        // shrink to exactly 1, with nothing appended.
        lib.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.newgamelib_refresh).autoRefresh()
        idleUntil("the refreshed games") { games.adapter?.itemCount == 1 }
    }

    @Test
    fun followPageWithoutLoginShowsTheLoginFooter() {
        val home = startHome()
        // Index 0 is the follow page.
        home.show(0)
        val follow = home.page<NewFollowFragment>()
        val footer = idleFor("the login footer") {
            follow.requireView().findViewById<android.view.View>(R.id.footer_nologin)?.takeIf { it.visibility == android.view.View.VISIBLE }
        }
        assertTrue(footer.isShown || footer.visibility == android.view.View.VISIBLE)
        // Without a token, the page makes no dynamics request at all.
        assertTrue(backend.server.calls("dynamicForAppHomePage.json").isEmpty())
    }

    @Test
    fun followPageListsTheDynamicsAndLikesOne() {
        // Token and company id are set before the screen starts.
        net.dalmefen.application.LoginManager.setToken("token-1")
        net.dalmefen.application.LoginManager.setCompanyid("1001")
        val home = startHome()
        home.show(0)
        val follow = home.page<NewFollowFragment>()
        val list = follow.requireView().findViewById<RecyclerView>(R.id.newfollow_recycler)
        val adapter = list.adapter as net.dalmefen.fragment.newfollow.FollowModelAdapter
        idleUntil("the dynamics") { adapter.data.size >= 3 }
        // The types of the first three rows, in the order the stub serves them.
        assertEquals(listOf(1, 11, 14), adapter.data.take(3).map { it.type })

        // The refreshed dynamics may come in above the cached ones shown first: bring the first row into view.
        val story = idleFor("the story row") {
            // A miss scrolls to the first data row and returns null, so the wait retries until the
            // row is laid out.
            list.layoutManager?.findViewByPosition(adapter.headerLayoutCount) ?: run { list.scrollToPosition(adapter.headerLayoutCount); null }
        }
        // The held post 1001 is dated as on its page and in 我的主页 (PublishTest): 2026-12-10 12:00 in UTC+8, in the feed's form.
        assertEquals("·" + net.dalmefen.utils.showTimeformat(1796875200000L), story.findViewById<TextView>(R.id.story_timedesc).text.toString())
        // Tapping the like count sends dynamic_collection.json with status 1.
        story.findViewById<TextView>(R.id.story_like_count).performClick()
        idleUntil("the like") { backend.server.calls("dynamic_collection.json").isNotEmpty() }
        assertEquals("1", backend.server.calls("dynamic_collection.json").first().params["status"])
    }

    @Test
    fun followPageShowsAPostsOnePictureWhoseHeightIsNoWholeNumber() {
        net.dalmefen.application.LoginManager.setToken("token-1")
        net.dalmefen.application.LoginManager.setCompanyid("1001")
        // Keeps only the first post's first thumbnail and gives it the height "600.5", a string
        // with a decimal part.
        val page = com.alibaba.fastjson.JSON.parseObject(java.io.File(System.getProperty("backend.dir") ?: "stubs/backend", "data/dynamicForAppHomePage.json").readText())
        page.getJSONObject("result").getJSONArray("data").getJSONObject(0).apply {
            put("imgsThumbnail", listOf(getJSONArray("imgsThumbnail")[0]))
            put("heightThumbnail", listOf("600.5"))
        }
        backend.server.answer("dynamicForAppHomePage.json", page.toJSONString())
        val home = startHome()
        home.show(0)
        val list = home.page<NewFollowFragment>().requireView().findViewById<RecyclerView>(R.id.newfollow_recycler)
        val adapter = list.adapter as net.dalmefen.fragment.newfollow.FollowModelAdapter
        // The try/finally clears the cache even when the wait fails.
        try {
            idleUntil("the post's one picture") {
                // Scrolls on every pass, because rows can arrive after the first check.
                list.scrollToPosition(adapter.headerLayoutCount)
                adapter.data.firstOrNull()?.imgsThumbnail?.size == 1 &&
                    list.layoutManager?.findViewByPosition(adapter.headerLayoutCount)?.findViewById<android.view.ViewGroup>(R.id.picturegrid)?.childCount == 1
            }
        } finally {
            // The feed's cache outlives the test: the next one starts without this answer's post.
            kotlinx.coroutines.runBlocking { net.dalmefen.datadao.FollowDatabase.getDao()?.let { dao -> dao.deleteFollows(*dao.queryAllFollows().orEmpty().toTypedArray()) } }
        }
    }

    @Test
    fun followPagePullsAddOnlyThePostsPublishedSince() {
        net.dalmefen.application.LoginManager.setToken("token-1")
        net.dalmefen.application.LoginManager.setCompanyid("1001")
        val home = startHome()
        home.show(0)
        val follow = home.page<NewFollowFragment>()
        val list = follow.requireView().findViewById<RecyclerView>(R.id.newfollow_recycler)
        val adapter = list.adapter as net.dalmefen.fragment.newfollow.FollowModelAdapter
        val refresh = follow.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.newfollow_refresh)
        /** The posts shown once the loads under way have ended and the list is at rest (rows are made ready off the main thread). */
        fun shown(): List<String> {
            // Waits for OkGo to have no calls running before the settling loop below.
            idleUntil("the answers") { com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 }
            // Ten rounds of 100 ms looper time, each with a short real sleep, so work posted from
            // other threads reaches the main looper before the data is read.
            repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
            return adapter.data.map { it.id }
        }
        fun pull(): List<String> {
            // Counts the requests so far, so the wait below ends on the new one sent by this pull.
            val sent = backend.server.calls("dynamicForAppHomePage.json").size
            // autoRefresh must report true, so a pull the layout ignored fails here rather than
            // timing out below.
            assertTrue(refresh.autoRefresh())
            idleUntil("the pull sent") { backend.server.calls("dynamicForAppHomePage.json").size > sent }
            return shown()
        }
        idleUntil("the posts") { adapter.data.size >= 3 }
        // Two pulls with no new posts leave the same three posts in the same order; nothing is
        // added twice.
        assertEquals(listOf("1001", "1002", "1003"), shown())
        assertEquals(listOf("1001", "1002", "1003"), pull())
        assertEquals(listOf("1001", "1002", "1003"), pull())

        // Publishes through the real PublishActivity screen; closing it marks the post as sent.
        val publish = Robolectric.buildActivity(net.dalmefen.activity.publish.PublishActivity::class.java).setup().get()
        publish.findViewById<android.widget.EditText>(R.id.publish_content).setText("今晚八点一起玩星际远征")
        publish.findViewById<android.view.View>(R.id.top_menu_tv).performClick()
        idleUntil("the post published") { publish.isFinishing }
        try {
            // The next pull puts 1004 above the three existing posts, and a further pull does not
            // repeat it.
            assertEquals(listOf("1004", "1001", "1002", "1003"), pull())
            assertEquals(listOf("1004", "1001", "1002", "1003"), pull())
            // Tapped, the new post opens its own web page.
            idleFor("the new post's row") { list.layoutManager?.findViewByPosition(adapter.headerLayoutCount) ?: run { list.scrollToPosition(adapter.headerLayoutCount); null } }.performClick()
            // The started activity is read without waiting, so the tap must start the web page at
            // once. The null-safe calls turn a missing start into a failed pair comparison rather
            // than an exception.
            val web = shadowOf(main).nextStartedActivity
            assertEquals(WebActivity::class.java.name to "https://www.remotedesk.example/h5/page1004", web?.component?.className to web?.getStringExtra("weburl"))
        } finally {
            // The new post is kept in the feed's cache, which outlives the test: the next one starts without it.
            kotlinx.coroutines.runBlocking { net.dalmefen.datadao.FollowDatabase.getDao()?.let { dao -> dao.deleteFollows(*dao.queryAllFollows().orEmpty().toTypedArray()) } }
        }
    }

    /**
     * Starts home first, then moves the main view pager to index 1 and waits for the shopping
     * fragment's view.
     */
    private fun shoppingTab(): net.dalmefen.fragment.shopping.ShoppingFragment {
        startHome()
        main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).currentItem = 1
        return idleFor("the shopping tab") {
            main.supportFragmentManager.fragments.filterIsInstance<net.dalmefen.fragment.shopping.ShoppingFragment>().firstOrNull()?.takeIf { it.view != null }
        }
    }

    @Test
    fun shoppingTabPutsItsWebPageOnScreen() {
        val shop = shoppingTab()
        val container = shop.requireView().findViewById<android.view.ViewGroup>(R.id.shoppingwebcontainer)
        // The fragment puts exactly one child, the web page, into its container.
        idleUntil("the web page in its container") { container.childCount == 1 }
    }

    @Test
    fun shoppingPagesBridgeServesTheStoresOwnPagesOnly() {
        net.dalmefen.application.LoginManager.setToken("token-home")
        val shop = shoppingTab()
        val container = shop.requireView().findViewById<android.view.ViewGroup>(R.id.shoppingwebcontainer)
        // The container's child wraps the WebView, which its view property returns.
        val page = idleFor("the web page") { (container.getChildAt(0) as? net.dalmefen.activity.web.RobustWebView)?.view as? android.webkit.WebView }
        // Calls the object registered under _dsbridge by reflection, passing a method name and a
        // JSON argument string.
        val bridge = shadowOf(page).getJavascriptInterface("_dsbridge")
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        // Reads the data field of the JSON reply to getToken.
        fun token() = com.alibaba.fastjson.JSON.parseObject(call.invoke(bridge, "getToken", "{\"data\":\"\"}") as String).getString("data")
        // The store URL as first loaded, reused later to come back to it.
        val store = shadowOf(page).lastLoadedUrl
        assertEquals("token-home", token())
        // A link on the store page leads to another site.
        val client = shadowOf(page).webViewClient
        // Navigating to a page on another host makes the bridge return an empty token.
        client.shouldOverrideUrlLoading(page, "https://www.homepage.example/page")
        client.onPageStarted(page, "https://www.homepage.example/page", null)
        assertEquals("", token())
        // Back on the store's own page.
        client.onPageStarted(page, store, null)
        // Once the store URL starts loading again, the token is returned again.
        assertEquals("token-home", token())
    }

    @Test
    fun shoppingTabsRestartOpensTheAppAgainAfterTheDelayAsked() {
        val shop = shoppingTab()
        // Tapping the restart button asks for the app to be relaunched.
        shop.requireView().findViewById<android.view.View>(R.id.shoppingxtinitreboot).performClick()
        // (the application's bind of its connection service is listed among the started ones too)
        val restart = idleFor("the restart service") {
            // Drains the recorded service starts until one targets KillSelfService; the lambda
            // yields null otherwise, so the wait retries.
            generateSequence { shadowOf(main.application).nextStartedService }.firstOrNull { it.component?.className == KillSelfService::class.java.name }
        }
        // Runs the service's start command directly with flags 0 and start id 1, using the intent
        // the app sent.
        Robolectric.buildService(KillSelfService::class.java, restart).create().startCommand(0, 1)
        // Drains the recorded activity starts looking for SplashActivity; each call consumes what
        // it reads.
        fun reopened() = generateSequence { shadowOf(main.application).nextStartedActivity }
            .any { it.component?.className == SplashActivity::class.java.name }
        // 900 ms of looper time is not enough, but a further 100 ms (1000 ms in all) is, which
        // places the relaunch after 900 ms and by 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertFalse(reopened())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(reopened())
    }
}
