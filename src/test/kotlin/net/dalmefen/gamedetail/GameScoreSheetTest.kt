/*
 * Drives the game scoring sheet in a bare FragmentActivity under Robolectric. BackendRule's server
 * answers the app's reads and records each call, so tests can check the parameters sent and
 * override an answer. Each test signs in, opens the sheet through open, then types and taps
 * through publish. Answers arrive off the main thread, so every check waits in idleFor or
 * idleUntil. To see whether a sent evaluation or a mark lasts, evaluations builds the game's page
 * anew in a second activity instead of reading the sheet that made the change.
 */
package net.dalmefen.gamedetail

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailInfoEnttiy
import net.dalmefen.activity.gamedetail.GameInfo_gameFragment
import net.dalmefen.activity.gamedetail.GameScoreSheetFragment
import net.dalmefen.activity.gamedetail.OnGameScoreSheetListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Scoring a game from the game sheet: the stars picked in the header, a text of some length, then the evaluation sent; the game's evaluations show it and keep their marks. */
@RunWith(RobolectricTestRunner::class)
class GameScoreSheetTest {
    /**
     * A new BackendRule is built for each test instance, and its server's calls lists are what
     * every assertion on request parameters reads.
     */
    @get:Rule
    val backend = BackendRule()

    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        // Runs before the host is built, so the interface data, token and company id are in place
        // before any screen starts a request.
        signedIn()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /** The sheet as the game header opens it once four stars are picked; [published] counts the listener's calls. */
    private fun open(published: IntArray): Pair<GameScoreSheetFragment, View> {
        // The first argument is the id sent later as gameId. 4f is the star count that is sent as
        // score "4.0" and picks the tip text checked in the first test.
        val sheet = GameScoreSheetFragment.newInstance("1001", "0", "", "星际远征", "", 4f, null, null)
        sheet.setOnGameScoreSheetListener(object : OnGameScoreSheetListener {
            // A one-slot IntArray serves as a counter that the anonymous listener can change and
            // the test can read afterwards.
            override fun onGameScorePublished() { published[0]++ }
        })
        sheet.show(host.supportFragmentManager, "gameScoreSheet")
        // The sheet's view exists only after the show transaction runs on the main looper, so
        // idleFor waits until it is non-null.
        return sheet to idleFor("the sheet") { sheet.view }
    }

    private fun publish(view: View, text: String) {
        view.findViewById<EditText>(R.id.gamescore_score_et).setText(text)
        // A tapped button takes taps again 400 ms later.
        idleUntil("the button") { view.findViewById<View>(R.id.gamescore_publish).isEnabled }
        view.findViewById<View>(R.id.gamescore_publish).performClick()
    }

    @Test
    fun anEvaluationIsSentWithTheStarsAndClosesTheSheet() {
        val published = IntArray(1)
        val (sheet, view) = open(published)
        assertEquals("星际远征", view.text(R.id.gamescore_name))
        assertEquals("比较好，可以尝试", view.text(R.id.gamescore_score_tip))

        // The content is padded with spaces on both sides, so the check on the content parameter
        // shows that the text is trimmed before it is sent.
        publish(view, " 画面很棒玩法丰富 ")
        idleUntil("sent") { backend.server.calls("game/releaseEvaluate.json").isNotEmpty() }
        backend.server.calls("game/releaseEvaluate.json").last().let {
            assertEquals("1001", it.params["gameId"])
            assertEquals("画面很棒玩法丰富", it.params["content"])
            assertEquals("4.0", it.params["score"])
        }
        // Waits until the sheet has left the fragment manager, so the toast and the listener count
        // are read only after it closes.
        idleUntil("closed") { !sheet.isAdded }
        assertEquals("评价成功", lastToast())
        assertEquals(1, published[0])
        // The game's evaluations opened again show it first, by the signed-in user.
        val first = evaluations()[0]
        assertEquals("画面很棒玩法丰富", first.text(R.id.tv_comment_content))
        assertEquals("示例玩家", first.text(R.id.tv_comment_name))
    }

    /** The rows of game 1001's evaluations, as its page in the game sheet lists them (opened anew). */
    private fun evaluations(): List<View> {
        val page = GameInfo_gameFragment.newInstance("1001", "星际远征", "", "0", gameDetailInfoEnttiy = GameDetailInfoEnttiy(gameId = "1001", title = "星际远征"))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val list = page.requireView().findViewById<RecyclerView>(R.id.supersheet_gamepre_story_rv)
        // The lambda returns null until at least two rows holding a name view are laid out, so
        // idleFor keeps running frames. Layout is redone on each pass because rows appear as the
        // reads are answered.
        return idleFor("the evaluations") {
            // Tall enough for the game's header and the rows under it.
            layOut(activity.window.decorView, height = 6000)
            (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_comment_name) != null }.takeIf { it.size >= 2 }
        }.also { settle() } // the counts show a frame later
    }

    @Test
    fun anEvaluationsUsefulMarkIsKeptAndMovesToAnotherChoice() {
        // Each call builds the page anew, so later checks compare a freshly loaded row with the
        // row that was clicked.
        fun row() = evaluations().single { it.text(R.id.tv_comment_name) == "玩家1" }
        val first = row()
        assertEquals("有用3", first.text(R.id.tv_comment_like))
        first.findViewById<View>(R.id.tv_comment_like).performClick()
        idleUntil("marked") { first.text(R.id.tv_comment_like) == "有用4" }
        backend.server.calls("game/evaluateOper.json").last().let {
            assertEquals("e-1", it.params["evaluateId"])
            // Type "1" is what the useful mark sends, with the evaluation's id.
            assertEquals("1", it.params["type"])
        }
        val again = row()
        assertEquals("有用4", again.text(R.id.tv_comment_like))
        // Tapping the other choice on a row that is already marked useful moves the mark. The
        // useful count falls back from 4 to 3 and the other count goes to 1, on both a freshly
        // loaded row and the clicked one.
        again.findViewById<View>(R.id.tv_comment_nolike).performClick()
        idleUntil("moved") { again.text(R.id.tv_comment_nolike) == "没用1" }
        listOf(row(), again).forEach { assertEquals(listOf("有用3", "没用1"), listOf(it.text(R.id.tv_comment_like), it.text(R.id.tv_comment_nolike))) }
    }

    @Test
    fun shortOrPlainTextIsRefusedAndAServerRefusalIsShown() {
        val published = IntArray(1)
        val (sheet, view) = open(published)
        // A two-character text gets the length hint, and "abcdefg" gets the plain-text hint even
        // though it is long enough. Neither one reaches the server.
        publish(view, "很好")
        idleUntil("the length hint") { lastToast() == "有效评价不足5个字" }
        publish(view, "abcdefg")
        idleUntil("the plain-text hint") { lastToast() == "请发表正常评价" }
        assertTrue(backend.server.calls("game/releaseEvaluate.json").isEmpty())

        // Overrides the server's answer with status "0", so the next valid text is refused and the
        // answer's message is shown as the toast.
        backend.server.answer("game/releaseEvaluate.json", """{"status":"0","message":"今日评价次数已用完"}""")
        publish(view, "画面很棒玩法丰富")
        idleUntil("the server's message") { lastToast() == "今日评价次数已用完" }
        // A refused evaluation leaves the sheet open and never calls the listener.
        assertTrue(sheet.isAdded)
        assertEquals(0, published[0])
    }
}
