/*
 * Tests the settings screen and the screens it starts: about us with its update check, auto
 * shutdown, nickname and the certificate page. Each test builds one activity, clicks views, then
 * checks the intent that was started, the calls the server recorded, LoginManager state or the
 * log. Server replies for renewal.json and setAutoClose.json are replaced with answer() or fail()
 * before the click or build that needs them, because the order of those steps decides what the
 * screen receives. Where taps follow each other, tapPause lets the 400 ms click guard pass.
 */
package net.dalmefen.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.my.aboutus.AboutUsActivity
import net.dalmefen.activity.my.aboutus.CertificateInfoActivity
import net.dalmefen.activity.my.changename.ChangeNameActivity
import net.dalmefen.activity.my.set.SetActivity
import net.dalmefen.activity.my.timeshutdown.TimeShutDownActivity
import net.dalmefen.activity.personalrecomme.PersonalRecommeActivity
import net.dalmefen.activity.pushmanager.PushManagerActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.LogUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The settings screen and the screens it opens: about us, auto shutdown, nickname. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Every test's server comes from this rule, and renewal.json and setAutoClose.json replies are
     * changed through it.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Signs the user in before each test; the sign-out row's visibility depends on this.
     */
    @Before
    fun setUp() = signedIn()

    @Test
    fun settingsRowsOpenTheirScreens() {
        val set = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        idle()
        // Each row is clicked in map order, and each pair records the screen wanted and the class
        // actually started.
        val opened = mapOf(
            R.id.set_activity_about_rl to AboutUsActivity::class.java,
            R.id.set_activity_time_rl to TimeShutDownActivity::class.java,
            R.id.set_activity_push_rl to PushManagerActivity::class.java,
            R.id.set_activity_recomme_rl to PersonalRecommeActivity::class.java
        ).map { (row, screen) ->
            set.findViewById<View>(row).performClick()
            idle()
            // nextStartedActivity removes the intent it returns, so each pair sees only the screen
            // its own click started.
            screen.name to shadowOf(set).nextStartedActivity?.component?.className
        }
        opened.forEach { (wanted, got) -> assertEquals(wanted, got) }
        // Signed in, the sign-out row shows.
        assertEquals(View.VISIBLE, set.findViewById<View>(R.id.personal_center_signout).visibility)
    }

    @Test
    fun aboutShowsTheVersionAndOffersAnUpdateOnlyWhenTheServerHasOne() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // Waits until renewal.json has been called and no such call is still running, then idles
        // once more so the answer reaches the screen; the default reply offers no update, so
        // version_new stays hidden.
        idleUntilAnswered(backend.server, "renewal.json")
        assertTrue(about.findViewById<TextView>(R.id.about_us_name_tv).text.startsWith("当前版本"))
        assertEquals(View.GONE, about.findViewById<View>(R.id.version_new).visibility)

        // UpdateStatus 1 shows version_new and hides version_default on the next about screen
        // built.
        backend.server.answer("renewal.json", """{"status":"1","message":"成功","result":{"UpdateStatus":1,"VersionName":"9.9.9"}}""")
        val again = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        idleUntil("the update link") { again.findViewById<View>(R.id.version_new).visibility == View.VISIBLE }
        assertEquals(View.GONE, again.findViewById<View>(R.id.version_default).visibility)
    }

    @Test
    fun anUpdateCheckThatFailsIsReportedToTheChecker() {
        backend.server.answer("renewal.json", """{"status":"1","message":"成功","result":{"UpdateStatus":1,"VersionName":"9.9.9"}}""")
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        idleUntil("the update link") { about.findViewById<View>(R.id.version_new).visibility == View.VISIBLE }
        // The failure is set only after the link shows, so the first check succeeds and only the
        // check started by the click fails.
        backend.server.fail("renewal.json")
        LogUtil.setDebugMode(true) // the logo taps' test may have left the log off
        about.findViewById<View>(R.id.version_new).performClick()
        idleUntil("the checker told of the failure") {
            // The checker's message is found through ShadowLog, which is why logging must be
            // switched on before the click.
            ShadowLog.getLogsForTag("DefaultUpdateChecker").any { it.msg.startsWith("no new version: network error") }
        }
    }

    @Test
    fun multiLineReleaseNotesWithQuotesReachTheUpdateDialog() {
        // In the raw string, \" and \n stay as JSON escapes, so the parsed text holds a real quote
        // and a line break, the same characters as the Kotlin string in the assertion below.
        backend.server.answer("renewal.json", """{"status":"1","message":"成功","result":{"UpdateStatus":1,"VersionName":"9.9.9","ModifyContent":"1. 修复\"闪退\"问题\n2. 优化体验"}}""")
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        idleUntil("the update link") { about.findViewById<View>(R.id.version_new).visibility == View.VISIBLE }
        about.findViewById<View>(R.id.version_new).performClick()
        // The dialog is reached through the fragment tagged "update"; its dialog stays null until
        // created, so idleFor keeps trying.
        val dialog = idleFor("the update dialog") { (about.supportFragmentManager.findFragmentByTag("update") as? androidx.fragment.app.DialogFragment)?.dialog }
        assertEquals("1. 修复\"闪退\"问题\n2. 优化体验", dialog.findViewById<TextView>(R.id.content).text.toString())
    }

    @Test
    fun theUpdateDialogClosesWhenTheScreenIsMadeAgain() {
        backend.server.answer("renewal.json", """{"status":"1","message":"成功","result":{"UpdateStatus":1,"VersionName":"9.9.9"}}""")
        val controller = Robolectric.buildActivity(AboutUsActivity::class.java).setup()
        idleUntil("the update link") { controller.get().findViewById<View>(R.id.version_new).visibility == View.VISIBLE }
        controller.get().findViewById<View>(R.id.version_new).performClick()
        idleFor("the update dialog") { (controller.get().supportFragmentManager.findFragmentByTag("update") as? androidx.fragment.app.DialogFragment)?.dialog }
        // A rotation makes the screen and its dialog again.
        controller.recreate()
        idle()
        // After recreation, no fragment tagged "update" is left in the new activity's manager.
        assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag("update"))
    }

    @Test
    fun sevenQuickLogoTapsToggleDeveloperModeAndSlowTapsDoNot() {
        LoginManager.testMode = false
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val logo = about.findViewById<View>(R.id.about_us_log_iv)
        // Seven taps in a row, with no time between them, switch developer mode on.
        repeat(7) { logo.performClick() }
        assertTrue(LoginManager.testMode)
        repeat(7) {
            logo.performClick()
            // Each gap of 320 ms of real time is too long for the taps to add up, so seven spaced
            // taps leave the mode unchanged.
            Thread.sleep(320)
        }
        assertTrue("slow taps must not switch it back", LoginManager.testMode)
        repeat(7) { logo.performClick() }
        // Seven quick taps again switch it back off.
        assertFalse(LoginManager.testMode)
    }

    @Test
    fun autoShutdownSavesTheChosenMinutes() {
        val screen = Robolectric.buildActivity(TimeShutDownActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.time_shutdown_30_rl).performClick()
        screen.findViewById<View>(R.id.top_menu_tv).performClick()
        // Saving finishes the screen only after the request succeeds, so finishing marks the end
        // of the save.
        idleUntil("the save") { screen.isFinishing }
        assertEquals("30", backend.server.calls("setAutoClose.json").last().params["minute"])
        // The chosen minutes are also stored locally, as the string "30".
        assertEquals("30", LoginManager.getRegularShutDownmin())
    }

    @Test
    fun autoShutdownSavesNothingForARowTappedAgainToUnmarkIt() {
        val screen = Robolectric.buildActivity(TimeShutDownActivity::class.java).setup().get()
        // Tapping 15 twice unmarks it, so the first save sends nothing; after 60 is marked, the
        // second save sends "60", leaving exactly one call.
        for (tapped in listOf(R.id.time_shutdown_15_rl, R.id.time_shutdown_15_rl, R.id.top_menu_tv, R.id.time_shutdown_60_rl, R.id.top_menu_tv)) {
            screen.findViewById<View>(tapped).performClick()
            // The pause after each tap keeps the 400 ms click guard from dropping the next tap.
            tapPause()
        }
        idleUntil("the save") { screen.isFinishing }
        assertEquals(listOf("60"), backend.server.calls("setAutoClose.json").map { it.params["minute"] })
    }

    @Test
    fun autoShutdownStaysOpenWhenTheServerRefuses() {
        // Status "0" is a refusal, so the screen must stay open after the answer is handled.
        backend.server.answer("setAutoClose.json", """{"status":"0","message":"设置失败"}""")
        val screen = Robolectric.buildActivity(TimeShutDownActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.time_shutdown_45_rl).performClick()
        screen.findViewById<View>(R.id.top_menu_tv).performClick()
        idleUntilAnswered(backend.server, "setAutoClose.json")
        assertFalse(screen.isFinishing)
    }

    @Test
    fun autoShutdownSavesTheCustomTimeTheUnturnedWheelsShow() {
        val screen = Robolectric.buildActivity(TimeShutDownActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.time_shutdown_custom_rl).performClick()
        tapPause()
        // The wheels show 3 hours and 2 minutes in their middle rows until turned.
        screen.wheelViewConfirm!!.performClick()
        tapPause()
        screen.findViewById<View>(R.id.top_menu_tv).performClick()
        idleUntil("the save") { screen.isFinishing }
        // 3 hours and 2 minutes give 3 × 60 + 2 = 182 minutes.
        assertEquals("182", backend.server.calls("setAutoClose.json").last().params["minute"])
    }

    @Test
    fun nicknameIsSavedAndTheClearButtonFollowsTheText() {
        LoginManager.nickname = "旧名字"
        val screen = Robolectric.buildActivity(ChangeNameActivity::class.java).setup().get()
        val edit = screen.findViewById<TextView>(R.id.name_edit)
        assertEquals("旧名字", edit.text.toString())
        // Clearing the text also hides the clear button, and typing shows it again.
        screen.findViewById<View>(R.id.change_name_delete).performClick()
        assertEquals("", edit.text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.change_name_delete).visibility)
        edit.text = "新名字"
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.change_name_delete).visibility)
        screen.findViewById<View>(R.id.top_menu_tv).performClick()
        idleUntil("the nickname request") { backend.server.calls("userUpdateNickname.json").isNotEmpty() }
        // The nickname is sent exactly as typed.
        assertEquals("新名字", backend.server.calls("userUpdateNickname.json").last().params["nickname"])
    }

    @Test
    fun theRecordNumberOpensTheFilingSite() {
        val screen = Robolectric.buildActivity(CertificateInfoActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.tv_recordnumber).performClick()
        idle()
        // The record number starts an ACTION_VIEW intent for the filing site's address.
        shadowOf(screen).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://beian.miit.gov.cn/", it.dataString)
        }
    }
}
