/*
 * Drives DevActivity under Robolectric against the backend rule's server, and checks what the
 * developer page sends and shows. Every test opens the page through open, which fixes the game id
 * at 1001 and takes the company id as its argument, then waits with idleUntil or idleFor until the
 * answers reach the views. The follow test taps the button and reads the recorded calls. The tab
 * test switches between both ViewPager pages and uses rowTexts to read list rows once enough of
 * them are laid out. setUp runs signedIn before each test.
 */
package net.dalmefen.gamedetail

import android.content.Intent
import android.view.View
import android.widget.EditText
import backend.BackendRule
import net.dalmefen.R
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.activity.dev.DevActivity
import net.dalmefen.fragment.todev.TodevDialogFragment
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
    /**
     * Each test instance gets its own rule. Its server records every call by path for
     * server.calls, and fail and clearFailures control whether an endpoint fails.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /**
     * Company 2002 is another developer. Company 1001 is the one the own-company test treats as
     * the user's.
     */
    private fun open(companyId: String): DevActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DevActivity::class.java)
            .putExtra("mGameId", "1001").putExtra("mGameName", "星际远征").putExtra("mCompanyId", companyId)
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // returned screen has its window and views attached.
        return Robolectric.buildActivity(DevActivity::class.java, intent).setup().get()
    }

    @Test
    fun theCompanyShowsAndFollowingWaitsForTheServer() {
        val screen = open("2002")
        val root = screen.window.decorView
        idleUntil("the company") { root.text(R.id.dev_name) == "星海" }
        assertEquals("2002", backend.server.calls("user/getUserInfo.json").last().params["companyId"])
        assertEquals("关注", root.text(R.id.dev_focus))

        // With the follow endpoint failing, the tap must still reach the server, and the label
        // must still read 关注 afterwards. The page therefore changes the label only after a
        // successful answer.
        backend.server.fail("chat/updateAuthorAttentionChat.json")
        root.findViewById<View>(R.id.dev_focus).performClick()
        idleUntil("sent") { backend.server.calls("chat/updateAuthorAttentionChat.json").isNotEmpty() }
        // settle lets the failed answer be handled before the label is checked. Without it, the
        // assertion could pass only because nothing had run yet.
        settle()
        assertEquals("关注", root.text(R.id.dev_focus))

        // Failures are cleared so the second tap succeeds. The isEnabled wait matters because a
        // tap on a disabled button would be dropped.
        backend.server.clearFailures()
        // A tapped button takes taps again 400 ms later.
        idleUntil("the button back") { root.findViewById<View>(R.id.dev_focus).isEnabled }
        root.findViewById<View>(R.id.dev_focus).performClick()
        idleUntil("followed") { root.text(R.id.dev_focus) == "取消关注" }
        backend.server.calls("chat/updateAuthorAttentionChat.json").last().let {
            assertEquals("1", it.params["type"])
            assertEquals("2002", it.params["companyIdB"])
        }
    }

    @Test
    fun theUsersOwnCompanyCannotBeFollowed() {
        // No wait is needed here: right after setup, both views are expected to be gone for
        // company 1001.
        val screen = open("1001")
        assertEquals(View.GONE, screen.findViewById<View>(R.id.dev_focus).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.dev_group).visibility)
    }

    /** The texts of [id] in the laid-out rows of the story list in [tab], once there are [count]. */
    private fun rowTexts(tab: View, id: Int, count: Int): List<String> = idleFor("$count rows") {
        // The layout happens inside the polled block because RecyclerView rows exist only after
        // measuring. The block returns null until exactly count rows carry the id, so idleFor
        // keeps polling. Rows without the id, such as a header, are skipped.
        layOut(tab)
        val rv: RecyclerView = tab.findViewById<VeilRecyclerFrameView>(R.id.dlc_story_rv).getRecyclerView()
        (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(id) != null }.map { it.text(id) }.takeIf { it.size == count }
    }

    @Test
    fun theTabsListTheGamesStoriesAndTheMessagesLeftToTheDeveloper() {
        val screen = open("2002")
        // Laying out the decor view lets the ViewPager create the fragment for its first page.
        layOut(screen.window.decorView)
        // mDLCStoryFragment has no view until the pager builds page 0, and idleFor waits for a
        // non-null view.
        val stories = idleFor("the story tab") { screen.mDLCStoryFragment?.view }
        assertEquals(listOf("示例玩家", "玩家2", "玩家3"), rowTexts(stories, R.id.item_story_name, 3))
        backend.server.calls("dynamic/listDynamicByOpener.json").last().let {
            assertEquals("1001", it.params["gameId"])
            assertEquals("1", it.params["openerType"])
        }

        // Moving to page 1 makes the pager build the message fragment, which then asks
        // developer/userMessageList.json for game 1001.
        screen.findViewById<ViewPager>(R.id.dlc_viewpager).currentItem = 1
        val messages = idleFor("the message tab") { screen.mDLCMessageStoryFragment?.view }
        assertEquals(listOf("希望加入联机", "期待新地图"), rowTexts(messages, R.id.item_dlcmessage_message, 2))
        assertEquals("1001", backend.server.calls("developer/userMessageList.json").last().params["gameId"])

        messages.findViewById<View>(R.id.dlcstory_todev).performClick()
        val dialog = idleFor("the message dialog") { screen.supportFragmentManager.fragments.filterIsInstance<TodevDialogFragment>().firstOrNull()?.view }
        dialog.findViewById<EditText>(R.id.todeveloper_content_ed).setText("什么时候出续作")
        // The counter shows the characters typed out of 200. The text has 7 characters, so it
        // reads 7/200.
        idleUntil("the count") { dialog.text(R.id.todev_num) == "7/200" }
        dialog.findViewById<View>(R.id.todeveloper_commit).performClick()
        idleUntil("sent") { lastToast() == "留言成功" }

        // Reopened, the page lists the message first, as the user's.
        val again = open("2002")
        // The new activity needs its own layout before its pager pages are created.
        layOut(again.window.decorView)
        again.findViewById<ViewPager>(R.id.dlc_viewpager).currentItem = 1
        val tab = idleFor("the message tab again") { again.mDLCMessageStoryFragment?.view }
        // The sent message is listed ahead of the two earlier ones, and its author is the
        // signed-in user's name, 示例玩家.
        assertEquals(listOf("什么时候出续作", "希望加入联机", "期待新地图"), rowTexts(tab, R.id.item_dlcmessage_message, 3))
        assertEquals("示例玩家", rowTexts(tab, R.id.item_dlcmessage_name, 3)[0])
    }
}
