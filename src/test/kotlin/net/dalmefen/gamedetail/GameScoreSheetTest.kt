package net.dalmefen.gamedetail

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import backend.BackendRule
import net.dalmefen.R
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

/** Scoring a game from the game sheet: the stars picked in the header, a text of some length, then the evaluation sent. */
@RunWith(RobolectricTestRunner::class)
class GameScoreSheetTest {
    @get:Rule
    val backend = BackendRule()

    private lateinit var host: FragmentActivity

    @Before
    fun setUp() {
        signedIn()
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /** The sheet as the game header opens it once four stars are picked; [published] counts the listener's calls. */
    private fun open(published: IntArray): Pair<GameScoreSheetFragment, View> {
        val sheet = GameScoreSheetFragment.newInstance("1001", "0", "", "星际远征", "", 4f, null, null)
        sheet.setOnGameScoreSheetListener(object : OnGameScoreSheetListener {
            override fun onGameScorePublished() { published[0]++ }
        })
        sheet.show(host.supportFragmentManager, "gameScoreSheet")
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

        publish(view, " 画面很棒玩法丰富 ")
        idleUntil("sent") { backend.server.calls("game/releaseEvaluate.json").isNotEmpty() }
        backend.server.calls("game/releaseEvaluate.json").last().let {
            assertEquals("1001", it.params["gameId"])
            assertEquals("画面很棒玩法丰富", it.params["content"])
            assertEquals("4.0", it.params["score"])
        }
        idleUntil("closed") { !sheet.isAdded }
        assertEquals("评价成功", lastToast())
        assertEquals(1, published[0])
    }

    @Test
    fun shortOrPlainTextIsRefusedAndAServerRefusalIsShown() {
        val published = IntArray(1)
        val (sheet, view) = open(published)
        publish(view, "很好")
        idleUntil("the length hint") { lastToast() == "有效评价不足5个字" }
        publish(view, "abcdefg")
        idleUntil("the plain-text hint") { lastToast() == "请发表正常评价" }
        assertTrue(backend.server.calls("game/releaseEvaluate.json").isEmpty())

        backend.server.answer("game/releaseEvaluate.json", """{"status":"0","message":"今日评价次数已用完"}""")
        publish(view, "画面很棒玩法丰富")
        idleUntil("the server's message") { lastToast() == "今日评价次数已用完" }
        assertTrue(sheet.isAdded)
        assertEquals(0, published[0])
    }
}
