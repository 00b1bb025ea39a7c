/*
 * Tests the invite screens against the backend rule's server, with getInviteCode.json answered in
 * setUp by a fixed code. InviteCodeActivity shows the code, copies it, and shows share buttons
 * according to the channel setting. BindInviteCodeActivity refuses an empty code without calling
 * the server and stays open when the server refuses. It finishes once the server accepts.
 * FriendsActivity lists friends and, with an empty list, shows an invite panel with the code and a
 * square QR bitmap.
 */
package net.dalmefen.profile

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.my.bindinvitecode.BindInviteCodeActivity
import net.dalmefen.activity.my.friends.FriendsActivity
import net.dalmefen.activity.my.invitecode.InviteCodeActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Invite codes: my code (copy, share buttons), binding someone's code, the invited friends. */
@RunWith(RobolectricTestRunner::class)
class InviteTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * K7Q2ZP is the value later expected on screen, in the clipboard, in the bind call and on the
     * friends panel. Status "1" marks success here, while the refusal below uses "0" with its
     * message.
     */
    private val code = """{"status":"1","message":"成功","result":{"code":"K7Q2ZP","url":"https://files.example/invite?code=K7Q2ZP","title":"邀请","content":"一起玩","imageurl":"https://files.example/img/invite.png"}}"""

    @Before
    fun setUp() {
        signedIn()
        // Answered before any activity is built, so every screen in these tests that asks for the
        // code gets this one.
        backend.server.answer("getInviteCode.json", code)
    }

    /**
     * Reads the text of the first clip item. It is null when nothing has been copied.
     */
    private fun clipboard(context: Context) =
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

    @Test
    fun myCodeShowsAndIsCopied() {
        val screen = Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get()
        val shown = screen.findViewById<TextView>(R.id.share_code)
        idleUntil("the code") { shown.text.toString() == "K7Q2ZP" }
        screen.findViewById<View>(R.id.share_code_copy).performClick()
        idle()
        assertEquals("K7Q2ZP", clipboard(screen))
        assertEquals(screen.getString(R.string.copy_success), lastToast())
    }

    @Test
    fun theServersInviteChannelsPickTheShareButtons() {
        // Both channel settings are reset before each screen is built, and again at the end, so
        // one build's setting does not carry over to the next screen or test.
        Apis.shareChannels = null
        // With "2,5", exactly two of the five buttons are expected to show, as the assertions
        // below list.
        LoginManager.shareChannels = """{"invite":"2,5"}"""
        val screen = Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get()
        fun shown(id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE
        assertTrue(shown(R.id.share_inviteweixin))
        assertTrue(shown(R.id.share_invitecopyurl))
        assertFalse(shown(R.id.share_invitepyq))
        assertFalse(shown(R.id.share_inviteqq))
        assertFalse(shown(R.id.share_inviteqqzone))

        // No known code in the setting: every button shows.
        Apis.shareChannels = null
        // A value that matches no button shows every button, not none.
        LoginManager.shareChannels = """{"invite":"9"}"""
        val all = Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get()
        listOf(R.id.share_inviteweixin, R.id.share_invitepyq, R.id.share_inviteqq, R.id.share_inviteqqzone, R.id.share_invitecopyurl)
            .forEach { assertEquals(View.VISIBLE, all.findViewById<View>(it).visibility) }
        Apis.shareChannels = null
        LoginManager.shareChannels = ""
    }

    @Test
    fun bindingACodeNeedsOneAndClosesOnlyWhenTheServerTakesIt() {
        val screen = Robolectric.buildActivity(BindInviteCodeActivity::class.java).setup().get()
        val confirm = screen.findViewById<View>(R.id.invite_code_confirm)
        // With the field empty, the confirm shows the prompt toast and makes no bind call.
        confirm.performClick()
        idle()
        assertEquals(screen.getString(R.string.inputinvitcode), lastToast())
        assertTrue(backend.server.calls("bindInviteCode.json").isEmpty())

        // From here the server refuses; its message must come up as a toast while the screen stays
        // open.
        backend.server.answer("bindInviteCode.json", """{"status":"0","message":"邀请码不存在"}""")
        screen.findViewById<TextView>(R.id.bind_invitecode).text = "NOPE00"
        tapPause()
        confirm.performClick()
        idleUntil("the refusal") { lastToast() == "邀请码不存在" }
        assertFalse(screen.isFinishing)

        // Once the refusal is cleared, the next bind is accepted, and that alone finishes the
        // screen.
        backend.server.clearFailures()
        screen.findViewById<TextView>(R.id.bind_invitecode).text = "K7Q2ZP"
        tapPause()
        confirm.performClick()
        idleUntil("the bind") { screen.isFinishing }
        assertEquals("K7Q2ZP", backend.server.calls("bindInviteCode.json").last().params["code"])
    }

    @Test
    fun friendsAreListedAndWithoutFriendsTheInvitePanelShowsTheCodeAndItsQrCode() {
        val screen = Robolectric.buildActivity(FriendsActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.friends_recycler)
        // Waits for three rows and for the friend list call, so the rows checked come from the
        // server's list.
        idleUntil("the friends") { (list.adapter?.itemCount ?: 0) == 3 && backend.server.calls("getFriendList.json").isNotEmpty() }
        assertEquals(listOf("玩家1", "玩家2", "玩家3"), rows(list).map { it.findViewById<TextView>(R.id.item_friends_name_tv).text.toString() })
        // With friends present, the invite panel stays hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.friend_invite).visibility)

        // An empty page of friends (count 0) replaces the answer before the second screen is
        // built, which brings up the invite panel.
        backend.server.answer("getFriendList.json", """{"status":"1","message":"成功","result":{"data":[],"count":0,"pages":1}}""")
        val none = Robolectric.buildActivity(FriendsActivity::class.java).setup().get()
        val codeView = none.findViewById<TextView>(R.id.friend_invite_code)
        idleUntil("the invite code") { codeView.text.toString() == "K7Q2ZP" }
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.friend_invite).visibility)
        // A bitmap with positive, equal width and height is taken as the QR picture; its content
        // is not read.
        val qr = (none.findViewById<ImageView>(R.id.friend_invite_pic).drawable as BitmapDrawable).bitmap
        assertTrue("a QR code picture", qr.width > 0 && qr.width == qr.height)
        // The panel's own copy button puts the same code on the clipboard.
        none.findViewById<View>(R.id.invite_friend_copy).performClick()
        idle()
        assertEquals("K7Q2ZP", clipboard(none))
    }
}
