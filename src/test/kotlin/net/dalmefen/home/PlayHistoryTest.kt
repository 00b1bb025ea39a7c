/*
 * Opens HistoyPlayActivity with a token and company id stored and checks how the findGameByuser
 * answer fills the seven-day and earlier lists. The clear dialog is reached through the
 * cleargameHistoydialog top-level variable, and confirming it sends deleteGameByUser and shows the
 * empty state, while cancelling sends nothing. Other tests replace the answer with one lacking a
 * result, or with an empty game list, to check the screen stays open and shows its empty state.
 */
package net.dalmefen.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.histoyplay.HistoyPlayActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.cleargameHistoydialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Play history: the seven-day and earlier games the server lists, and clearing them. */
@RunWith(RobolectricTestRunner::class)
class PlayHistoryTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun settings() {
        // The token and company id are stored after the start settings and before any screen is
        // built, so every request can carry them.
        loadStartSettings()
        LoginManager.setToken("token-1")
        LoginManager.setCompanyid("1001")
    }

    @Test
    fun historySplitsRecentGamesAndClearsThemAll() {
        val history = Robolectric.buildActivity(HistoyPlayActivity::class.java).setup().get()
        val seven = history.findViewById<RecyclerView>(R.id.histoy_seven_rl)
        val early = history.findViewById<RecyclerView>(R.id.histoy_early_rl)
        // The default answer is expected to fill two recent games and one earlier game.
        idleUntil("both sections") { seven.adapter?.itemCount == 2 && early.adapter?.itemCount == 1 }
        assertEquals("token-1", backend.server.calls("findGameByuser.json").first().params["token"])

        history.findViewById<View>(R.id.top_menu_iv).performClick()
        // The dialog is read through a top-level variable and taken only once it is showing.
        val dialog = idleFor("the clear dialog") { cleargameHistoydialog?.takeIf { it.isShowing } }
        dialog.findViewById<View>(R.id.sure).performClick()
        // Confirming is expected to send one delete request and then show the empty state with the
        // seven-day section hidden.
        idleUntil("the empty state") { history.findViewById<View>(R.id.history_empty).visibility == View.VISIBLE }
        assertEquals(1, backend.server.calls("deleteGameByUser.json").size)
        assertEquals("您最近没有玩过游戏哦~", history.findViewById<TextView>(R.id.goodplay_empty_title_tv).text.toString())
        assertEquals(View.GONE, history.findViewById<View>(R.id.histoy_seven_ll).visibility)
    }

    @Test
    fun cancellingTheClearDialogClosesItAndKeepsTheHistory() {
        val history = Robolectric.buildActivity(HistoyPlayActivity::class.java).setup().get()
        val seven = history.findViewById<RecyclerView>(R.id.histoy_seven_rl)
        idleUntil("the recent games") { seven.adapter?.itemCount == 2 }
        history.findViewById<View>(R.id.top_menu_iv).performClick()
        val dialog = idleFor("the clear dialog") { cleargameHistoydialog?.takeIf { it.isShowing } }
        dialog.findViewById<View>(R.id.cancel).performClick()
        // Checked without pumping the looper, so cancel must close the dialog within the click
        // itself.
        assertFalse(dialog.isShowing)
        assertEquals(0, backend.server.calls("deleteGameByUser.json").size)
        assertEquals(2, seven.adapter?.itemCount)
    }

    @Test
    fun aPlayedGameOpensItsDetail() {
        val history = Robolectric.buildActivity(HistoyPlayActivity::class.java).setup().get()
        val seven = history.findViewById<RecyclerView>(R.id.histoy_seven_rl)
        // Waits for the first row's view, since it exists only after the list has been laid out.
        val row = idleFor("the first recent game") { seven.layoutManager?.findViewByPosition(0) }
        assertEquals("星际远征", row.findViewById<TextView>(R.id.item_histoy_name).text.toString())
        row.findViewById<View>(R.id.item_histoy_start).performClick()
        idleUntil("the game") { shadowOf(history).peekNextStartedActivity() != null }
        val detail = shadowOf(history).nextStartedActivity
        assertEquals(NewGameDetailActivity::class.java.name, detail.component?.className)
        // The detail screen receives the first game's id as the "gameid" extra.
        assertEquals("1001", detail.getStringExtra("gameid"))
    }

    @Test
    fun aReplyWithoutAResultLeavesTheScreenOpen() {
        // The reply has a status and message but no result field.
        backend.server.answer("findGameByuser.json", """{"status":"1","message":"成功"}""")
        val history = Robolectric.buildActivity(HistoyPlayActivity::class.java).setup().get()
        // Waits until the request was made and OkGo has no call running, then pumps once more
        // below to run the callback.
        idleUntil("the reply") { backend.server.calls("findGameByuser.json").isNotEmpty() && com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(history.isFinishing)
    }

    @Test
    fun anEmptyHistoryShowsTheEmptyState() {
        // A result with zero pages and an empty game list.
        backend.server.answer("findGameByuser.json", """{"status":"1","message":"成功","result":{"pages":0,"count":0,"ydnCloudGameLists":[]}}""")
        val history = Robolectric.buildActivity(HistoyPlayActivity::class.java).setup().get()
        idleUntil("the empty state") { history.findViewById<View>(R.id.history_empty).visibility == View.VISIBLE }
        assertEquals("您最近没有玩过游戏哦~", history.findViewById<TextView>(R.id.goodplay_empty_title_tv).text.toString())
        // The empty state is expected to show its title but hide the go button.
        assertEquals(View.GONE, history.findViewById<View>(R.id.goodplay_empty_title_go).visibility)
    }
}
