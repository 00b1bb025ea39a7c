package net.dalmefen.gamedetail

import android.content.Intent
import android.view.View
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.dev.DevActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A game's developer page: the company's profile, and following it. */
@RunWith(RobolectricTestRunner::class)
class DevPageTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    private fun open(companyId: String): DevActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DevActivity::class.java)
            .putExtra("mGameId", "1001").putExtra("mGameName", "星际远征").putExtra("mCompanyId", companyId)
        return Robolectric.buildActivity(DevActivity::class.java, intent).setup().get()
    }

    @Test
    fun theCompanyShowsAndFollowingWaitsForTheServer() {
        backend.server.answer("user/getUserInfo.json", """{"status":"1","message":"成功","result":{"companyId":"2002",
            "nickname":"星海工作室","username":"xinghai","attentionStatus":"2"}}""")
        val screen = open("2002")
        val root = screen.window.decorView
        idleUntil("the company") { root.text(R.id.dev_name) == "星海工作室" }
        assertEquals("2002", backend.server.calls("user/getUserInfo.json").last().params["companyId"])
        assertEquals("关注", root.text(R.id.dev_focus))

        backend.server.fail("chat/updateAuthorAttentionChat.json")
        root.findViewById<View>(R.id.dev_focus).performClick()
        idleUntil("sent") { backend.server.calls("chat/updateAuthorAttentionChat.json").isNotEmpty() }
        settle()
        assertEquals("关注", root.text(R.id.dev_focus))

        backend.server.clearFailures()
        root.findViewById<View>(R.id.dev_focus).performClick()
        idleUntil("followed") { root.text(R.id.dev_focus) == "取消关注" }
        backend.server.calls("chat/updateAuthorAttentionChat.json").last().let {
            assertEquals("1", it.params["type"])
            assertEquals("2002", it.params["companyIdB"])
        }
    }

    @Test
    fun theUsersOwnCompanyCannotBeFollowed() {
        val screen = open("1001")
        assertEquals(View.GONE, screen.findViewById<View>(R.id.dev_focus).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.dev_group).visibility)
    }
}
