/*
 * Opens the developer-message dialog for game 1001 on a bare activity. It checks that send stays
 * disabled until text is typed and that the counter shows typed length over 200. It also checks
 * that sending posts developer/userMessage.json with type 2 and the text, then closes the dialog
 * with a success toast.
 */
package net.dalmefen.gamedetail

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.fragment.todev.TodevDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Leaving a message for a game's developer. */
@RunWith(RobolectricTestRunner::class)
class TodevTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    @Test
    fun theMessageCanBeSentOnceWrittenAndClosesTheDialog() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = TodevDialogFragment.newInstance("1001")
        dialog.show(host.supportFragmentManager, "todev")
        val view = idleFor("the dialog") { dialog.view }
        val send = view.findViewById<View>(R.id.todeveloper_commit)
        // Send starts disabled while the input is empty.
        assertFalse(send.isEnabled)

        view.findViewById<EditText>(R.id.todeveloper_content_ed).setText("希望加入联机")
        // Six characters typed give 6/200, and only then is send enabled.
        idleUntil("the count") { view.text(R.id.todev_num) == "6/200" }
        assertTrue(send.isEnabled)

        send.performClick()
        idleUntil("sent") { backend.server.calls("developer/userMessage.json").isNotEmpty() }
        backend.server.calls("developer/userMessage.json").last().let {
            assertEquals("1001", it.params["gameId"])
            assertEquals("2", it.params["type"])
            assertEquals("希望加入联机", it.params["content"])
        }
        // Closing is checked through isAdded turning false, and the toast is read afterwards.
        idleUntil("closed") { !dialog.isAdded }
        assertEquals("留言成功", lastToast())
    }
}
