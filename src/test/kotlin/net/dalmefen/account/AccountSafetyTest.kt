/*
 * Walks the account safety screens under Robolectric: each test builds a screen, types into
 * fields, taps, and waits until the screen shows a result, starts another screen or finishes. The
 * backend rule records requests by their path, so tests check the parameters that were sent, and
 * some tests give a path a refusing answer to see the server's message appear behind a leading
 * asterisk. Flows that need an SMS code pass the slider puzzle first and then expect a code
 * request. Sign-in attempts afterwards show whether a new password or user name took effect on the
 * server.
 */
package net.dalmefen.account

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.accountcancle.AccountCancleActivity
import net.dalmefen.activity.accountsafe.AccountSafeActivity
import net.dalmefen.activity.bindphone.BindPhoneActivity
import net.dalmefen.activity.my.accountbind.AccountBindActivity
import net.dalmefen.activity.forgetpassword.ForgetPasswordActivity
import net.dalmefen.activity.passwordreset.PasswordResetActivity
import net.dalmefen.activity.resetnewpassword.ResetNewPassWordActivity
import net.dalmefen.activity.safe.SafeActivity
import net.dalmefen.activity.setpassword.SetPasswordActivity
import net.dalmefen.activity.usernamereset.UserNameResetActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Account and safety: the safety page, binding a phone, passwords, the user name and cancelling the account. */
@RunWith(RobolectricTestRunner::class)
class AccountSafetyTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = interfacesLoaded()

    /**
     * setText fills the field directly without a keyboard; text watchers still run, so buttons
     * that depend on the field can change state.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Idling the main looper after the tap runs the work the tap posted, so the assertions that
     * follow see its effect.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Robolectric removes the intent it returns, so each call takes the next started screen in
     * order and cannot see the same one twice.
     */
    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    /**
     * Passwords go out base64 encoded; this turns a sent parameter back into the typed text.
     */
    private fun String.decoded() = String(Base64.decode(this, Base64.DEFAULT))

    @Test
    fun theSafetyPageShowsTheAccountAndOpensEachSetting() {
        // The page reads these values when it is built, so they are set before the activity is
        // created.
        LoginManager.username = "demo"
        LoginManager.phone = ""
        LoginManager.isAuth = "0"
        LoginManager.isChangePassword = "0"
        val page = Robolectric.buildActivity(AccountSafeActivity::class.java).setup().get()
        // With no phone bound, this text view shows the user name.
        assertEquals("demo", page.text(R.id.personal_safe_phone_tv))
        // An empty phone shows the bind prompt in place of the bound number.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.personal_centersafe_phonband_nophonell).visibility)
        assertEquals("已认证", page.text(R.id.personal_centersafe_verifief))

        page.click(R.id.personal_centersafe_phonband_rl)
        page.next().let {
            assertEquals(BindPhoneActivity::class.java.name, it.component?.className)
            // The safety page opens the bind screen with auth set to "3", the same extra the
            // binding tests below pass.
            assertEquals("3", it.getStringExtra("auth"))
        }
        page.click(R.id.personal_centersafe_password_rl)
        assertEquals(SetPasswordActivity::class.java.name, page.next().component?.className)
        // Once a password has been set, the same row opens the change screen in place of the set
        // screen.
        LoginManager.isChangePassword = "1"
        // The row stays disabled for a while after a tap, so the test waits before tapping it
        // again.
        idleUntil("the row to take taps again") { page.findViewById<View>(R.id.personal_centersafe_password_rl).isEnabled }
        page.click(R.id.personal_centersafe_password_rl)
        assertEquals(ResetNewPassWordActivity::class.java.name, page.next().component?.className)
        page.click(R.id.personal_centersafe_phone_rl)
        assertEquals(UserNameResetActivity::class.java.name, page.next().component?.className)
        page.click(R.id.personal_centersafe_accountcancle_rl)
        assertEquals(AccountCancleActivity::class.java.name, page.next().component?.className)

        // A bound phone shows in place of the bind prompt when the page comes back.
        LoginManager.phone = "13800000000"
        // A new page instance is built because the phone is read when the page is created.
        Robolectric.buildActivity(AccountSafeActivity::class.java).setup().get().let {
            assertEquals("13800000000", it.text(R.id.personal_centersafe_phoneband_phone))
            assertEquals(View.GONE, it.findViewById<View>(R.id.personal_centersafe_phonband_nophonell).visibility)
        }
    }

    @Test
    fun aPhoneIsBoundWithItsSmsCode() {
        val screen = Robolectric.buildActivity(BindPhoneActivity::class.java, Intent().putExtra("auth", "3")).setup().get()
        screen.type(R.id.bindphone_phone_ed, "13800000000")
        screen.click(R.id.bindphone_code_get)
        // Asking for a code first shows the slider puzzle; only after it is solved does the code
        // request reach the server.
        solvePuzzle()
        idleUntil("the code request") { backend.server.calls("codeImage.json").isNotEmpty() }
        // Once the code has been asked for, the phone field is locked, so the code stays tied to
        // that number.
        assertTrue(!screen.findViewById<EditText>(R.id.bindphone_phone_ed).isEnabled)
        screen.type(R.id.bindphone_code_ed, "1234")
        screen.click(R.id.bindphone_confirm_bt)
        idleUntil("the screen to close") { screen.isFinishing }
        // A successful bind returns RESULT_OK to the caller and stores the new phone in
        // LoginManager.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("13800000000", LoginManager.phone)
        // The bind call carries the phone and the typed code as plain parameters.
        backend.server.calls("addUserInfor.json").single().params.let {
            assertEquals("13800000000", it["phone"])
            assertEquals("1234", it["code"])
        }
    }

    @Test
    fun aWrongBindingCodeShowsTheServersMessageAndKeepsTheOldPhone() {
        LoginManager.phone = ""
        // The server refuses with status "0" and a message; the screen shows that message behind
        // an asterisk, for example "验证码错误" becomes "*验证码错误".
        backend.server.answer("addUserInfor.json", """{"status":"0","message":"验证码错误"}""")
        val screen = Robolectric.buildActivity(BindPhoneActivity::class.java, Intent().putExtra("auth", "3")).setup().get()
        screen.type(R.id.bindphone_phone_ed, "13800000000")
        screen.type(R.id.bindphone_code_ed, "0000")
        screen.click(R.id.bindphone_confirm_bt)
        idleUntil("the server's message") { screen.text(R.id.bindphone_warning) == "*验证码错误" }
        assertTrue(!screen.isFinishing)
        // A refused bind leaves the stored phone as it was, here empty.
        assertEquals("", LoginManager.phone)
    }

    @Test
    fun aPasswordIsSetThenChangedWithTheOldOneAndEachSignsIn() {
        // Reads the user info again so the page knows whether a password is already set; at this
        // point none is.
        userInfoRead(backend.server)
        val page = Robolectric.buildActivity(AccountSafeActivity::class.java).setup().get()
        page.click(R.id.personal_centersafe_password_rl)
        val toSet = page.next()
        assertEquals(SetPasswordActivity::class.java.name, toSet.component?.className)
        val set = Robolectric.buildActivity(SetPasswordActivity::class.java, toSet).setup().get()
        set.type(R.id.set_newpassword_ed, "first1")
        set.type(R.id.set_newagainpassword_ed, "first1")
        set.click(R.id.set_new_bt)
        idleUntil("the password to be set") { set.isFinishing }
        // The new password goes out base64 encoded.
        assertEquals("first1", backend.server.calls("updateUserNameAndPassword.json").single().params["password"]!!.decoded())
        // signInAgain returns the login screen's warning, so the old password now fails with the
        // wrong user or password message, while an empty warning means the new one signs in.
        assertEquals("*用户名或密码错误", signInAgain("demo", "secret1"))
        assertEquals("", signInAgain("demo", "first1"))

        // Once a password is set, the user info says so and the row opens the change screen.
        userInfoRead(backend.server)
        idleUntil("the row to take taps again") { page.findViewById<View>(R.id.personal_centersafe_password_rl).isEnabled }
        page.click(R.id.personal_centersafe_password_rl)
        val toChange = page.next()
        assertEquals(ResetNewPassWordActivity::class.java.name, toChange.component?.className)
        val change = Robolectric.buildActivity(ResetNewPassWordActivity::class.java, toChange).setup().get()
        change.type(R.id.userpassreset_oldpassword_ed, "wrong1")
        change.type(R.id.userpassreset_newpassword_ed, "new1")
        change.type(R.id.userresetpass_newagainpassword_ed, "new2")
        change.click(R.id.resetpassword_new_bt)
        // A mismatched repeat is caught on the screen itself, so no change call is sent at all.
        assertEquals("*两次输入的密码不一致", change.text(R.id.userpassreset_newwarning))
        assertTrue(backend.server.calls("updatePassword.json").isEmpty())
        change.type(R.id.userresetpass_newagainpassword_ed, "new1")
        change.click(R.id.resetpassword_new_bt)
        // The wrong old password is only found by the server, and its message shows behind an
        // asterisk.
        idleUntil("the wrong old password's message") { change.text(R.id.userpassreset_newwarning) == "*旧密码错误" }
        assertTrue(!change.isFinishing)
        change.type(R.id.userpassreset_oldpassword_ed, "first1")
        change.click(R.id.resetpassword_new_bt)
        idleUntil("the change") { change.isFinishing }
        // The refused attempt was also recorded, so the last call is the one that went through;
        // both passwords are base64 encoded.
        backend.server.calls("updatePassword.json").last().params.let {
            assertEquals("first1", it["oldPassword"]!!.decoded())
            assertEquals("new1", it["newPassword"]!!.decoded())
        }
        // The change screen links to the forgotten password flow for users who do not know the old
        // password.
        change.click(R.id.change_forget_password)
        assertEquals(ForgetPasswordActivity::class.java.name, change.next().component?.className)
        assertEquals("*用户名或密码错误", signInAgain("demo", "first1"))
        assertEquals("", signInAgain("demo", "new1"))
    }

    @Test
    fun aForgottenPasswordIsResetThroughThePhoneAndItsCode() {
        val forget = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get()
        // Next stays disabled until a phone number is typed.
        assertTrue(!forget.findViewById<View>(R.id.forget_next_bt).isEnabled)
        forget.type(R.id.forget_phone_ed, "13800000000")
        idleUntil("next to take the number") { forget.findViewById<View>(R.id.forget_next_bt).isEnabled }
        forget.click(R.id.forget_next_bt)
        val toSafe = forget.next()
        assertEquals(SafeActivity::class.java.name, toSafe.component?.className)

        val safe = Robolectric.buildActivity(SafeActivity::class.java, toSafe).setup().get()
        // The phone is shown masked, keeping the first three and last four digits: 13800000000
        // becomes 138****0000.
        assertEquals("138****0000", safe.text(R.id.safe_phone_tv))
        safe.click(R.id.safecode_get_tv)
        solvePuzzle()
        idleUntil("the code request") { backend.server.calls("codeImage.json").isNotEmpty() }
        safe.type(R.id.login_safecode_ed, "0000")
        safe.click(R.id.safe_next_bt)
        // A wrong code is refused by the server, and its message shows behind an asterisk on this
        // screen.
        idleUntil("the wrong code's message") { safe.text(R.id.safe_code_warning) == "*验证码错误" }
        safe.type(R.id.login_safecode_ed, "1234")
        safe.click(R.id.safe_next_bt)
        // Only the right code opens the reset step.
        val toReset = idleFor("the reset step") { shadowOf(safe).nextStartedActivity }
        assertEquals(PasswordResetActivity::class.java.name, toReset.component?.className)

        fun resetWith(intent: Intent) = Robolectric.buildActivity(PasswordResetActivity::class.java, intent).setup().get().apply {
            type(R.id.userpassreset_password_ed, "new1")
            type(R.id.userresetpass_againpassword_ed, "new1")
            click(R.id.login_resetpassword_bt)
        }
        // Another code than the one sent is refused with the server's message.
        val refused = resetWith(Intent(toReset).putExtra("code", "0000"))
        idleUntil("the wrong code's message") { refused.text(R.id.userpassreset_warning) == "*验证码错误" }
        assertTrue(!refused.isFinishing)
        val reset = resetWith(toReset)
        // Its success closes the whole path.
        idleUntil("the path to close") { reset.isFinishing && safe.isFinishing && forget.isFinishing }
        // The refused attempt was also recorded, so the last call is checked; phone and code go
        // out plain, the password base64 encoded.
        backend.server.calls("resetPassword.json").last().params.let {
            assertEquals("13800000000", it["phone"])
            assertEquals("1234", it["phoneCode"])
            assertEquals("new1", it["password"]!!.decoded())
        }
        // Sign-in afterwards shows the old password no longer works and the new one does.
        assertEquals("*用户名或密码错误", signInAgain("demo", "secret1"))
        assertEquals("", signInAgain("demo", "new1"))
    }

    @Test
    fun aSliderPuzzleThatFailsToLoadSaysSo() {
        // A refused puzzle fetch shows the server's message as a toast.
        backend.server.answer("slideGeyPic.json", """{"status":"0","message":"请稍后再试"}""")
        val safe = Robolectric.buildActivity(SafeActivity::class.java, Intent().putExtra("phone", "13800000000")).setup().get()
        safe.click(R.id.safecode_get_tv)
        idleUntil("the failure's message") { lastToast() == "请稍后再试" }
    }

    @Test
    fun theUserNameIsCheckedThenChanged() {
        LoginManager.username = "demo"
        val screen = Robolectric.buildActivity(UserNameResetActivity::class.java).setup().get()
        // The screen shows the current name from LoginManager when it is built.
        assertEquals("当前用户名：demo", screen.text(R.id.reset_usernametitle))
        screen.click(R.id.rename_rename_bt)
        // Tapping rename opens the new name step on the same screen.
        idleUntil("the new name step") { screen.findViewById<View>(R.id.rename_setnewname_rl).visibility == View.VISIBLE }
        // Confirm stays disabled until a new name is typed.
        assertTrue(!screen.findViewById<View>(R.id.rename_confirm_bt).isEnabled)
        screen.type(R.id.rename_newname_ed, "demo2")
        screen.click(R.id.rename_confirm_bt)
        idleUntil("the screen to close") { screen.isFinishing }
        // A successful change updates the stored user name and sends the new name as plain
        // userName.
        assertEquals("demo2", LoginManager.username)
        assertEquals("demo2", backend.server.calls("updateUserName.json").single().params["userName"])
        // The old name no longer signs in with the same password, and the new one does.
        assertEquals("*用户名或密码错误", signInAgain("demo", "secret1"))
        assertEquals("", signInAgain("demo2", "secret1"))
        // The user info read after signing in holds the new name, which the safety page shows.
        LoginManager.username = ""
        userInfoRead(backend.server)
        assertEquals("demo2", Robolectric.buildActivity(AccountSafeActivity::class.java).setup().get().text(R.id.personal_safe_phone_tv))
    }

    @Test
    fun aTakenUserNameShowsTheServersMessageAndKeepsTheOldName() {
        LoginManager.username = "demo"
        // The server refuses with status "0"; its message shows behind an asterisk and the name
        // stays unchanged.
        backend.server.answer("updateUserName.json", """{"status":"0","message":"用户名已存在"}""")
        val screen = Robolectric.buildActivity(UserNameResetActivity::class.java).setup().get()
        screen.click(R.id.rename_rename_bt)
        idleUntil("the new name step") { screen.findViewById<View>(R.id.rename_setnewname_rl).visibility == View.VISIBLE }
        screen.type(R.id.rename_newname_ed, "taken1")
        // The confirm button turns on only once the typed name is there, so the tap waits for it.
        idleUntil("the confirm button") { screen.findViewById<View>(R.id.rename_confirm_bt).isEnabled }
        screen.click(R.id.rename_confirm_bt)
        idleUntil("the server's message") { screen.text(R.id.rename_warning) == "*用户名已存在" }
        assertTrue(!screen.isFinishing)
        assertEquals("demo", LoginManager.username)
    }

    @Test
    fun theAccountIsCancelledWithTheRulesReadAndTheRightCode() {
        val screen = Robolectric.buildActivity(AccountCancleActivity::class.java).setup().get()
        val rules = screen.findViewById<RecyclerView>(R.id.account_cancle_rule_rv)
        // The cancellation rules come from the server as three rows.
        idleUntil("the rules") { rules.adapter?.itemCount == 3 }
        assertEquals("星际远征的示例内容1", rows(rules).first().findViewById<TextView>(R.id.item_account_rules).text.toString())

        screen.type(R.id.accountcancle_phone_ed, "13800000000")
        screen.click(R.id.accountcancle_code_get_tv)
        solvePuzzle()
        // After the puzzle, the code request goes to cancellationCode440.json.
        idleUntil("the code request") { backend.server.calls("cancellationCode440.json").isNotEmpty() }
        screen.type(R.id.accountcancle_code_ed, "0000")

        // Confirming asks first in a dialog; the request is sent only after its sure button is
        // pressed.
        fun confirm() {
            screen.click(R.id.account_cancle_bt_confirm)
            val dialog = idleFor("the confirmation") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
            dialog.findViewById<View>(R.id.sure).performClick()
            idle()
        }
        confirm()
        // A wrong code is refused by the server and the screen stays open.
        idleUntil("the wrong code's message") { screen.text(R.id.accountcancle_warning) == "*验证码错误" }
        assertTrue(!screen.isFinishing)

        screen.type(R.id.accountcancle_code_ed, "1234")
        confirm()
        idleUntil("the screen to close") { screen.isFinishing }
        // With the right code the account is cancelled and the screen returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun theBindPageShowsTheServersBindingsAndBindsWeChatWithItsCode() {
        // Privacy consent is set before the page opens, since the WeChat tap is expected to go on
        // to ask for the code.
        LoginManager.agreePrivacyInfo = 1
        // The stub user info is read from the backend.dir folder, or stubs/backend when that
        // property is unset, so that only the QQ flag has to change.
        val user = File(System.getProperty("backend.dir") ?: "stubs/backend", "data/getUserInfo.json").readText()
        // The regex allows any whitespace after the colon, so the replacement still works if the
        // stub's formatting changes.
        backend.server.answer("getUserInfo.json", user.replace(Regex("\"qq\":\\s*false"), "\"qq\": true"))
        val page = Robolectric.buildActivity(AccountBindActivity::class.java).setup().get()
        val qq = page.findViewById<View>(R.id.account_bind_qq_rl)
        val wx = page.findViewById<View>(R.id.account_bind_wx_rl)
        // A bound provider's row is disabled: QQ bound in the answer disables its row, while
        // WeChat, unbound, stays enabled.
        idleUntil("the bindings") { !qq.isEnabled }
        assertTrue(wx.isEnabled)

        // WeChat hands its code back through its entry screen as event 6.
        page.click(R.id.account_bind_wx_rl)
        // The row stays disabled for a while after the tap, so the code is sent only once it takes
        // taps again.
        idleUntil("the row to take taps again") { wx.isEnabled }
        EventManager.sendEvent(Event(6, "wx-code-1"))
        idleUntil("the WeChat row to show it bound") { !wx.isEnabled }
        // The WeChat code goes to the bind call unchanged; on success the stored flag is set and
        // the row is disabled as bound.
        assertEquals("wx-code-1", backend.server.calls("bindingWxUserinfo.json").single().params["code"])
        assertTrue(LoginManager.wx)
    }
}
