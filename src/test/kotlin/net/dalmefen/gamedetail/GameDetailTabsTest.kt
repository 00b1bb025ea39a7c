/*
 * Checks the three ViewPager tabs of NewGameDetailActivity: stories, hot topics and the
 * description. open lays the screen out before waiting for the title. Each test then moves the
 * pager and waits for the matching fragment field to have a view. rows waits for the adapter count
 * before laying a list out. withStatus rewrites a saved answer so that a tab takes its empty path
 * and shows recommended items. One test sets LoginManager.isAuth before opening and checks where
 * the post button leads.
 */
package net.dalmefen.gamedetail

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendRule
import com.alibaba.fastjson.JSON
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.application.LoginManager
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

/** The three tabs of the game detail screen: the game's stories, its hot topics and its description. */
@RunWith(RobolectricTestRunner::class)
class GameDetailTabsTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /** The screen as a home list opens it, laid out (the tabs are made on the first layout) and loaded. */
    private fun open(): NewGameDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NewGameDetailActivity::class.java)
            .putExtra("videoid", "").putExtra("gameid", "1001").putExtra("fromType", "2")
        val screen = Robolectric.buildActivity(NewGameDetailActivity::class.java, intent).setup().get()
        layOut(screen.window.decorView)
        idleUntil("the game") { screen.window.decorView.text(R.id.newgamedetail_title) == "星际远征" }
        return screen
    }

    private fun rows(list: RecyclerView, count: Int): List<View> {
        // The adapter can still be null before the tab sets it; that counts as 0, so polling
        // continues.
        idleUntil("$count rows") { (list.adapter?.itemCount ?: 0) == count }
        layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun theStoryTabListsTheGamesStoriesAndSortsThemByHeat() {
        val screen = open()
        val tab = idleFor("the story tab") { screen.mStoryFragment?.view }
        val rows = rows(tab.findViewById(R.id.story_rv), 3)
        assertEquals("示例玩家", rows[0].text(R.id.item_story_name))
        // The first request uses type 2 and page 1. The heat button then switches type to 1.
        backend.server.calls("listDynamicGameInfo.json").last().let {
            assertEquals("星际远征", it.params["title"])
            assertEquals("2", it.params["type"])
            assertEquals("1", it.params["page"])
        }

        tab.findViewById<View>(R.id.story_hot).performClick()
        idleUntil("sorted by heat") { backend.server.calls("listDynamicGameInfo.json").last().params["type"] == "1" }
    }

    @Test
    fun theHotTopicTabLoadsWhenChosen() {
        val screen = open()
        // Setting currentItem to 1 makes the pager create the topic fragment, which then requests
        // listTopicGameInfo.json for the game's title.
        screen.findViewById<ViewPager>(R.id.gamedetail_viewpager).currentItem = 1
        val tab = idleFor("the topic tab") { screen.mHotTagFragment?.view }
        val rows = rows(tab.findViewById(R.id.hottag_rv), 3)
        assertEquals("#星际远征#", rows[0].text(R.id.item_tag_name))
        assertEquals("星际远征", backend.server.calls("listTopicGameInfo.json").last().params["title"])
    }

    @Test
    fun theDescriptionTabShowsTheGamesVideos() {
        val screen = open()
        screen.findViewById<ViewPager>(R.id.gamedetail_viewpager).currentItem = 2
        val tab = idleFor("the description tab") { screen.mGameDescribeFragment?.view }
        // The video block is shown only once the related videos arrive, so the test waits for it
        // before reading rows.
        idleUntil("the videos") { tab.findViewById<View>(R.id.gamedescribe_aboutvideo_rl).visibility == View.VISIBLE }
        val rows = rows(tab.findViewById(R.id.gamedescribe_aboutvideo_rv), 2)
        assertEquals("星际远征", rows[0].text(R.id.gamedetail_about_tv))
        assertEquals("赛车传奇", rows[1].text(R.id.gamedetail_about_tv))
    }

    /** The stand-in's answer for [file] with its result's status set to [status] (not "1": the game has none of its own). */
    private fun withStatus(file: String, status: String): String =
        JSON.parseObject(dataFile(file)).also { it.getJSONObject("result")["status"] = status }.toJSONString()

    @Test
    fun aGameWithoutStoriesShowsRecommendedOnesAndOffersToPostTheFirst() {
        // The answer is set before open, so the very first story request already gets status 2.
        backend.server.answer("listDynamicGameInfo.json", withStatus("listDynamicGameInfo.json", "2"))
        val screen = open()
        val tab = idleFor("the story tab") { screen.mStoryFragment?.view }
        // Rows come from the recommended list story_gusee_rv, while the block for the game's own
        // stories is hidden.
        val rows = rows(tab.findViewById(R.id.story_gusee_rv), 3)
        assertEquals("示例玩家", rows[0].text(R.id.item_story_name))
        assertEquals(View.GONE, tab.findViewById<View>(R.id.story_hasstory_rl).visibility)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.story_nostory_sendrl).visibility)
    }

    @Test
    fun aGameWithoutTopicsShowsRecommendedOnesAndOffersToStartOne() {
        backend.server.answer("listTopicGameInfo.json", withStatus("listTopicGameInfo.json", "2"))
        val screen = open()
        screen.findViewById<ViewPager>(R.id.gamedetail_viewpager).currentItem = 1
        val tab = idleFor("the topic tab") { screen.mHotTagFragment?.view }
        rows(tab.findViewById(R.id.hottag_gusee_rv), 3)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.hottag_hasdata).visibility)
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.hottag_notagsendrl).visibility)
    }

    @Test
    fun aVerifiedUsersPostFromTheStoryTabOpensThePostPageForTheGame() {
        // isAuth is set to 0 before the screen opens, so the tap takes the verified-user path and
        // starts a web page.
        LoginManager.isAuth = "0"
        val screen = open()
        idleFor("the story tab") { screen.mStoryFragment?.view }
        screen.findViewById<View>(R.id.newgamedetail_release).performClick()
        val page = idleFor("the post page") { shadowOf(screen).nextStartedActivity }
        val url = page.getStringExtra("weburl") ?: ""
        // The url must carry the game's title. Passing url as the message makes a failure show the
        // url that was actually opened.
        assertTrue(url, url.contains("&title=星际远征"))
    }
}
