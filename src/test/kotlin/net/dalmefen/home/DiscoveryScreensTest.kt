/*
 * Covers three discovery activities: the similar-games list, whose rows open a game's sheet; the
 * newbie guide, whose article rows start WebActivity; and the user course, which shows a guide
 * view and consumes back. loadStartSettings runs before each test, and GameSheetStack is cleared
 * after each.
 */
package net.dalmefen.home

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameSheetStack
import net.dalmefen.activity.gamedetail.NewGameInfoSheetFragment
import net.dalmefen.activity.similargame.SimilarGameActivity
import net.dalmefen.activity.usercourse.UserCourseActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.fragment.newguide.NewGuideActivity
import net.dalmefen.view.userguide.CusUserGuideView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The smaller discovery screens: similar games (each opening its game's sheet), the newbie guide and the user course. */
@RunWith(RobolectricTestRunner::class)
class DiscoveryScreensTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun settings() = loadStartSettings()

    /**
     * Puts each pair as a string extra, in the order given. A repeated key keeps its last value,
     * since putExtra overwrites.
     */
    private fun intentOf(cls: Class<*>, vararg extras: Pair<String, String>) =
        Intent(RuntimeEnvironment.getApplication(), cls).apply { extras.forEach { putExtra(it.first, it.second) } }

    @Test
    fun similarGamesListTheServedGamesWithTheirPrices() {
        val similar = Robolectric.buildActivity(SimilarGameActivity::class.java,
            intentOf(SimilarGameActivity::class.java, "gameId" to "10", "steamGameId" to "1010", "isydnnew" to "0")).setup().get()
        val list = similar.findViewById<VeilRecyclerFrameView>(R.id.crf_similar_game).getRecyclerView()
        idleUntil("the similar games") { list.adapter?.itemCount == 3 }
        // The list is requested with the gameId extra 10 as id.
        assertEquals("10", backend.server.calls("likeGame.json").first().params["id"])
        // findViewByPosition returns null until the row at position 1 is laid out, so idleFor
        // waits for it. That row is the free game, with its free label visible.
        val free = idleFor("the free game's row") { list.layoutManager?.findViewByPosition(1) }
        assertEquals("赛车传奇", free.findViewById<TextView>(R.id.tv_item_gamename).text.toString())
        assertEquals(View.VISIBLE, free.findViewById<View>(R.id.tv_item_free).visibility)

        free.performClick()
        // The tap shows NewGameInfoSheetFragment on the similar-games activity's own fragment
        // manager. Its arguments hold the row's ids 1002 and 1020, not the ids the list was opened
        // with.
        val sheet = idleFor("the game's sheet") { similar.supportFragmentManager.fragments.filterIsInstance<NewGameInfoSheetFragment>().firstOrNull() }
        assertEquals("1002", sheet.requireArguments().getString("gameId"))
        assertEquals("1020", sheet.requireArguments().getString("steamGameId"))
    }

    @After
    fun closeSheets() = GameSheetStack.clear()

    @Test
    fun guideShowsTheWeeklyPickAndOpensAnArticle() {
        val guide = Robolectric.buildActivity(NewGuideActivity::class.java).setup().get()
        // The weekly pick counts as loaded once its name is non-empty. After that, the articles
        // list must reach two rows and the loading page must be GONE.
        idleUntil("the weekly pick") { guide.findViewById<TextView>(R.id.guidegame_name_iv).text.isNotEmpty() }
        val articles = guide.findViewById<RecyclerView>(R.id.newguide_recycler)
        idleUntil("the articles") { articles.adapter?.itemCount == 2 }
        assertEquals(View.GONE, guide.findViewById<View>(R.id.newguide_loadingpage).visibility)

        val first = idleFor("the first article") { articles.layoutManager?.findViewByPosition(0) }
        first.performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity can still take
        // it after the wait.
        idleUntil("the article page") { shadowOf(guide).peekNextStartedActivity() != null }
        val web = shadowOf(guide).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        // The first article's address reaches WebActivity as the weburl extra.
        assertEquals("https://www.remotedesk.example/h5/article1", web.getStringExtra("weburl"))
    }

    @Test
    fun userCourseShowsTheGuideAndKeepsBackForIt() {
        val course = Robolectric.buildActivity(UserCourseActivity::class.java,
            intentOf(UserCourseActivity::class.java, "courseUrl" to "https://www.remotedesk.example/h5/course")).setup().get()
        val root = course.findViewById<FrameLayout>(R.id.connectroot)
        // The course screen places CusUserGuideView as the first child of connectroot.
        assertTrue(root.getChildAt(0) is CusUserGuideView)
        // onKeyDown returns true for back, meaning the key is consumed, and the activity does not
        // start finishing.
        assertTrue(course.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(course.isFinishing)
    }
}
