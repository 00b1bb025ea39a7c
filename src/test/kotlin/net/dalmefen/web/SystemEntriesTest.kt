/*
 * Calls the app's broadcast receivers, Xiaomi push receiver, restart service and SDK callback
 * activities directly with built intents or responses. It then checks the events posted through
 * EventManager, the LoginManager fields they set and the activities they start. A listener
 * registered in setUp and removed in tearDown keeps every Event. received(type) runs the main
 * looper and returns the data of the last event of that type; if none arrived, last() throws
 * NoSuchElementException. Network state and the started activities come from Robolectric shadows.
 */
package net.dalmefen.web

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.hardware.usb.UsbManager
import android.os.Looper
import android.widget.EditText
import android.widget.RadioGroup
import backend.BackendRule
import com.bytedance.sdk.open.douyin.ShareToContact
import com.xiaomi.mipush.sdk.MiPushMessage
import java.io.File
import java.time.Duration
import net.dalmefen.R
import net.dalmefen.activity.TestActivity
import net.dalmefen.activity.TestKeyboardActivity
import net.dalmefen.activity.splash.SplashActivity
import net.dalmefen.activity.webrtcconnect.WebRtcConnectActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.douyinapi.DouYinEntryActivity
import net.dalmefen.push.PushInfoEntity
import net.dalmefen.push.xiaomi.MyXiaomiPushReceiver
import net.dalmefen.receiver.AdvertisEntity
import net.dalmefen.receiver.BalanceBoradcastReceiver
import net.dalmefen.receiver.BlueBroadcastReceiver
import net.dalmefen.receiver.SDLBroadcastReceiver
import net.dalmefen.receiver.UsbDeviceBroadcastReceiver
import net.dalmefen.receiver.VerifiedEntity
import net.dalmefen.service.KillSelfService
import net.dalmefen.receiver.NetWorkBroadcastReceiver
import net.dalmefen.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.robolectric.shadows.ShadowNetworkInfo
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.SubscriberListener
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

/** The system entries: broadcast receivers, push, the restart service, the Douyin callback, the test menu and the keyboard test screen. */
@RunWith(RobolectricTestRunner::class)
class SystemEntriesTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Whole events are kept, not just their types, so a test can read each event's data.
     */
    private val events = mutableListOf<Event>()
    private val listener = object : SubscriberListener {
        override fun onEvent(event: Event) {
            events += event
        }
    }

    @Before
    fun setUp() {
        signedIn()
        EventManager.register(listener)
    }

    @After
    fun tearDown() = EventManager.unRegister(listener)

    /**
     * A getter, so each use reads the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun received(type: Int): Any? {
        idle()
        // The last match, not the first, because a test can post one type twice, as the network
        // test does with false and then true, and wants the newest.
        return events.last { it.eventType == type }.data
    }

    @Test
    fun `session broadcasts become the app's verification, offer and advert events`() {
        val receiver = SDLBroadcastReceiver()
        // A verified broadcast is expected as event 39 carrying a VerifiedEntity built from
        // message and typemessage.
        receiver.onReceive(app, Intent().putExtra("type", "verified").putExtra("message", "请先实名").putExtra("typemessage", "2"))
        val verified = received(39) as VerifiedEntity
        assertEquals("请先实名", verified.prompt)
        assertEquals("2", verified.type)

        receiver.onReceive(app, Intent().putExtra("type", "Advertising").putExtra("advertistingId", "88").putExtra("xAxis", "0.5"))
        val ad = received(45) as AdvertisEntity
        assertEquals("88", ad.advertistingId)
        assertEquals(0.5f, ad.xAxis)
        // Only xAxis is sent; the receiver is expected to fill in a width of 0.43.
        assertEquals(0.43f, ad.width)

        // An advert without its id sends nothing.
        events.clear()
        // An advert broadcast without advertistingId; the list was cleared just before, so any
        // event would show up here.
        receiver.onReceive(app, Intent().putExtra("type", "Advertising"))
        idle()
        assertTrue(events.isEmpty())
    }

    @Test
    fun `bluetooth, usb and balance broadcasts reach the app`() {
        // Three broadcasts in order, expected as events 13, 14 and 76 in the same order: the ACL
        // connection, the adapter turning off, then the detached USB device.
        BlueBroadcastReceiver().onReceive(app, Intent("android.bluetooth.device.action.ACL_CONNECTED"))
        BlueBroadcastReceiver().onReceive(app, Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        UsbDeviceBroadcastReceiver().onReceive(app, Intent(UsbManager.ACTION_USB_DEVICE_DETACHED))
        idle()
        assertEquals(listOf(13, 14, 76), events.map { it.eventType })

        // The balance is set during onReceive itself, so it is read without running the looper.
        BalanceBoradcastReceiver().onReceive(app, Intent().putExtra("message", "12.50"))
        assertEquals("12.50", LoginManager.balance)
    }

    @Test
    fun `an arrived Xiaomi push hands its queue notice to the app`() {
        val message = MiPushMessage()
        // The push carries its queue data as extras, which come back as a PushInfoEntity on event
        // 26.
        message.extra.putAll(mapOf("queueId" to "q1", "type" to "2", "typeDesc" to "排队"))
        MyXiaomiPushReceiver().onNotificationMessageArrived(app, message)
        val notice = received(26) as PushInfoEntity
        assertEquals("q1", notice.queueId)
        assertEquals("排队", notice.typeDesc)
    }

    @Test
    fun `the restart service opens the app again after its delay`() {
        Robolectric.buildService(KillSelfService::class.java, Intent(app, KillSelfService::class.java)
            .putExtra("packageName", app.packageName).putExtra("delay", 100L)).create().startCommand(0, 1)
        // 200 ms of looper time passes the 100 ms delay in the intent, so the delayed start of
        // SplashActivity has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, started.component?.className)
    }

    @Test
    fun `the Douyin entry closes on a share answer only`() {
        val entry = Robolectric.buildActivity(DouYinEntryActivity::class.java).setup().get()
        assertFalse(entry.isFinishing)
        // Before any response the entry stays open; a share response finishes it.
        entry.onResp(ShareToContact.Response())
        assertTrue(entry.isFinishing)
    }

    @Test
    fun `the test menu keeps the chosen codec and starts a stream to the typed address`() {
        val menu = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        // The chosen codec is stored in LoginManager as soon as the radio button is checked.
        menu.findViewById<RadioGroup>(R.id.serve_vg).check(R.id.serve_h265)
        idle()
        assertEquals("H265", LoginManager.rtcCodeType)
        menu.findViewById<EditText>(R.id.serve_address).setText("wss://socket.cloudhost.example/test")
        menu.findViewById<android.view.View>(R.id.start).performClick()
        idle()
        val stream = shadowOf(menu).nextStartedActivity
        assertEquals(WebRtcConnectActivity::class.java.name, stream.component?.className)
        // The stream screen gets the typed address and the codec as intent extras, and the address
        // is also kept in LoginManager.testLastIp.
        assertEquals("wss://socket.cloudhost.example/test", stream.getStringExtra("org.appspot.apprtc.URLPARAMETERS"))
        assertEquals("H265", stream.getStringExtra("org.appspot.apprtc.VIDEOCODEC"))
        assertEquals("wss://socket.cloudhost.example/test", LoginManager.testLastIp)
    }

    @Test
    fun `the keyboard test screen uploads its two pictures with their uuid`() {
        // Two 16-byte files named uuid_1.png and uuid_2.png are written to filesDir for the screen
        // to send.
        listOf("uuid_1.png", "uuid_2.png").forEach { File(app.filesDir, it).writeBytes(ByteArray(16) { i -> i.toByte() }) }
        val screen = Robolectric.buildActivity(TestKeyboardActivity::class.java).setup().get()
        screen.findViewById<android.view.View>(R.id.uploadsvganetworkbtn).performClick()
        val upload = idleFor("the upload") { backend.server.calls("file/upFileStr.json").firstOrNull() }
        // The uuid only has to be non-blank; files@url is a comma-joined list with one entry per
        // picture.
        assertTrue(upload.params["uuid"].orEmpty().isNotBlank())
        assertEquals(2, upload.params["files@url"].orEmpty().split(",").size)
    }

    @Test
    fun `the WeChat entry hands a login code on, tells how a share went, and closes`() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // Not opened by WeChat: nothing to hand on.
        assertTrue(entry.isFinishing)

        // SHARE_STATE is static; the test sets 0 before the login answers and 1 before the share
        // answers.
        WXEntryActivity.SHARE_STATE = 0
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-1" })
        // A successful login answer hands its code on as the data of event 6.
        assertEquals("wx-code-1", received(6))
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals(app.getString(R.string.wx_auth_cancel), lastToast())

        WXEntryActivity.SHARE_STATE = 1
        entry.onResp(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertEquals(app.getString(R.string.share_success), lastToast())
        entry.onResp(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_SENT_FAILED })
        assertEquals(app.getString(R.string.wx_share_failed), lastToast())
        // Only the successful login answer posts event 6; the cancel and both share answers post
        // none, so the count is one.
        assertEquals(1, events.count { it.eventType == 6 })
    }

    @Test
    fun `a lost network is recorded and told to the screens`() {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // A Wi-Fi network in the DISCONNECTED state becomes the active one before the receiver
        // runs.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        NetWorkBroadcastReceiver().onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The receiver posts event 92 with false and clears LoginManager.networkAvailable; the
        // connected case below posts true.
        assertEquals(false, received(92))
        assertFalse(LoginManager.networkAvailable)

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        NetWorkBroadcastReceiver().onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertEquals(true, received(92))
        assertTrue(LoginManager.networkAvailable)
    }
}
