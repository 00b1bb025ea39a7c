/*
 * Tests the rating screen opened with mGameId. A star rating is set by a synthetic touch and a
 * short text is typed, then the confirm button is tapped. With both parts present,
 * fun/addGameInfoComment.json is posted and the screen finishes with RESULT_OK. With either part
 * missing, nothing is posted and the screen stays open.
 */
package net.dalmefen.gamedetail

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.socrecommit.SocreCommitActivity
import net.dalmefen.view.startbar.NiceRatingBar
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

/** Rating a game from the full-screen details: stars and a short text, both required. */
@RunWith(RobolectricTestRunner::class)
class ScoreCommitTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    private fun open(): SocreCommitActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SocreCommitActivity::class.java).putExtra("mGameId", "1001")
        return Robolectric.buildActivity(SocreCommitActivity::class.java, intent).setup().get()
    }

    /**
     * Touches the bar just inside the right edge of the wanted star's view. For stars = 4, x is
     * child 3's right minus one pixel, so the point lies in the fourth star. The layout pass comes
     * first, so that right is set. Only an ACTION_UP is sent, at y = 1.
     */
    private fun rate(screen: Activity, stars: Int) {
        val bar = screen.findViewById<NiceRatingBar>(R.id.socrecommit_ratingbar)
        layOut(screen.window.decorView)
        val x = bar.getChildAt(stars - 1).right - 1f
        val now = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1f, 0))
    }

    @Test
    fun theReviewIsSentWithItsStarsAndTheScreenReportsIt() {
        val screen = open()
        rate(screen, 4)
        assertEquals("推荐", screen.window.decorView.text(R.id.socrecommit_ratingtv))
        screen.findViewById<EditText>(R.id.socrecommit_feedback_ed).setText("画面很棒")
        // The counter shows the characters left: four characters typed leave 46, so the limit it
        // counts down from is 50.
        assertEquals("46", screen.window.decorView.text(R.id.feedback_size))

        screen.findViewById<View>(R.id.commit_confirm).performClick()
        idleUntil("sent") { backend.server.calls("hmApi/addGameInfoComment.json").isNotEmpty() }
        backend.server.calls("hmApi/addGameInfoComment.json").last().let {
            // loveScore carries the star count from rate as a string, next to the game id and the
            // typed text.
            assertEquals("4", it.params["loveScore"])
            assertEquals("1001", it.params["gameId"])
            assertEquals("画面很棒", it.params["commentDesc"])
        }
        idleUntil("closed") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aReviewWithoutStarsOrTextIsNotSent() {
        val screen = open()
        screen.findViewById<EditText>(R.id.socrecommit_feedback_ed).setText("画面很棒")
        screen.findViewById<View>(R.id.commit_confirm).performClick()
        // With text but no stars, confirm only shows this hint toast.
        idleUntil("the hint") { lastToast() == "请输入评价内容" }

        screen.findViewById<EditText>(R.id.socrecommit_feedback_ed).setText("")
        rate(screen, 3)
        // A tapped button takes taps again 400 ms later.
        idleUntil("the button back") { screen.findViewById<View>(R.id.commit_confirm).isEnabled }
        screen.findViewById<View>(R.id.commit_confirm).performClick()
        // With stars but empty text, confirm must send nothing and the screen must not finish.
        // Both are checked after settle().
        settle()
        assertTrue(backend.server.calls("hmApi/addGameInfoComment.json").isEmpty())
        assertTrue(!screen.isFinishing)
    }
}
