/*
 * Tests the account binding screen, which takes its rows' state from the server's user info, and
 * the screen that confirms a login scanned from a code. scanned builds CaptureConfirmActivity with
 * the scanned address in its scanResult extra. Each scan test then presses confirm or cancel and
 * checks the qrLogin calls, the last toast and whether the screen finishes.
 */
package net.dalmefen.profile

import android.content.Intent
import android.view.View
import backend.BackendRule
import com.alibaba.fastjson.JSON
import java.io.File
import net.dalmefen.R
import net.dalmefen.activity.my.accountbind.AccountBindActivity
import net.dalmefen.activity.my.capture.CaptureConfirmActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Account binding (QQ/WeChat rows from the server's account) and confirming a scanned login. */
@RunWith(RobolectricTestRunner::class)
class BindAndScanTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    @Test
    fun aBoundAccountsRowIsDoneAndAnUnboundOneStaysOpen() {
        // The backend directory comes from a system property, falling back to stubs/backend, and
        // its user info file is kept whole with only the two flags changed.
        val user = JSON.parseObject(File(System.getProperty("backend.dir") ?: "stubs/backend", "data/getUserInfo.json").readText())
        user.getJSONObject("result").getJSONObject("loginInfo").apply { put("qq", true); put("wx", false) }
        backend.server.answer("getUserInfo.json", user.toJSONString())
        val screen = Robolectric.buildActivity(AccountBindActivity::class.java).setup().get()
        val qq = screen.findViewById<View>(R.id.account_bind_qq_rl)
        // The wait needs the request made and, after it, the row whose flag is true disabled.
        idleUntil("the bound QQ row") { backend.server.calls("getUserInfo.json").isNotEmpty() && !qq.isEnabled }
        // The row whose flag is false stays enabled.
        assertTrue(screen.findViewById<View>(R.id.account_bind_wx_rl).isEnabled)
    }

    private fun scanned(url: String) = Robolectric.buildActivity(CaptureConfirmActivity::class.java,
        Intent().putExtra("scanResult", url)).setup().get()

    @Test
    fun confirmingAScannedLoginSendsTheTokenToTheScannedAddress() {
        val screen = scanned("https://api.cloudapp.example/yrcpt/user/qrLogin.json?uuid=abc")
        screen.findViewById<View>(R.id.capture_confirm).performClick()
        // The screen finishing marks the confirmation as done.
        idleUntil("the confirmation") { screen.isFinishing }
        // The last call must carry the token token-profile and the uuid from the scanned address's
        // query.
        backend.server.calls("user/qrLogin.json").last().let {
            assertEquals("token-profile", it.params["token"])
            assertEquals("abc", it.params["uuid"])
        }
        assertEquals(screen.getString(R.string.login_success), lastToast())
    }

    @Test
    fun aCodeOfAnotherSiteIsRefusedWithoutSendingTheToken() {
        // Same path and query as the accepted address, on a different host.
        val screen = scanned("https://api.vendor.example/yrcpt/user/qrLogin.json?uuid=abc")
        screen.findViewById<View>(R.id.capture_confirm).performClick()
        idleUntil("the refusal") { lastToast() == "无法识别的二维码" }
        // Confirming sends nothing and the screen stays open.
        assertTrue(backend.server.calls("user/qrLogin.json").isEmpty())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aRefusedLoginShowsTheReasonAndStays() {
        // The server refuses with status "0" and a message, which must come up as a toast.
        backend.server.answer("user/qrLogin.json", """{"status":"0","message":"二维码已过期"}""")
        val screen = scanned("https://api.cloudapp.example/yrcpt/user/qrLogin.json?uuid=old")
        screen.findViewById<View>(R.id.capture_confirm).performClick()
        idleUntil("the refusal") { lastToast() == "二维码已过期" }
        assertFalse(screen.isFinishing)

        // Cancel just closes.
        screen.findViewById<View>(R.id.capture_confirm_cancle).performClick()
        // Finishing happens on the click itself, with no wait.
        assertTrue(screen.isFinishing)
    }
}
