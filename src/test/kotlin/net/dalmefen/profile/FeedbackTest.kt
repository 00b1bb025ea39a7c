/*
 * Drives the feedback reply screen with Robolectric against the backend rule's server. Each test
 * parses a record from JSON, puts it in the intent and checks what the screen shows for its solve
 * value. With solve 2, the processing badge and comment entry show, and replies load from
 * getrecord.json. A reply typed into the popup goes out through backrecord.json, is appended to
 * the list, and is still last when the screen opens again. With solve 1, the completed badge shows
 * and the comment entry is gone.
 */
package net.dalmefen.profile

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import net.dalmefen.R
import net.dalmefen.activity.feedback.FeedBackInteractActivity
import net.dalmefen.activity.feedback.RecordEntity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A feedback's reply thread, opened as the feedback page opens it: the replies, the state badge, and a new reply. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    /**
     * JUnit makes a new instance for each test, so this rule and the server calls asserted below
     * start over every time.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /**
     * The record is parsed from JSON, so the screen gets it as a parsed answer would give it. The
     * solve value is spliced in raw, so each caller picks the state it needs.
     */
    private fun open(solve: Int): FeedBackInteractActivity {
        val record = JSON.parseObject("""{"id":"r1","userNoticeId":"n1","content":"连接总是断开","time":"2026-12-10 12:00:00","solve":$solve}""", RecordEntity::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedBackInteractActivity::class.java).putExtra("feedbackcontent", record)
        // setup() takes the activity through create, start and resume, so its views exist before
        // the assertions read them.
        return Robolectric.buildActivity(FeedBackInteractActivity::class.java, intent).setup().get()
    }

    @Test
    fun theThreadShowsTheRepliesAndAReplyIsSentAndAdded() {
        val screen = open(2)
        assertEquals("连接总是断开", screen.findViewById<TextView>(R.id.feedback_record_content).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.feedback_processing).visibility)
        val list = screen.findViewById<RecyclerView>(R.id.feedback_interact_list)
        // Waits on the adapter's count rather than on the call, so the three replies are bound to
        // the list and not just requested.
        idleUntil("the replies") { list.adapter?.itemCount == 3 }
        backend.server.calls("getrecord.json").last().let {
            assertEquals("r1", it.params["id"])
            assertEquals("n1", it.params["userNoticeId"])
        }

        screen.findViewById<View>(R.id.feedback_comment_layout).performClick()
        idle()
        // The reply box is a popup window outside the activity's view tree, so it is reached
        // through the application shadow's latest popup.
        val input = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The spaces around the text are deliberate: both the sent mes parameter and the new row
        // are expected to hold the trimmed text.
        input.findViewById<EditText>(R.id.comment_edit).setText("  还是不行  ")
        input.findViewById<View>(R.id.comment_send).performClick()
        idleUntil("the new reply") { list.adapter?.itemCount == 4 }
        assertEquals("还是不行", backend.server.calls("backrecord.json").last().params["mes"])
        assertEquals("还是不行", rows(list).last().findViewById<TextView>(R.id.interact_content).text.toString())

        // Reopened, the thread read again ends with the reply.
        val again = open(2).findViewById<RecyclerView>(R.id.feedback_interact_list)
        idleUntil("the replies again") { again.adapter?.itemCount == 4 }
        assertEquals("还是不行", rows(again).last().findViewById<TextView>(R.id.interact_content).text.toString())
    }

    @Test
    fun aSolvedFeedbackTakesNoMoreReplies() {
        val screen = open(1)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.feedback_completed).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.feedback_comment_layout).visibility)
    }
}
