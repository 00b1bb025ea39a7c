/*
 * Starts WebRtcConnectActivity through startWebRtcConnect from a plain host activity, then drives
 * the stream screen: its menu, keyboards, virtual mouse, floating ball, network diagnosis,
 * background float and verification page. Each test checks the views and the calls the backend
 * records. Where a step needs a made connection, which this JVM never reaches, the test calls the
 * same controller methods a made connection calls, such as sdlconnectSuccess or showFloatMenu.
 * Tests that need served settings load them from the backend's interface.json into LoginManager
 * before the stream opens. tearDown clears the static state the screen leaves, so each test starts
 * from the same place.
 */
package net.dalmefen.connect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.time.Duration
import net.dalmefen.R
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.activity.webrtcconnect.WebRtcConnectActivity
import net.dalmefen.activity.webrtcconnect.curCptIsMarket
import net.dalmefen.activity.webrtcconnect.curUserCptId
import net.dalmefen.activity.webrtcconnect.startWebRtcConnect
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.IConnectionServiceBinder
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.utils.failureDialog
import net.dalmefen.utils.minasocket.ConnectService
import net.dalmefen.view.cuskeyboard.CusKeyboardPanel
import net.dalmefen.view.cuskeyboard.KeyViewImpl
import net.dalmefen.view.cuskeyboard.MouseKeyView
import net.dalmefen.view.menulabby.CusMenuLabby
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import wendu.dsbridge.DWebView

/**
 * The stream screen (WebRtcConnectActivity) as the connect flow starts it: it opens with its
 * layout, takes the computer over the signalling socket and checks its token; on this JVM the
 * peer connection can't be made (WebRTC's native library doesn't load), so the session ends in the
 * failure dialog, reported to the server, and closing the dialog leads to the computers page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoNativeGifViewUtils::class])
class StreamSessionTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    @After
    fun tearDown() {
        // failureDialog, isWebrtcConecting and CusKeyboardPanel's fields are top-level or
        // companion state that outlives the activity. Clearing them keeps one test's dialog, busy
        // flag or keyboard from reaching the next test.
        failureDialog?.dismiss()
        failureDialog = null
        WebRtcConnectActivity.isWebrtcConecting = false
        CusKeyboardPanel.vMouseList.clear()
        CusKeyboardPanel.defaultVirtualMouseId = ""
        CusKeyboardPanel.lastKeyboard = null
    }

    private fun socketMessages(type: String) =
        backend.server.calls.filter { it.method == "SOCKET" && it.params["type"] == type }.map { JSON.parseObject(it.body) }

    @Test
    fun `a session takes its computer over the socket and ends in the failure dialog where no peer connection can be made`() {
        // The host only serves to call startWebRtcConnect. Robolectric records the intent it
        // starts without launching it, so the test launches that intent itself.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // 3001 reaches the socket as cptId and md5-of-3001 as md5Token, and 2001 becomes
        // curUserCptId, as the checks below show.
        host.startWebRtcConnect(1, 0, "3001", "2001", "md5-of-3001", "stun:turn.speedtest.example:3478",
            "demo", "turn:turn.speedtest.example:3478", "demo", "H264", "")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(WebRtcConnectActivity::class.java.name, intent.component?.className)

        // setup takes the activity through create, start and resume, so the screen is shown and
        // its socket work begins.
        val controller = Robolectric.buildActivity(WebRtcConnectActivity::class.java, intent).setup()
        val activity = controller.get()
        assertTrue(WebRtcConnectActivity.isWebrtcConecting)
        assertEquals("2001", curUserCptId)
        assertFalse(curCptIsMarket)
        // The loading frame stays visible while no connection has been made.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.startloadingFrame).visibility)

        idleUntil("linehost and checkmd5 on the socket") { socketMessages("checkmd5").isNotEmpty() }
        assertEquals("3001", socketMessages("linehost").single().getString("cptId"))
        assertEquals("0", socketMessages("linehost").single().getString("forceBreak"))
        assertEquals("md5-of-3001", socketMessages("checkmd5").single().getString("md5Token"))
        // The socket URL carries the signed-in user's encryptToken as a query parameter.
        val socket = backend.server.calls.first { it.endpoint.endsWith("yrcptws/yrcptWebsocket") }
        assertEquals("token-connect", socket.params["encryptToken"])

        idleUntil("the failure dialog") { failureDialog?.isShowing == true }
        assertEquals("连接失败", failureDialog!!.findViewById<TextView>(R.id.content).text.toString())
        // errorCode 1007 and the PeerConnectionFactory message tie the report to the peer
        // connection that couldn't be created.
        val upload = idleFor("the failure report") { backend.server.calls("uploadConnectFailedMes.json").firstOrNull() }
        assertEquals("3001", upload.params["cptId"])
        assertEquals("1007", upload.params["errorCode"])
        assertTrue(upload.params["errorMessage"]!!.contains("PeerConnectionFactory is not created"))

        // The dialog's cancel button finishes the screen, clears the busy flag and opens the
        // computers page, as the three checks below show.
        failureDialog!!.findViewById<View>(R.id.cancel).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertFalse(WebRtcConnectActivity.isWebrtcConecting)
        assertEquals(MyComputersActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // Ends the activity's life cycle so it doesn't stay resumed into the next test. The other
        // tests end the same way.
        controller.pause().stop().destroy()
    }

    /**
     * Starts the screen the way the first test does, but with empty STUN and TURN fields, and
     * returns the resumed controller.
     */
    private fun openStream(): ActivityController<WebRtcConnectActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.startWebRtcConnect(1, 0, "3001", "2001", "md5-of-3001", "", "", "", "", "H264", "")
        return Robolectric.buildActivity(WebRtcConnectActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    @Test
    fun `the menu's keyboard button opens the keyboard the server names for the computer`() {
        // Answers with one keyboard, whose name the panel must then show.
        backend.server.answer("getUserCptOpenGameKey.json",
            """{"status":"1","message":"成功","result":[{"id":7,"keyboard":"我的键盘","typecode":"1","keyboardattr":"[]"}]}""")
        val controller = openStream()
        val activity = controller.get()
        // The session menu is added after the screen opens, so the button is looked up until it
        // exists.
        val button = idleFor("the session menu") { activity.findViewById<View>(R.id.menu_keyboard_rb) }
        button.performClick()
        val panel = idleFor("the keyboard panel") {
            // The frame can hold more than one panel; the visible one is the one the button
            // opened.
            activity.findViewById<ViewGroup>(R.id.vkeyboard_frame).children.filterIsInstance<CusKeyboardPanel>()
                .firstOrNull { it.visibility == View.VISIBLE }
        }
        assertEquals("我的键盘", panel.findViewById<TextView>(R.id.menu_edit_keyboardname).text.toString())
        // The keyboard is asked for by the user computer id 2001 given at start.
        assertEquals("2001", backend.server.calls("getUserCptOpenGameKey.json").single().params["userCptId"])
        controller.pause().stop().destroy()
    }

    @Test
    fun `the menu's keyboard opens again once the stream has changed size`() {
        val controller = openStream()
        val activity = controller.get()
        fun shownPanel() = activity.findViewById<ViewGroup>(R.id.vkeyboard_frame).children.filterIsInstance<CusKeyboardPanel>()
            .firstOrNull { it.visibility == View.VISIBLE }
        idleFor("the session menu") { activity.findViewById<View>(R.id.menu_keyboard_rb) }.performClick()
        idleFor("the keyboard panel") { shownPanel() }
        // The stream's view changes size, so the menu is laid out anew; its keyboard button opens the keyboard again.
        activity.controller!!.setViewDimension(1280, 720)
        idle()
        activity.findViewById<View>(R.id.menu_keyboard_rb).performClick()
        val panel = idleFor("the keyboard panel again") { shownPanel() }
        // With no answer set in this test, the backend's own keyboard comes back, named 星际远征键位.
        assertEquals("星际远征键位", panel.findViewById<TextView>(R.id.menu_edit_keyboardname).text.toString())
        controller.pause().stop().destroy()
    }

    @Test
    fun `the first stream shows the menu guide the settings serve`() {
        // As the splash keeps it from the settings.
        val settings = java.io.File(System.getProperty("backend.dir") ?: "stubs/backend", "data/file/interface.json")
        // The guide image must be stored before the stream opens, because the check below relies
        // on the screen having it.
        LoginManager.setMenuGuideImg(JSON.parseObject(settings.readText()).getJSONObject("result@string").getString("menuGuideImg"))
        val controller = openStream()
        val activity = controller.get()
        idleFor("the session menu") { activity.findViewById<View>(R.id.topmenu) }
        // What a made connection does.
        activity.controller!!.sdlconnectSuccess()
        idle()
        // The guide layout shows after sdlconnectSuccess.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.menubuttonguidimglayout).visibility)
        controller.pause().stop().destroy()
    }

    /** The lobby's sorts and rankings, as the splash keeps them from the settings. */
    private fun lobbySettings() {
        val settings = java.io.File(System.getProperty("backend.dir") ?: "stubs/backend", "data/file/interface.json")
        // gameKeyConfig is stored as the order and search config, which gives the lobby its sorts
        // and rankings.
        LoginManager.setOrderSearchConfig(JSON.parseObject(settings.readText()).getJSONObject("result@string").getString("gameKeyConfig"))
    }

    @Test
    fun `a keyboard of the menu's lobby shows its keys in the preview, and used, on the stream`() {
        lobbySettings()
        val controller = openStream()
        val activity = controller.get()
        val root = activity.window.decorView
        idleFor("the session menu") { activity.findViewById<View>(R.id.menulabby_keyboard_rb) }.performClick()
        // Each poll lays the window out at 1920x1080 so that the RecyclerView binds its rows. The
        // list counts as ready once it holds 3 games.
        val games = idleFor("the games") { layOut(root, 1920, 1080); activity.findViewById<RecyclerView>(R.id.gamelist)?.takeIf { it.adapter?.itemCount == 3 } }
        // Index 1 is the second game's row.
        rows(games)[1].findViewById<View>(R.id.keyboard_game_root).performClick()
        // 赛车传奇 lists its own keyboard alone, by its name: keyboard 20, 赛车传奇键位.
        val keyboards = idleFor("the game's keyboards") { layOut(root, 1920, 1080); activity.findViewById<RecyclerView>(R.id.keyboardlist)
            ?.takeIf { list -> (list.adapter as? BaseQuickAdapter<*, *>)?.data?.map { (it as ComKeyboardEntity).id } == listOf(20) } }
        val row = rows(keyboards).single()
        assertEquals("赛车传奇 | 赛车传奇键位", row.findViewById<TextView>(R.id.keyboard_name).text.toString())
        // Its name and keys in the menu's preview, then on the stream.
        row.findViewById<View>(R.id.keyboard_root).performClick()
        fun panel(frame: Int) = activity.findViewById<ViewGroup>(frame).children.filterIsInstance<CusKeyboardPanel>().firstOrNull { it.visibility == View.VISIBLE }
        // Gives the key names in a frame's visible panel, or null while none is shown, so the
        // waits below keep polling until the keys appear.
        fun keys(frame: Int) = panel(frame)?.findViewById<ViewGroup>(R.id.viewcontainer)?.children?.filterIsInstance<KeyViewImpl>()?.map { it.entity?.keyName }?.toList()
        // The keys show first in the preview container, and only after previewimg_use in the
        // stream's keyboard frame.
        idleUntil("the preview's keys") { keys(R.id.vkeyboardcontainer) == listOf("←", "→", "↑") }
        assertEquals("赛车传奇键位", activity.findViewById<TextView>(R.id.previewimg_close).text.toString())
        activity.findViewById<View>(R.id.previewimg_use).performClick()
        idleUntil("the keys on the stream") { keys(R.id.vkeyboard_frame) == listOf("←", "→", "↑") }
        assertEquals("赛车传奇键位", panel(R.id.vkeyboard_frame)!!.findViewById<TextView>(R.id.menu_edit_keyboardname).text.toString())
        controller.pause().stop().destroy()
    }

    @Test
    fun `the lobby's ranking lists the most used keyboard first, and one used on the stream past another moves above it`() {
        lobbySettings()
        val controller = openStream()
        val activity = controller.get()
        val root = activity.window.decorView
        // 菜单 → 键盘大厅 → 排行榜.
        idleFor("the session menu") { activity.findViewById<View>(R.id.menu_center_rb) }.performClick()
        activity.findViewById<View>(R.id.menulabby_keyboard_rb).performClick()
        idleFor("the lobby's games") { layOut(root, 1920, 1080); activity.findViewById<RecyclerView>(R.id.gamelist)?.takeIf { it.adapter?.itemCount == 3 } }
        // Checking the rank button switches the lobby to its ranking list.
        activity.findViewById<RadioGroup>(R.id.keyboard_rg).check(R.id.keyboard_rank_rg)
        fun ranking(ids: List<Int>) = idleFor("the ranking $ids") { layOut(root, 1920, 1080); activity.findViewById<RecyclerView>(R.id.rank_list)
            ?.takeIf { list -> (list.adapter as? BaseQuickAdapter<*, *>)?.data?.map { (it as ComKeyboardEntity).id } == ids } }
        // 热度榜: 10 (9 uses), 30 (6), 20 (5).
        val ranked = ranking(listOf(10, 30, 20))
        // The latest ranking request asked for rankType 1.
        assertEquals("1", backend.server.calls("getGameKeyRankList.json").last().params["rankType"])
        // Used twice on the stream, the menu opened again for the second, 20 counts 7: pulled again, the ranking lists it above 30.
        for (uses in 1..2) {
            if (uses > 1) activity.findViewById<View>(R.id.menu_center_rb).performClick()
            idle()
            // The rows of ranked stay bound, so index 2, keyboard 20, is tapped both times.
            rows(ranked)[2].findViewById<View>(R.id.keyboard_detail).performClick()
            // Waiting for the count to reach the number of uses makes sure each use reached the
            // server before the next tap.
            idleUntil("use $uses") { backend.server.calls("addGameKeyHistory.json").count { it.params["gameKeyId"] == "20" } == uses }
        }
        activity.findViewById<View>(R.id.menu_center_rb).performClick()
        // autoRefresh requests the ranking again. The wait below passes once the new order shows.
        activity.findViewById<SmartRefreshLayout>(R.id.rank_refresh).autoRefresh()
        ranking(listOf(10, 20, 30))
        controller.pause().stop().destroy()
    }

    @Test
    fun `the menu's mouse button shows the default virtual mouse, whose list sets another as the default that the next stream shows`() {
        val first = openStream()
        // The first stream's mouse has 2 mouse keys and the next one's has 4, so the key count
        // tells which mouse is shown.
        val mouse = showVirtualMouse(first.get(), 2)
        assertEquals("经典鼠标", mouse.text.toString())
        mouse.performClick()
        idle()
        // The list opens in a popup window, found as the application's latest popup; it must be
        // laid out before its rows exist.
        val mice = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.vmouselist)
        layOut(mice, 400, 800)
        assertEquals(2, mice.adapter!!.itemCount)
        // Tapping a name only switches the shown mouse. The set-default button further down is
        // what calls setDefaultVirtualMouse.
        mice.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item_keyboard_name).performClick()
        idle()
        assertEquals("射击鼠标", mouse.text.toString())
        mouse.performClick()
        idle()
        layOut(mice, 400, 800)
        mice.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RadioButton>(R.id.item_keyboard_setdefault).performClick()
        idleUntil("the new default") { lastToast() == "设置默认成功" }
        // Only the set-default tap reached the server, with the second mouse's id, 1002.
        assertEquals(listOf("1002"), backend.server.calls("setDefaultVirtualMouse.json").map { it.params["virtualMouseId"] })
        first.pause().stop().destroy()

        val next = openStream()
        // What a made connection does: it reads the virtual mice again.
        idleFor("the session menu") { next.get().findViewById<View>(R.id.menu_mouse_rb) }
        next.get().controller!!.sdlconnectSuccess()
        // Two listVirtualMouse calls in all, with no OkGo call still running, mean the second
        // stream's answer has been received.
        idleUntil("the mice read again") { backend.server.calls("listVirtualMouse.json").size == 2 && OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 }
        idle()
        // The next stream shows the mouse set as the default, with 4 keys, under its name.
        assertEquals("射击鼠标", showVirtualMouse(next.get(), 4).text.toString())
        next.pause().stop().destroy()
    }

    /** Turns the menu's 鼠标 on, waits for a virtual mouse of [keys] mouse keys and gives its list button. */
    private fun showVirtualMouse(activity: WebRtcConnectActivity, keys: Int): TextView {
        idleFor("the session menu") { activity.findViewById<View>(R.id.menu_mouse_rb) }.performClick()
        val panel = idleFor("the virtual mouse") {
            // The panel is picked by its number of MouseKeyView children, not by visibility;
            // visibility is checked after.
            activity.findViewById<ViewGroup>(R.id.vkeyboard_frame).children.filterIsInstance<CusKeyboardPanel>().firstOrNull {
                it.findViewById<ViewGroup>(R.id.viewcontainer).children.count { key -> key is MouseKeyView } == keys
            }
        }
        assertEquals(View.VISIBLE, panel.visibility)
        return panel.findViewById(R.id.menu_vmousetype_spinner_tv)
    }

    @Test
    fun `the menu's ball shows over the stream, and opens the menu, whose assets, resolution and closing lay out with it`() {
        val controller = openStream()
        val activity = controller.get()
        val root = activity.window.decorView
        val ball = idleFor("the session menu") { activity.findViewById<View>(R.id.topmenu) }
        // What a made connection does (sdlconnectSuccess); then the ball's own post and a layout pass.
        activity.controller!!.showFloatMenu()
        idle()
        layOut(root, 1920, 1080)
        assertEquals(View.VISIBLE, ball.visibility)
        // The ball's width matches the 48 px dimension, which shows it was laid out at its own
        // size.
        assertEquals(activity.resources.getDimension(R.dimen.qb_px_48).toInt(), ball.width)

        // A down and an up at the same point, 50 ms apart, make a tap, which hides the ball.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle()
        assertEquals(View.GONE, ball.visibility)
        activity.findViewById<View>(R.id.menu_center_rb).performClick()
        idle()
        // The menu counts as opened when the menulabby view is visible.
        val menu = activity.findViewById<View>(R.id.menulabby)
        assertEquals(View.VISIBLE, menu.visibility)
        activity.findViewById<View>(R.id.menulabby_myasset_rb).performClick()
        // The assets tab is ready once its disk button exists after a layout pass.
        idleUntil("the assets") { layOut(root, 1920, 1080); activity.findViewById<View>(R.id.assetlabby_disk_rb) != null }
        activity.findViewById<View>(R.id.menulabby_setting_rb).performClick()
        val resolutions = idleFor("the resolutions") {
            layOut(root, 1920, 1080)
            // The settings list counts as ready once it holds 3 resolutions.
            activity.findViewById<RecyclerView>(R.id.setting_resolation_list)?.takeIf { it.adapter?.itemCount == 3 }
        }
        // The list itself is laid out so that its view holders exist before row 0 is tapped.
        layOut(resolutions, 1920, 300)
        resolutions.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_set_quality).performClick()
        val change = idleFor("the resolution change") { backend.server.calls("changeScreenResolution.json").firstOrNull() }
        // Row 0 asks the server for 1280x720.
        assertEquals(listOf("1280", "720"), listOf(change.params["width"], change.params["height"]))
        layOut(root, 1920, 1080)

        activity.findViewById<View>(R.id.menulabby_close).performClick()
        activity.findViewById<View>(R.id.menutopclose).performClick()
        // The main looper is advanced one second, not just idled, so the work the two close taps
        // delay has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        layOut(root, 1920, 1080)
        assertEquals(View.GONE, menu.visibility)
        assertEquals(View.VISIBLE, ball.visibility)
        controller.pause().stop().destroy()
    }

    @Test
    fun `the stream opens with the delay thresholds the settings serve, and the diagnose view grades by them`() {
        // As the splash keeps them from the settings.
        val settings = java.io.File(System.getProperty("backend.dir") ?: "stubs/backend", "data/file/interface.json")
        // The delay config must be stored before the stream opens, because the grading below uses
        // its bands.
        LoginManager.setDelayConfig(JSON.parseObject(settings.readText()).getJSONObject("result@string").getString("delayConfig"))
        val controller = openStream()
        val activity = controller.get()
        idleFor("the session menu") { activity.findViewById<View>(R.id.topmenu) }
        // Opens the diagnose view that the result below fills in.
        activity.findViewById<CusMenuLabby>(R.id.menulabby).onNetDiagnose()
        // What the diagnosis reports (message 18): 100 ms is within the served middle band (60-120).
        activity.controller!!.diagnoseResult(Bundle().apply { putInt("delayTime", 100) })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The delay row sits inside the diagnose view; its result shows the ms value and its state
        // shows the grade.
        val delay = activity.findViewById<View>(R.id.setnetdiagnoseview).findViewById<View>(R.id.diagnose_netdelay)
        assertEquals("100ms", delay.findViewById<TextView>(R.id.diagnose_result).text.toString())
        assertEquals("一般", delay.findViewById<TextView>(R.id.diagnose_state).text.toString())
        controller.pause().stop().destroy()
    }

    @Test
    fun `the stream screen sent to the background shows the in-use float over other apps`() {
        // A ConnectService is built and bound, and its binder is set on ConnectServiceManger for
        // the background path to use. finally sets the binder back to null so later tests don't
        // see it.
        ConnectServiceManger.binder = Robolectric.buildService(ConnectService::class.java).create().get().onBind(Intent()) as IConnectionServiceBinder
        // Without the overlay permission, no float could be added over other apps.
        ShadowSettings.setCanDrawOverlays(true)
        try {
            val controller = openStream()
            // Pausing and stopping without destroying puts the screen in the background.
            controller.pause().stop()
            // The shadow of the window manager lists the views added to it, which is where the
            // float appears.
            val windows = Shadow.extract<ShadowWindowManagerImpl>(controller.get().application.getSystemService(Context.WINDOW_SERVICE))
            idleUntil("the in-use float") {
                windows.views.any { it.findViewById<View>(R.id.fl_root) != null && it.visibility == View.VISIBLE }
            }
            // The in-use float's data comes from getUseCurrentCpt.json, which must have been
            // called.
            assertTrue(backend.server.calls("getUseCurrentCpt.json").isNotEmpty())
            controller.destroy()
        } finally {
            ConnectServiceManger.binder = null
        }
    }

    @Test
    @Config(shadows = [NoNativeGifViewUtils::class, NoNotificationSound::class])
    fun `the verification page the server asks for opens, and the page can shrink it to a countdown`() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.startWebRtcConnect(1, 0, "3001", "2001", "md5-of-3001", "", "", "", "", "H264", "")
        val controller = Robolectric.buildActivity(WebRtcConnectActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val activity = controller.get()
        val page = activity.findViewById<DWebView>(R.id.hookwebview)
        val small = activity.findViewById<View>(R.id.hookverifysmallview)

        // What the signalling client calls on a "verificationcode" message.
        activity.showVerificationCode("https://verify.example/page")
        idle()
        assertEquals(View.VISIBLE, page.visibility)
        // The page's WebView loaded exactly the URL that was passed in.
        assertEquals("https://verify.example/page", shadowOf(page.view as WebView).lastLoadedUrl)

        // The page asks, through its bridge, to be shrunk with 30 s left.
        val bridge = shadowOf(page.view as WebView).getJavascriptInterface("_dsbridge")
        // Reflection calls the bridge object's call method, as the page's script would, with the
        // method name and its JSON argument.
        bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, "minimizeVerifyPage", "{\"data\":\"30\"}")
        idle()
        assertEquals(View.GONE, page.visibility)
        assertEquals(View.VISIBLE, small.visibility)
        // The countdown text takes the 30 from the data field.
        assertEquals("即将断开30S", small.findViewById<TextView>(R.id.timetip).text.toString())
        // Tapping the countdown brings the page back.
        small.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        small.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle()
        // The tap swaps the two views back: the page shows and the countdown hides.
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals(View.GONE, small.visibility)
        controller.pause().stop().destroy()
    }
}

/**
 * GIF decoding needs the gif library's native code, which only Android has: on this JVM the
 * loading frame's GifImageView shows its picture as a plain image, as the view does with a
 * resource that is no GIF.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
class NoNativeGifViewUtils {
    companion object {
        @JvmStatic
        @Implementation
        fun setResource(view: ImageView, source: Boolean, resId: Int): Boolean = false
    }
}

/** This JVM has no notification sounds: no default one is set. */
@Implements(android.media.RingtoneManager::class)
class NoNotificationSound {
    companion object {
        @JvmStatic
        @Implementation
        fun getDefaultUri(type: Int): android.net.Uri? = null
    }
}
