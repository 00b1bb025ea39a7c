/*
 * Drives both login pages, the screen that sets a user name and password, one-click login and the
 * scan-confirm screen under Robolectric. Each test checks the token that LoginManager ends with
 * and the parameters that backend.server recorded. setUp starts every test signed out, so any
 * token present after a flow can only come from that flow's answer. open builds LoginActivity,
 * keeps it in login for later finishing checks, and returns the page view that the helpers type,
 * click and getCode act on. Code and password requests pass through solvePuzzle first, which drags
 * the slider in the puzzle dialog and waits for the dialog to close.
 */
package net.dalmefen.account

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.forgetpassword.ForgetPasswordActivity
import net.dalmefen.activity.login.AuthManager
import net.dalmefen.activity.login.LoginAccountFragment
import net.dalmefen.activity.login.LoginActivity
import net.dalmefen.activity.login.LoginPhoneFragment
import net.dalmefen.activity.my.capture.CaptureConfirmActivity
import net.dalmefen.activity.usernp.UserNamePassActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.IConnectionServiceBinder
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.minasocket.ConnectService
import net.dalmefen.view.SlidingTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Login as the token check opens it: by phone and SMS code, and by account and password. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * JUnit makes this rule anew for each test instance, and its server's answer and fail calls
     * shape the replies that the login flows get.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * A blank token means interfacesLoaded signs nobody in, so each test starts signed out.
     */
    @Before
    fun setUp() = interfacesLoaded(token = "")

    /**
     * Set by open, and the tests read isFinishing on it, which turns true once a successful login
     * closes the screen.
     */
    private lateinit var login: LoginActivity

    /** The login screen and one of its two pages, once the pager has made them. */
    private inline fun <reified F> open(): View {
        // Every call builds a new LoginActivity, replacing the one held in login.
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A fragment's view exists only once the pager has attached it, so the wait polls for the
        // first fragment of type F that has one; the cast is needed because F has no bound to
        // Fragment.
        return idleFor("the login page") { login.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.let { (it as androidx.fragment.app.Fragment).view } }
    }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        // idle() runs the work the click posted, so callers can assert right after.
        idle()
    }

    /** Asks for a code for [phone]: the slider puzzle first, then the code request. */
    private fun View.getCode(phone: String) {
        type(R.id.login_phone_ed, phone)
        click(R.id.login_code_get_tv)
        // The code request is sent only after the puzzle passes, which is why the wait for a
        // codeImage call comes after solvePuzzle.
        solvePuzzle()
        idleUntil("the code request") { backend.server.calls("codeImage.json").isNotEmpty() }
    }

    @Test
    fun aPhoneAndItsSmsCodeLogIn() {
        val page = open<LoginPhoneFragment>()
        page.getCode("13800000000")
        // The phone in the last codeImage call must be the one that was typed.
        assertEquals("13800000000", backend.server.calls("codeImage.json").last().params["phone"])
        // The phone that got the code stays as it is until it is cleared.
        assertTrue(!page.findViewById<EditText>(R.id.login_phone_ed).isEnabled)

        page.type(R.id.login_code_ed, "1234")
        page.findViewById<CheckBox>(R.id.login_login_protocol_ck).isChecked = true
        page.click(R.id.login_login_bt)
        // With the code typed and the protocol ticked, a good login closes the screen;
        // token-demo-user is the token in the server's answer, and the typed code goes out as
        // phoneCode.
        idleUntil("the login screen to close") { login.isFinishing }
        assertEquals("token-demo-user", LoginManager.token)
        assertEquals("1234", backend.server.calls("codeLogin.json").last().params["phoneCode"])
    }

    @Test
    fun aWrongCodeOrAShortPhoneShowsItsMessageAndLogsNobodyIn() {
        val page = open<LoginPhoneFragment>()
        page.findViewById<CheckBox>(R.id.login_login_protocol_ck).isChecked = true
        // This one TextView shows both the page's own errors and the server's messages.
        val warning = page.findViewById<TextView>(R.id.phone_login_warning)

        // Ten digits: refused before any request.
        page.type(R.id.login_phone_ed, "1380000000")
        page.type(R.id.login_code_ed, "1234")
        // A ten-digit phone leaves the get-code button disabled, so no code can be asked for.
        assertTrue(!page.findViewById<Button>(R.id.login_code_get_tv).isEnabled)
        page.click(R.id.login_login_bt)
        assertEquals("*请输入正确的手机号", warning.text.toString())
        // The tap is refused on the page itself: the message shows and no codeLogin call is
        // recorded.
        assertTrue(backend.server.calls("codeLogin.json").isEmpty())

        // A code the server did not send: the server's message.
        page.type(R.id.login_phone_ed, "13800000000")
        page.type(R.id.login_code_ed, "0000")
        page.click(R.id.login_login_bt)
        // The wait compares the exact text, including its leading star, which is the form the page
        // gives the warning.
        idleUntil("the server's answer") { warning.text.toString() == "*验证码错误" }
        assertEquals("", LoginManager.token)
        // After the refusal neither the token nor the screen has changed.
        assertTrue(!login.isFinishing)
    }

    @Test
    fun aNewPhoneGoesOnToSetItsUserNameAndPassword() {
        // Status 4 in codeLogin's answer stands for a phone with no user name yet, and the answer
        // carries the generated name and a token meant for the next screen.
        backend.server.answer("codeLogin.json", """{"status":"4","message":"请设置用户名和密码","result":{"status":"4","userName":"player1001","token":"token-new-user"}}""")
        val page = open<LoginPhoneFragment>()
        page.type(R.id.login_phone_ed, "13800000000")
        page.type(R.id.login_code_ed, "1234")
        page.findViewById<CheckBox>(R.id.login_login_protocol_ck).isChecked = true
        page.click(R.id.login_login_bt)
        // Instead of finishing, login starts UserNamePassActivity and passes the user name and
        // token on as extras.
        val next = idleFor("the user name screen") { shadowOf(login).nextStartedActivity }
        assertEquals(UserNamePassActivity::class.java.name, next.component?.className)
        assertEquals("player1001", next.getStringExtra("username"))
        assertEquals("token-new-user", next.getStringExtra("token"))
        // No token until the user name and password are set.
        assertEquals("", LoginManager.token)
    }

    @Test
    fun eachTabIsCountedUnderItsOwnEvent() {
        // The app binds this service at start; it takes the screen's events.
        ConnectServiceManger.binder = Robolectric.buildService(ConnectService::class.java).create().get().onBind(Intent()) as IConnectionServiceBinder
        LogUtil.setDebugMode(true) // the service logs each event; the about page's test may have left the log off
        try {
            open<LoginAccountFragment>()
            // Selecting tab 1 adds the third event in the expected list.
            login.findViewById<SlidingTabLayout>(R.id.login_tabview).setCurrentTab(1)
            idle()
            // The screen goes through the phone tab onto the account tab, then the user picks the phone tab.
            assertEquals(listOf("Tab_phoneLogIn", "Tab_accountlogin", "Tab_phoneLogIn"),
                ShadowLog.getLogsForTag("ConnectService").map { it.msg }.filter { it.startsWith("addXrEvent Tab_") }.map { it.removePrefix("addXrEvent ") })
        } finally {
            // The binder is reset in finally, so it is cleared even when the assertion fails.
            ConnectServiceManger.binder = null
        }
    }

    @Test
    fun anAccountAndPasswordLogInAfterTheSliderPuzzle() {
        val page = open<LoginAccountFragment>()
        page.type(R.id.login_account_ed, "demo")
        page.type(R.id.login_account_password_ed, "secret1")
        page.findViewById<CheckBox>(R.id.login_account_protocol_ck).isChecked = true
        // The login tap leads to the puzzle, and userNameLogin is sent only after the puzzle
        // passes.
        page.click(R.id.login_account_bt)
        solvePuzzle()
        idleUntil("the login screen to close") { login.isFinishing }
        val sent = backend.server.calls("userNameLogin.json").last().params
        assertEquals("demo", sent["userName"])
        // The password is sent Base64-encoded and decoded here for the comparison, while
        // captchaVerification need only contain the slider token.
        assertEquals("secret1", String(Base64.decode(sent["password"], Base64.DEFAULT)))
        assertTrue(sent["captchaVerification"]!!.contains("slide-token-1"))
        assertEquals("token-demo-user", LoginManager.token)
    }

    @Test
    fun anUnreadProtocolIsAskedForFirstAndAWrongPasswordShowsTheServersMessage() {
        LoginManager.agreePrivacyInfo = 1
        val page = open<LoginAccountFragment>()
        page.type(R.id.login_account_ed, "demo")
        page.type(R.id.login_account_password_ed, "wrong1")
        page.click(R.id.login_account_bt)
        val protocol = idleFor("the protocol dialog") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // The box was left unticked, so the tap shows the protocol dialog first; confirming it
        // ticks the box, and the flow then goes on to the puzzle.
        protocol.findViewById<View>(R.id.sure).performClick()
        idle()
        assertTrue(page.findViewById<CheckBox>(R.id.login_account_protocol_ck).isChecked)
        solvePuzzle()
        // wrong1 brings back the server's message, the page stays open and no token is set.
        idleUntil("the server's message") { page.findViewById<TextView>(R.id.password_login_warning).text.toString() == "*用户名或密码错误" }
        assertEquals("", LoginManager.token)
        assertTrue(!login.isFinishing)
    }

    @Test
    fun weChatLoginSaysWhenWeChatIsMissingAndLogsInWithTheCodeWeChatHandsBack() {
        LoginManager.agreePrivacyInfo = 1
        val page = open<LoginPhoneFragment>()
        page.findViewById<CheckBox>(R.id.login_login_protocol_ck).isChecked = true
        page.click(R.id.login_wx)
        // The emulated package manager has no WeChat installed, so the tap only toasts
        // notinstallwx, which lastToast reads from the app's own toast view as well.
        assertEquals(login.getString(R.string.notinstallwx), lastToast())

        // WeChat's entry screen hands its code on as event 6.
        EventManager.sendEvent(Event(6, "wx-code-1"))
        // The event sends the code to getWxUserinfo, and the token in its answer completes the
        // login.
        idleUntil("the login screen to close") { login.isFinishing }
        assertEquals("token-wx-user", LoginManager.token)
        assertEquals("wx-code-1", backend.server.calls("getWxUserinfo.json").last().params["code"])
    }

    @Test
    fun settingUserNameAndPasswordLogsTheNewUserInAndTheyThenSignIn() {
        val screen = Robolectric.buildActivity(UserNamePassActivity::class.java,
            Intent().putExtra("username", "player1001").putExtra("token", "token-new-user")).setup().get()
        screen.findViewById<EditText>(R.id.usernamepass_password_ed).setText("newpass1")
        screen.findViewById<EditText>(R.id.usernamepass_againpassword_ed).setText("newpass2")
        screen.findViewById<View>(R.id.login_usernamepass_bt).performClick()
        idle()
        // Two different passwords are refused on the screen with the mismatch warning, and
        // single() below shows that no request went out for them.
        assertEquals("*两次输入的密码不一致", screen.findViewById<TextView>(R.id.usernamepass_warning).text.toString())

        screen.findViewById<EditText>(R.id.usernamepass_againpassword_ed).setText("newpass1")
        screen.findViewById<View>(R.id.login_usernamepass_bt).performClick()
        idleUntil("the screen to close") { screen.isFinishing }
        // Once the passwords match, one update call carries the name from the intent and the
        // Base64 password, and the intent's token becomes the signed-in token.
        val sent = backend.server.calls("updateUserNameAndPassword.json").single().params
        assertEquals("player1001", sent["userName"])
        assertEquals("newpass1", String(Base64.decode(sent["password"], Base64.DEFAULT)))
        assertEquals("token-new-user", LoginManager.token)

        // The name and password set are the ones the account page signs in with.
        assertEquals("", signInAgain("player1001", "newpass1"))
        // signInAgain signs out first, so this token can only come from the new sign-in.
        assertEquals("token-demo-user", LoginManager.token)
    }

    @Test
    fun oneClickLoginFallsBackToTheLoginScreenWhenTheGatewaySaysNotSignedIn() {
        val host = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get()
        // Any activity can host the check, and here the gateway's answer leads to starting
        // LoginActivity.
        AuthManager.startLoginCheck(host)
        val next = idleFor("the login screen") { shadowOf(host).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        // REORDER_TO_FRONT brings an already running login screen forward instead of stacking
        // another one.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    }

    @Test
    fun aScannedCodeLogsTheOtherDeviceInOnlyWhenTheServerAgrees() {
        // A signed-in token is needed, because confirm sends it along with the uuid.
        LoginManager.setToken("token-account")
        val scanned = "https://api.cloudapp.example/qrcode/confirm?uuid=scan-1"
        // Until clearFailures, qrcode/confirm answers HTTP 200 with status 0 and this message.
        backend.server.fail("qrcode/confirm", 200, """{"status":"0","message":"二维码已过期"}""")
        val screen = Robolectric.buildActivity(CaptureConfirmActivity::class.java, Intent().putExtra("scanResult", scanned)).setup().get()
        screen.findViewById<View>(R.id.capture_confirm).performClick()
        idleUntil("the refusal") { lastToast() == "二维码已过期" }
        // The refusal is only toasted and the screen stays open, so the user can try again.
        assertTrue(!screen.isFinishing)

        backend.server.clearFailures()
        // The button is disabled while the request runs, so the test waits for it to come back
        // before tapping again.
        idleUntil("the button to take taps again") { screen.findViewById<View>(R.id.capture_confirm).isEnabled }
        screen.findViewById<View>(R.id.capture_confirm).performClick()
        idleUntil("the screen to close") { screen.isFinishing }
        assertEquals("登录成功", lastToast())
        // The last call carries the uuid taken from the scanned URL together with the signed-in
        // token.
        backend.server.calls("qrcode/confirm").last().params.let {
            assertEquals("scan-1", it["uuid"])
            assertEquals("token-account", it["token"])
        }
    }
}
