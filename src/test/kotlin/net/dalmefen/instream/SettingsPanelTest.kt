/*
 * Opens the settings tab of HostedMenu's side menu and checks what its controls store in
 * LoginManager, what they tell the stream screen's listener and what they send to a BackendRule
 * server that answers with canned JSON. LoginManager's values are set before a view is opened,
 * because the view reads them as it opens. Server requests are checked by their params, with
 * userCptId 2001 for the session's computer. The last tests leave the tab: one builds a
 * ManulDetectionActivity from the intent the diagnose button starts, and others find a
 * TimeSelectDialogFragment by its timeSelect tag, including across a recreated screen.
 */
package net.dalmefen.instream

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import net.dalmefen.activity.ManulDetectionActivity
import net.dalmefen.utils.WheelView
import net.dalmefen.view.cussetting.TimeSelectDialogFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.view.cussetting.CusSettingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The in-session settings (the menu's settings tab, CusSettingView). */
@RunWith(RobolectricTestRunner::class)
class SettingsPanelTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /**
     * Opens the tab and runs the looper once, so the view's first requests and bindings have run
     * before a test reads it; the cast throws if the tab holds another view.
     */
    private fun openSettings(menu: HostedMenu): CusSettingView {
        val view = menu.openTab(R.id.menulabby_setting_rb) as CusSettingView
        idle()
        return view
    }

    @Test
    fun `the settings tab lists the stream's qualities and resolutions and a tap changes them on the computer`() {
        // Code "000000" is the success answer here, set against "100001" in the refusal test
        // below.
        backend.server.answer("listBitrate.json", """{"code":"000000","data":[{"id":1,"bitrate":3000,"message":"标清","isdefault":1},{"id":2,"bitrate":8000,"message":"高清","isdefault":0}]}""")
        backend.server.answer("listResolution.json", """{"code":"000000","data":[{"id":1,"width":1280,"height":720,"isdefault":1,"isdisplay":1},{"id":2,"width":1920,"height":1080,"isdefault":0,"isdisplay":1}]}""")
        val host = HostedMenu()
        val settings = openSettings(host)
        val qualities = settings.findViewById<RecyclerView>(R.id.setting_qualiy_list)
        val resolutions = settings.findViewById<RecyclerView>(R.id.setting_resolation_list)
        idleUntil("both lists") { qualities.adapter?.itemCount == 2 && resolutions.adapter?.itemCount == 2 }
        // The list is laid out so that its rows have view holders to read and tap.
        layOut(qualities, 1920, 300)
        assertEquals("高清", (qualities.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.item_set_quality)).text.toString())

        // Picking 高清 sends its bitrate 8000 with userCptId 2001, and row 0's radio is cleared.
        tapInRow(qualities, 1, R.id.item_set_quality)
        val encoder = idleFor("the quality change") { backend.server.calls("changeEncoder.json").firstOrNull() }
        assertEquals("8000", encoder.params["bitrate"])
        assertEquals("2001", encoder.params["userCptId"])
        assertFalse(qualities.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RadioButton>(R.id.item_set_quality).isChecked)

        // Resolution rows reuse the item_set_quality id; the 1920x1080 row sends width, height and
        // userCptId.
        tapInRow(resolutions, 1, R.id.item_set_quality)
        val resolution = idleFor("the resolution change") { backend.server.calls("changeScreenResolution.json").firstOrNull() }
        assertEquals(listOf("1920", "1080", "2001"), listOf(resolution.params["width"], resolution.params["height"], resolution.params["userCptId"]))
        // Each change shows loading once: two changes give two showLoading calls.
        assertEquals(2, host.client.calls.count { it == "showLoading" })
    }

    @Test
    fun `the stream screen opens the settings on the page it asks for, the first time too`() {
        val host = HostedMenu()
        // showDevices builds the settings view when none exists yet, which cusSettingView!! relies
        // on, and opens it on the device page.
        host.menu.showDevices()
        idle()
        val settings = host.menu.cusSettingView!!
        assertEquals(R.id.setting_device, settings.findViewById<RadioGroup>(R.id.setting_rg).checkedRadioButtonId)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.ll_device).visibility)
        // showSetting(1) moves off the device page, which hides ll_device.
        host.menu.showSetting(1)
        idle()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.ll_device).visibility)
    }

    @Test
    fun `lists the server refuses stay empty`() {
        // With code 100001 no rows are added; the wait covers both reads, and the extra idle lets
        // their answers be handled before the counts are read.
        backend.server.answer("listBitrate.json", """{"code":"100001","message":"失败"}""")
        backend.server.answer("listResolution.json", """{"code":"100001","message":"失败"}""")
        val settings = openSettings(HostedMenu())
        idleUntil("both asked") { backend.server.calls("listBitrate.json").isNotEmpty() && backend.server.calls("listResolution.json").isNotEmpty() }
        idle()
        assertEquals(0, settings.findViewById<RecyclerView>(R.id.setting_qualiy_list).adapter!!.itemCount)
        assertEquals(0, settings.findViewById<RecyclerView>(R.id.setting_resolation_list).adapter!!.itemCount)
    }

    @Test
    fun `switches store the setting they name and reset brings the defaults back`() {
        // Known starting values: the reset is expected to bring back the defaults set here, mouse
        // mode 0 and key sound on.
        LoginManager.curSettingMouseMode = 0
        LoginManager.keySound = true
        LoginManager.keySoundDefault = true
        LoginManager.defaultNoTouchMouseMode = 0
        val host = HostedMenu()
        val settings = openSettings(host)

        // Game mode stores 1, calls onChangeDefaultMouseMode on the listener and toasts 切换成功.
        tap(settings.findViewById<RadioButton>(R.id.set_mousemode_game))
        assertEquals(1, LoginManager.curSettingMouseMode)
        assertTrue("onChangeDefaultMouseMode" in host.listener.calls)
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast())
        tap(settings.findViewById<RadioButton>(R.id.set_keysound_off))
        assertFalse(LoginManager.keySound)

        // Reset asks through a dialog, and only its sure button restores the defaults.
        tap(settings.findViewById(R.id.menulabby_reset))
        val dialog = shownDialog()
        assertEquals("确定恢复默认设置吗？", dialog.findViewById<TextView>(R.id.content).text.toString())
        tap(dialog.findViewById(R.id.sure))
        assertEquals(0, LoginManager.curSettingMouseMode)
        assertTrue(LoginManager.keySound)
        // Reset also checks the matching radio buttons again, not only the stored values.
        assertEquals(R.id.set_mousemode_normal, settings.findViewById<RadioGroup>(R.id.set_mousemode_rg).checkedRadioButtonId)
        assertEquals(R.id.set_keysound_on, settings.findViewById<RadioGroup>(R.id.set_keysound_rg).checkedRadioButtonId)
    }

    @Test
    fun `the screen fit and the half-screen rocker are stored and reach the stream screen`() {
        LoginManager.adaptScreen = false
        LoginManager.defaultHalfScreenRockerShow = false
        val host = HostedMenu()
        val settings = openSettings(host)
        // Full screen stores adaptScreen true and adaptNotchScreen false, and screenChanged gets
        // that same pair as its arguments.
        tap(settings.findViewById<RadioButton>(R.id.setting_screen_full))
        assertEquals(listOf(true, false), listOf(LoginManager.adaptScreen, LoginManager.adaptNotchScreen))
        assertEquals(listOf(true, false), host.listener.argsOf("screenChanged"))
        tap(settings.findViewById<RadioButton>(R.id.set_halfscreen_on))
        assertTrue(LoginManager.defaultHalfScreenRockerShow)
        assertTrue("harfScreenRockerChange" in host.listener.calls)
    }

    @Test
    fun `on the new speed scale the mouse speed bar runs backwards, and drags reach the stream's keys`() {
        // Type 1 is the new scale, on which the bar shows its max less the stored speed: 500 - 120
        // = 380, and a drag to 450 stores 500 - 450 = 50.
        LoginManager.mouseSpeed_algType = 1
        LoginManager.newspeedf = 120
        val host = HostedMenu()
        val settings = openSettings(host)
        val speed = settings.findViewById<SeekBar>(R.id.menuset_mousespeed_seekbar)
        assertEquals(listOf(500, 380), listOf(speed.max, speed.progress))
        drag(speed, 450)
        assertEquals(50, LoginManager.newspeedf)
        assertTrue("newSpeedfChanged" in host.listener.calls)

        // The alpha bar is not reversed: 60 on the bar is stored and sent as 60.
        drag(settings.findViewById(R.id.menuset_keyalpha_seekbar), 60)
        assertEquals(60, LoginManager.allKeyAlpha)
        assertEquals(listOf(60), host.listener.argsOf("onKeyAlphaChange"))
    }

    @Test
    fun `network diagnose opens the manual check, which names the network and reports a missing gateway`() {
        // Robolectric's ConnectivityManager gets Wi-Fi capabilities on its active network, so the
        // check can name the network type as wifi.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val host = HostedMenu()
        tap(openSettings(host).findViewById(R.id.menulabby_diagnose))
        // Robolectric does not start the next activity by itself, so the intent is taken from the
        // shadow and the activity is built from it.
        val intent = shadowOf(host.activity).nextStartedActivity
        assertEquals(ManulDetectionActivity::class.java.name, intent.component?.className)

        val check = Robolectric.buildActivity(ManulDetectionActivity::class.java, intent).setup().get()
        assertEquals("wifi", check.findViewById<TextView>(R.id.manul_nettype).text.toString())
        tap(check.findViewById(R.id.manul_start))
        // In the emulated network no gateway is found, and the result says so.
        assertEquals("未检测到网关，请检查网络连接", check.findViewById<TextView>(R.id.manul_result).text.toString())
    }

    /** Drags [bar] to [progress] as a finger does: start, move, release. */
    private fun drag(bar: SeekBar, progress: Int) {
        // A finger's drag is replayed by calling the listener by hand: start, a change with
        // fromUser true, stop. Setting progress in code also calls onProgressChanged, with
        // fromUser false, so the listener sees the new value twice.
        val listener = shadowOf(bar).onSeekBarChangeListener
        listener.onStartTrackingTouch(bar)
        bar.progress = progress
        listener.onProgressChanged(bar, progress, true)
        listener.onStopTrackingTouch(bar)
        // The looper runs last, so work posted by onStopTrackingTouch has run before the caller
        // checks.
        idle()
    }

    @Test
    fun `a member sets the auto shutdown time on the server while a free user has only five minutes`() {
        // A stored 90 is not a preset, so it fills the custom button as 1小时30分钟, since 90 = 60 +
        // 30.
        LoginManager.regularShutDownmin = "90"
        backend.server.answer("setAutoClose.json", """{"code":"000000","message":"成功"}""")
        val member = HostedMenu()
        // isFree false makes this user a member; a HostedMenu left as created behaves as free in
        // the last part of this test.
        member.menu.isFree = false
        val settings = openSettings(member)
        tap(settings.findViewById(R.id.setting_other))
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.ll_hook_time).visibility)
        assertEquals("1小时30分钟", settings.findViewById<TextView>(R.id.setting_hooktime_custom).text.toString())

        // The 30-minute preset sends minute 30, and 设置成功 is toasted once the request is answered.
        tap(settings.findViewById(R.id.setting_hooktime_30))
        val call = idleFor("setAutoClose") { backend.server.calls("setAutoClose.json").firstOrNull() }
        assertEquals("30", call.params["minute"])
        idleUntil("the success toast") { ShadowToast.getTextOfLatestToast() == "设置成功" }
        // With a stored custom time, the custom button sends that time, 90, again without a
        // picker.
        tap(settings.findViewById(R.id.setting_hooktime_custom))
        idleUntil("the stored custom time sent again") { backend.server.calls("setAutoClose.json").size == 2 }
        assertEquals("90", backend.server.calls("setAutoClose.json")[1].params["minute"])

        // With nothing stored, infinite is checked and the custom button opens the picker instead
        // of sending.
        LoginManager.regularShutDownmin = ""
        val noCustom = openSettings(HostedMenu().also { it.menu.isFree = false })
        tap(noCustom.findViewById(R.id.setting_other))
        assertTrue(noCustom.findViewById<RadioButton>(R.id.setting_hooktime_infinite).isChecked)
        tap(noCustom.findViewById(R.id.setting_hooktime_custom))
        val picker = idleFor("the time picker") { (noCustom.context as FragmentActivity).supportFragmentManager.findFragmentByTag("timeSelect") as? TimeSelectDialogFragment }
        // Wheels set to 2小时 and 15分钟 send 2 × 60 + 15 = 135 minutes.
        picker.requireView().findViewById<WheelView>(R.id.timeselect_wheehour).setCenterItem("2小时")
        picker.requireView().findViewById<WheelView>(R.id.timeselect_wheelmins).setCenterItem("15分钟")
        tap(picker.requireView().findViewById(R.id.timeselect_sure))
        idleUntil("the picked time sent") { backend.server.calls("setAutoClose.json").size == 3 }
        assertEquals("135", backend.server.calls("setAutoClose.json")[2].params["minute"])

        // For a free user, infinite is hidden, the 5-minute preset is checked and 30 is disabled.
        val free = openSettings(HostedMenu())
        assertEquals(View.GONE, free.findViewById<View>(R.id.setting_hooktime_infinite).visibility)
        assertTrue(free.findViewById<RadioButton>(R.id.setting_hooktime_5).isChecked)
        assertFalse(free.findViewById<View>(R.id.setting_hooktime_30).isEnabled)
    }

    @Test
    fun `a member whose saved shutdown time is a preset is asked for a time by the custom option`() {
        // A stored 15 counts as a preset, so custom opens the picker and sends nothing until a
        // time is picked.
        LoginManager.regularShutDownmin = "15"
        val settings = openSettings(HostedMenu().also { it.menu.isFree = false })
        tap(settings.findViewById(R.id.setting_other))
        tap(settings.findViewById(R.id.setting_hooktime_custom))
        idleFor("the time picker") { (settings.context as FragmentActivity).supportFragmentManager.findFragmentByTag("timeSelect") as? TimeSelectDialogFragment }
        assertTrue(backend.server.calls("setAutoClose.json").isEmpty())
    }

    @Test
    fun `the time picker closes when the screen is made again`() {
        LoginManager.regularShutDownmin = ""
        val host = HostedMenu().also { it.menu.isFree = false }
        val settings = openSettings(host)
        tap(settings.findViewById(R.id.setting_other))
        tap(settings.findViewById(R.id.setting_hooktime_custom))
        // The picker's view must exist first, so the recreation happens while the dialog is shown.
        idleFor("the time picker") { (host.screen.get().supportFragmentManager.findFragmentByTag("timeSelect") as? TimeSelectDialogFragment)?.view }
        // A rotation makes the screen and its picker again.
        host.screen.recreate()
        idle()
        // The recreated activity's fragment manager holds no picker, so the picker did not come
        // back with the screen.
        assertTrue(host.screen.get().supportFragmentManager.fragments.none { it is TimeSelectDialogFragment })
    }
}
