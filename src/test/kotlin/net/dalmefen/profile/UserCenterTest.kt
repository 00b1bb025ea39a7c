package net.dalmefen.profile

import android.app.Activity
import android.view.View
import android.widget.TextView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.usercenter.UserCenterActivity
import net.dalmefen.activity.usercenter.UserCenterShieldFragment
import net.dalmefen.activity.usercenter.UserCenterUnfollowFragment
import net.dalmefen.utils.startUserCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Another user's page, opened the way the lists open it: profile, follow/unfollow, message, shield. */
@RunWith(RobolectricTestRunner::class)
class UserCenterTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        signedIn()
        backend.server.answer("user/getUserInfo.json", """{"status":"1","message":"成功","result":{"companyId":"2002","nickname":"星海","username":"xinghai",
            "personSign":"一起来玩","attentionStatus":2,"shield":false}}""")
    }

    private fun open(): UserCenterActivity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        from.startUserCenter("2002")
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(UserCenterActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(UserCenterActivity::class.java, intent).setup().get()
        idleUntil("the profile") { screen.findViewById<TextView>(R.id.usercenter_username).text.toString() == "星海" }
        return screen
    }

    private inline fun <reified T> sheet(screen: UserCenterActivity): T =
        idleFor("the sheet") { screen.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull() }

    @Test
    fun theProfileShowsAndFollowIsSentAtOnceButUnfollowAsksFirst() {
        val screen = open()
        assertEquals("2002", backend.server.calls("user/getUserInfo.json").last().params["companyId"])
        assertEquals("@xinghai", screen.findViewById<TextView>(R.id.usercenter_companyid).text.toString())
        assertEquals("一起来玩", screen.findViewById<TextView>(R.id.usercenter_signcontent).text.toString())
        val follow = screen.findViewById<TextView>(R.id.usercenter_addfollow)
        assertEquals("+ 关注", follow.text.toString())

        follow.performClick()
        idleUntil("followed") { follow.text.toString() == "已关注" }
        backend.server.calls("chat/updateAuthorAttentionChat.json").last().let {
            assertEquals("1", it.params["type"])
            assertEquals("2002", it.params["companyIdB"])
        }

        tapPause()
        follow.performClick()
        val ask = sheet<UserCenterUnfollowFragment>(screen)
        assertEquals(1, backend.server.calls("chat/updateAuthorAttentionChat.json").size)
        ask.requireView().findViewById<View>(R.id.usercenter_unfollow_btn).performClick()
        idleUntil("unfollowed") { follow.text.toString() == "+ 关注" }
        assertEquals("0", backend.server.calls("chat/updateAuthorAttentionChat.json").last().params["type"])
    }

    @Test
    fun messageJoinsTheChatRoomAndOpensIt() {
        backend.server.answer("chat/joinChat.json", """{"status":"1","message":"成功","result":"room-77"}""")
        val screen = open()
        screen.findViewById<View>(R.id.usercenter_sendmsg).performClick()
        idleUntil("the chat") { backend.server.calls("chat/joinChat.json").isNotEmpty() }
        val page = idleFor("the chat page") { shadowOf(screen).nextStartedActivity }
        assertTrue(page.getStringExtra("weburl")!!.contains("roomID=room-77"))
    }

    @Test
    fun shieldingHidesTheContentAndTheButtons() {
        val screen = open()
        screen.findViewById<View>(R.id.usercenter_more).performClick()
        sheet<UserCenterShieldFragment>(screen).requireView().findViewById<View>(R.id.usershield_btn).performClick()
        idleUntil("the shield") { screen.findViewById<View>(R.id.usercenter_fieldlayout).visibility == View.VISIBLE }
        backend.server.calls("chat/shieldUser.json").last().let {
            assertEquals("1", it.params["type"])
            assertEquals("2002", it.params["authCompanyId"])
        }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.usercenter_viewpager).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.usercenter_addfollow).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.usercenter_sendmsg).visibility)
    }
}
