/*
 * Tests the teen-mode screens against a teen record that TennageUtil keeps. Screens read it to
 * draw their state, and the server's answers update it. setUp stores a record with teen mode off,
 * connect and recharge on, social off and a 30-minute lock. Tests read it back with
 * loadPostTennage, change it in place, or clear it and have
 * TennagepasswordPresenterImpl.getTeenInfo fetch it again. The password fields act as soon as the
 * text changes, with no button. Checks go to VerifyKey.json, whose type parameter tells the
 * screens apart: "0" from the password screen, "2" from the disabled-time sheet and "1" from the
 * time tip. Turning teen mode on or off goes through editTeenStatus.json.
 */
package net.dalmefen.account

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.TennageTipActivity
import net.dalmefen.activity.forgetpassword.ForgetPasswordActivity
import net.dalmefen.activity.safe.SafeActivity
import net.dalmefen.activity.tennage.TennageActivity
import net.dalmefen.activity.tennagclose.TennageInputPassActivity
import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import net.dalmefen.activity.tennagemonitor.TnMonitorActivity
import net.dalmefen.activity.tennagepassword.TennagepasswordActivity
import net.dalmefen.activity.tennagepassword.TennagepasswordPresenterImpl
import net.dalmefen.activity.tntimemanager.TnTimeManagerActivity
import net.dalmefen.http.TennageUtil
import net.dalmefen.http.XrTennageEntity
import net.dalmefen.view.dialog.TeenageDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** Teen mode: its page, setting and checking its password, the guardian settings and the time tip. */
@RunWith(RobolectricTestRunner::class)
class TeenModeTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        interfacesLoaded()
        // These values are what the screens show: timeLock "30" appears as 30分钟 with the second
        // time option checked, and isConnect "1" checks the connect switch.
        TennageUtil.parsePostTennage(XrTennageEntity(isTeen = "0", isConnect = "1", isRecharge = "1", isSocialize = "0",
            closeInfo = "", timeLock = "30", companyid = "1001", timeUseOver = "", timeUseMess = ""))
    }

    /**
     * Reads a TextView's text as a String for comparison with literals.
     */
    private fun TextView.str() = text.toString()

    @Test
    fun thePageListsWhatTeenModeDoesAndOpensThePasswordStep() {
        val page = Robolectric.buildActivity(TennageActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.tennage_content_rv)
        // The rows load asynchronously, so the test waits for all three before reading their
        // titles.
        idleUntil("the rows") { list.adapter?.itemCount == 3 }
        assertEquals(listOf("时间锁", "禁用时段", "功能限制"), rows(list).map { it.findViewById<TextView>(R.id.item_tennage_title).str() })
        assertEquals("青少年模式未开启", page.findViewById<TextView>(R.id.tennage_status).str())
        // While isTeen is "0", only the open button is offered; the close button is removed.
        assertEquals(View.GONE, page.findViewById<View>(R.id.tennage_open_close).visibility)

        page.findViewById<View>(R.id.tennage_open_use).performClick()
        idle()
        assertEquals(TennagepasswordActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)

        // With teen mode on, the page offers to turn it off with the password.
        TennageUtil.loadPostTennage()!!.isTeen = "1"
        val on = Robolectric.buildActivity(TennageActivity::class.java).setup().get()
        assertEquals("青少年模式已开启", on.findViewById<TextView>(R.id.tennage_status).str())
        assertEquals(View.GONE, on.findViewById<View>(R.id.tennage_open_use).visibility)
        on.findViewById<View>(R.id.tennage_open_close).performClick()
        idle()
        assertEquals(TennagePasswordCloseActivity::class.java.name, shadowOf(on).nextStartedActivity.component?.className)
    }

    @Test
    fun thePasswordIsTypedTwiceAndOnlyAMatchingPairTurnsTeenModeOn() {
        val screen = Robolectric.buildActivity(TennagepasswordActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.tennagepass_edit).setText("1234")
        // The confirm field appears as soon as four digits are typed.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tennage_againpassword).visibility)
        screen.findViewById<EditText>(R.id.tennagepass_againedit).setText("1243")
        // A second entry that differs shows the warning and sends nothing.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tennagepass_waring).visibility)
        assertTrue(backend.server.calls("editTeenStatus.json").isEmpty())

        screen.findViewById<EditText>(R.id.tennagepass_againedit).setText("1234")
        // A matching second entry sends the request by itself. The screen finishes once teen mode
        // is on.
        idleUntil("teen mode to be on") { screen.isFinishing }
        backend.server.calls("editTeenStatus.json").single().params.let {
            assertEquals("1", it["isTeen"])
            assertEquals("1234", it["teenKey"])
        }
        // The refreshed teen record is kept for the rest of the app.
        assertEquals("1", TennageUtil.loadPostTennage()?.isTeen)
        assertEquals("青少年模式已开启", lastToast())
    }

    @Test
    fun aWrongPasswordIsShownAndTheRightOneOpensTheGuardianSettings() {
        val screen = Robolectric.buildActivity(TennageInputPassActivity::class.java).setup().get()
        // The check runs on each text change, so typing the password is the whole action.
        val input = screen.findViewById<EditText>(R.id.tennagepass_edit_input)
        val message = screen.findViewById<TextView>(R.id.tennagepass_content_message)
        // The stand-in's teen mode is on with the password 1234.
        input.setText("9999")
        idleUntil("the error") { message.visibility == View.VISIBLE }
        assertEquals("密码错误", message.str())
        // The password screen opened without fromtype sends type "0".
        assertEquals("0", backend.server.calls("VerifyKey.json").last().params["type"])

        input.setText("1234")
        // Retyping hides the error at once, before the new check returns.
        assertEquals(View.GONE, message.visibility)
        idleUntil("the check to pass") { screen.isFinishing }
        // A passed check finishes this screen and opens the guardian settings.
        assertEquals(TnMonitorActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)

        screen.findViewById<View>(R.id.tennagepass_content_forgetinput).performClick()
        idle()
        val forget = shadowOf(screen).nextStartedActivity
        assertEquals(ForgetPasswordActivity::class.java.name, forget.component?.className)
        // The forgotten-password screen gets fromtype "1".
        assertEquals("1", forget.getStringExtra("fromtype"))
    }

    @Test
    fun fromTheDisabledTimeSheetThePasswordOnlyLetsTheUserBackIn() {
        // The sheet shown in a disabled time span opens it so.
        val screen = Robolectric.buildActivity(TennageInputPassActivity::class.java, Intent().putExtra("fromtype", "1")).setup().get()
        screen.findViewById<EditText>(R.id.tennagepass_edit_input).setText("1234")
        idleUntil("the check to pass") { screen.isFinishing }
        // From the sheet, the check sends type "2". On success the screen finishes and starts
        // nothing.
        assertEquals("2", backend.server.calls("VerifyKey.json").single().params["type"])
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun guardianSwitchesAndTheDailyLimitAreSentAndKept() {
        val monitor = Robolectric.buildActivity(TnMonitorActivity::class.java).setup().get()
        // The lock row shows the stored timeLock with its 分钟 unit.
        assertEquals("30分钟", monitor.findViewById<TextView>(R.id.tennagetimelock_tv).str())
        val connect = monitor.findViewById<CompoundButton>(R.id.tnmonitor_connectcheck)
        assertTrue(connect.isChecked)
        assertTrue(!monitor.findViewById<CompoundButton>(R.id.tnmonitor_playcheck).isChecked)

        // Showing the stored switches on resume sends no edit.
        idleUntil("the requests") { com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 }
        idle()
        assertEquals(0, backend.server.calls("editTeenInfo.json").size)
        // Turning off one switch sends an edit, and the stored record follows its answer. The
        // request carries isConnect "0" and the empty isRecharge asserted below.
        connect.isChecked = false
        idleUntil("the change") { TennageUtil.loadPostTennage()?.isConnect == "0" }
        backend.server.calls("editTeenInfo.json").last().params.let {
            assertEquals("0", it["isConnect"])
            assertEquals("", it["isRecharge"])
        }

        monitor.findViewById<View>(R.id.tennagetimelock_rl).performClick()
        idle()
        assertEquals(TnTimeManagerActivity::class.java.name, shadowOf(monitor).nextStartedActivity.component?.className)
        val limits = Robolectric.buildActivity(TnTimeManagerActivity::class.java).setup().get()
        // The four rows of the time list are the lock options, in order.
        val options = rows(limits.findViewById(R.id.tntimelist)).map { it.findViewById<RadioButton>(R.id.item_timetype_rb) }
        assertEquals(listOf("15分钟", "30分钟", "40分钟", "60分钟"), options.map { it.str() })
        // Index 1, 30分钟, is checked because it matches the stored timeLock.
        assertTrue(options[1].isChecked)
        // The options act as a single choice: checking 40 unchecks 30 and sends timeLock "40".
        options[2].isChecked = true
        idle()
        assertTrue(!options[1].isChecked)
        idleUntil("the new limit") { TennageUtil.loadPostTennage()?.timeLock == "40" }
        assertEquals("40", backend.server.calls("editTeenInfo.json").last().params["timeLock"])

        // Read again from the server (as after the password is set), the record keeps both.
        TennageUtil.clearPostTennage()
        TennagepasswordPresenterImpl().getTeenInfo()
        val kept = idleFor("the record") { TennageUtil.loadPostTennage() }
        // Comparing pairs checks both fields in one assertion.
        assertEquals("0" to "40", kept.isConnect to kept.timeLock)
        assertEquals("40分钟", Robolectric.buildActivity(TnMonitorActivity::class.java).setup().get().findViewById<TextView>(R.id.tennagetimelock_tv).str())
    }

    @Test
    fun onlyThePasswordSetTurnsTeenModeOff() {
        val set = Robolectric.buildActivity(TennagepasswordActivity::class.java).setup().get()
        // Setting 2468 twice turns teen mode on with that password, replacing the one set before.
        set.findViewById<EditText>(R.id.tennagepass_edit).setText("2468")
        set.findViewById<EditText>(R.id.tennagepass_againedit).setText("2468")
        idleUntil("teen mode to be on") { set.isFinishing }
        val screen = Robolectric.buildActivity(TennagePasswordCloseActivity::class.java).setup().get()
        // The password before is refused.
        screen.findViewById<EditText>(R.id.tennagepass_edit_close).setText("1234")
        idleUntil("the refusal") { lastToast() == "密码错误" }
        assertTrue(!screen.isFinishing)
        screen.findViewById<EditText>(R.id.tennagepass_edit_close).setText("2468")
        idleUntil("teen mode to be off") { screen.isFinishing }
        // Turning off sends isTeen "0" together with the password that was accepted.
        backend.server.calls("editTeenStatus.json").last().params.let {
            assertEquals("0", it["isTeen"])
            assertEquals("2468", it["teenKey"])
        }
        assertEquals("0", TennageUtil.loadPostTennage()?.isTeen)
        assertEquals("青少年模式已关闭", lastToast())
    }

    @Test
    fun aForgottenPasswordIsClearedThroughThePhoneAndTeenModeGoesOff() {
        // Teen mode must be on for the close screen's forgotten-password path.
        TennageUtil.loadPostTennage()!!.isTeen = "1"
        val close = Robolectric.buildActivity(TennagePasswordCloseActivity::class.java).setup().get()
        close.findViewById<View>(R.id.tennagepass_content_forget).performClick()
        idle()
        // Each screen along the path is built from the intent the one before it started.
        val forget = Robolectric.buildActivity(ForgetPasswordActivity::class.java, shadowOf(close).nextStartedActivity).setup().get()
        forget.findViewById<EditText>(R.id.forget_phone_ed).setText("13800000000")
        // Next takes taps once the number has been typed.
        idleUntil("next to take the number") { forget.findViewById<View>(R.id.forget_next_bt).isEnabled }
        forget.findViewById<View>(R.id.forget_next_bt).performClick()
        idle()
        val safe = Robolectric.buildActivity(SafeActivity::class.java, shadowOf(forget).nextStartedActivity).setup().get()
        safe.findViewById<EditText>(R.id.login_safecode_ed).setText("1234")
        safe.findViewById<View>(R.id.safe_next_bt).performClick()
        // Passing the phone code finishes all three screens: the safe-code, forgotten-password and
        // close screens.
        idleUntil("the teen path to close") { safe.isFinishing && forget.isFinishing && close.isFinishing }
        backend.server.calls("judgePhoneCode.json").single().params.let {
            assertEquals("13800000000", it["phone"])
            // The phone check sends clear "1". That clears teen mode instead of going on to a
            // password reset, which the checks that follow confirm.
            assertEquals("1", it["clear"])
        }
        assertEquals("0", TennageUtil.loadPostTennage()?.isTeen)
        assertEquals(null, shadowOf(safe).nextStartedActivity)
        assertTrue(backend.server.calls("resetPassword.json").isEmpty())
        // After a restart the teen record comes from the server again, and it keeps teen mode off.
        TennageUtil.clearPostTennage()
        TennagepasswordPresenterImpl().getTeenInfo()
        idleUntil("the teen record") { TennageUtil.loadPostTennage() != null }
        assertEquals("0", TennageUtil.loadPostTennage()?.isTeen)
        assertEquals("青少年模式未开启", Robolectric.buildActivity(TennageActivity::class.java).setup().get().findViewById<TextView>(R.id.tennage_status).str())
    }

    @Test
    fun theTimeTipStaysUntilThePasswordIsAccepted() {
        // The tip shows the text passed as "tennagevalue".
        val tip = Robolectric.buildActivity(TennageTipActivity::class.java, Intent().putExtra("tennagevalue", "今日使用时长已达上限")).setup().get()
        assertEquals("今日使用时长已达上限", tip.findViewById<TextView>(R.id.content).str())
        idleUntil("the panel") { tip.findViewById<View>(R.id.tennageview).visibility == View.VISIBLE }
        // Back does not close it.
        assertTrue(tip.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(!tip.isFinishing)
        tip.findViewById<EditText>(R.id.tennage_edit_timeclose).setText("9999")
        idleUntil("the refusal") { lastToast() == "密码错误" }
        assertTrue(!tip.isFinishing)
        // The right password closes the tip. Its check carries type "1" and the typed teenKey.
        tip.findViewById<EditText>(R.id.tennage_edit_timeclose).setText("1234")
        idleUntil("the tip to close") { tip.isFinishing }
        backend.server.calls("VerifyKey.json").last().params.let {
            assertEquals("1234", it["teenKey"])
            assertEquals("1", it["type"])
        }
    }

    @Test
    fun theTeenPosterShowsItsTextAndGoesOnOrClosesItselfAfterThreeSeconds() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // The record's closeInfo is the text the poster shows.
        val record = XrTennageEntity(closeInfo = "为呵护未成年人健康成长，推出青少年模式", timeLock = "30", companyid = "1001", timeUseOver = "", timeUseMess = "")
        var next = 0
        var closed = 0
        // The two counters record which callback ran: the first on the next button, the second
        // when the dialog closes by itself.
        val poster = TeenageDialog(host, record, { next++ }, { closed++ })
        poster.show()
        assertEquals("为呵护未成年人健康成长，推出青少年模式", poster.findViewById<TextView>(R.id.tennageposter_content).str())
        // Next runs the first callback once and dismisses the poster.
        poster.findViewById<View>(R.id.tennagenext).performClick()
        idle()
        assertEquals(1, next)
        assertTrue(!poster.isShowing)
        // Its timer is stopped with it: it does not close a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(0, closed)

        val unattended = TeenageDialog(host, record, { next++ }, { closed++ })
        unattended.show()
        // Left alone, the poster closes itself after 3 seconds and runs the close callback once.
        // next stays at the 1 counted from the first poster.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(!unattended.isShowing)
        assertEquals(1, closed)
        assertEquals(1, next)
    }
}
