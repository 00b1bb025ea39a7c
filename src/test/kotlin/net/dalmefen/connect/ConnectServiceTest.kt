/*
 * Runs ConnectService under Robolectric, reaches it through the IConnectionServiceBinder its
 * onBind returns, and checks what it exchanges with the backend rule's server. The queue test
 * starts the line, waits for the token heartbeat, pushes a position message and reads the
 * broadcast the service makes of it. The ping tests fill the binder's ping results for
 * ZoneDialogFragment, which reaches them through ConnectServiceManger.binder when it asks
 * listSuggestZone.json for recommendations. The TURN tests read coturnPingList after the splash or
 * TurnRttManager has measured the servers of the interface data, and check that a connect carries
 * those round trips as stunInfo. Global state a test changes is put back in finally blocks or
 * tearDown.
 */
package net.dalmefen.connect

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import net.dalmefen.R
import net.dalmefen.activity.accountassist.AccountAssistActivity
import net.dalmefen.activity.splash.SplashActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.fragment.zonedialog.OnZoneDialogSelectListener
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment
import net.dalmefen.application.IConnectionServiceBinder
import net.dalmefen.application.LoginManager
import net.dalmefen.application.TurnRttManager
import net.dalmefen.http.Apis
import net.dalmefen.utils.minasocket.ConnectService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The connect service (ConnectService) as the main screen uses it through its binder: the queue
 * line over the MINA socket with its position updates, and the measured round trips to the TURN
 * servers that a connect sends along.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectServiceTest {

    @get:Rule
    val backend = BackendRule()

    /** The zone list that every picker of the process shares: the recommended zones replace it, so each test puts it back. */
    private val zones = ZoneDialogFragment.curZoneList

    @Before
    fun setUp() = signedIn()

    /**
     * Puts back the list captured when the test instance was built; JUnit builds one instance per
     * test, so that is the list as it was before this test.
     */
    @After
    fun tearDown() {
        ZoneDialogFragment.curZoneList = zones
    }

    /**
     * Each call creates a new service; the binder is whatever onBind returns for an empty intent.
     */
    private fun binder() =
        Robolectric.buildService(ConnectService::class.java).create().get().onBind(Intent()) as IConnectionServiceBinder

    @Test
    fun `the queue line signs in with the token and hands the queue position on`() {
        val binder = binder()
        binder.startLine()
        try {
            // The heartbeat is found as a queue call with an addHeart param, and it must carry the
            // signed-in token.
            val heart = idleFor("the token heartbeat") {
                backend.server.calls.firstOrNull { it.endpoint == "queue" && it.params.containsKey("addHeart") }
            }
            assertEquals("token-connect", heart.params["token"])
            assertTrue(binder.checkConnect())

            // A queue position message from the server: position 3, spendTime 2 and releaseTime
            // 30.
            backend.server.push("""{"status":"1","message":"Queued_digits","result":{"position":"3","spendTime":"2","releaseTime":30}}""")
            val update = idleFor("the queue position broadcast") {
                shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.firstOrNull { it.action == "queued_digits" }
            }
            // The main screen reads these as it hands them to the queue sheet.
            assertEquals("3", update.getStringExtra("message"))
            // The defaults 1 and 60 differ from the pushed values, so a missing extra would fail
            // these checks.
            assertEquals(2, update.getIntExtra("spendTime", 1))
            assertEquals(30, update.getIntExtra("releaseTime", 60))
        } finally {
            // The line is closed in finally, so no socket stays open for the next test.
            binder.disConnect()
        }
    }

    @Test
    fun `the last report, sent as the service is destroyed, lands without a crash`() {
        val service = Robolectric.buildService(ConnectService::class.java).create()
        (service.get().onBind(Intent()) as IConnectionServiceBinder).loadInterfaces()
        // One report is awaited before destroy, so the count taken next is the base to compare
        // with.
        idleUntil("the first report") { backend.server.calls("appInfoReport.json").isNotEmpty() }
        val sent = backend.server.calls("appInfoReport.json").size
        // Destroying the service sends one more report.
        service.destroy()
        // The test waits for the extra call to be recorded and for OkGo's dispatcher to have no
        // running call to that path, so the answer arrives after the service is gone.
        idleUntil("the last report's answer") {
            backend.server.calls("appInfoReport.json").size > sent &&
                OkGo.getDefaultClient().dispatcher.runningCalls().none { it.request().url.encodedPath.endsWith("appInfoReport.json") }
        }
        // One last idle runs the callbacks of that answer; a crash in them would fail the test
        // here.
        idle()
    }

    @Test
    fun `the zone picker recommends zones from the service's measured pings`() {
        val binder = binder()
        // The picker reads the service through this global, so it is cleared again in finally.
        ConnectServiceManger.binder = binder
        try {
            binder.startLoadPing()
            // No zone answers here (this machine has no ping), so each is measured as 999 ms.
            val pings = idleFor("the zone pings") { binder.getPingResults().takeIf { it.size == 3 } }
            assertEquals(setOf("999"), pings.map { it.time }.toSet())

            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val dialog = ZoneDialogFragment.newInstance(useLimit = "pc")
            dialog.show(host.supportFragmentManager, "zone")
            idle()
            val list = dialog.requireView().findViewById<RecyclerView>(R.id.zone_RecyclerList)
            idleUntil("the recommended zones") { list.adapter?.itemCount == 3 }
            // The picker sends the measured zones as zoneDelay; their ids are sorted before
            // comparing, since their order isn't fixed.
            val sent = backend.server.calls("listSuggestZone.json").single().params
            assertEquals("pc", sent["useLimit"])
            assertEquals(listOf("1001", "1002", "1003"), JSON.parseArray(sent["zoneDelay"]).map { (it as JSONObject).getString("zoneId") }.sorted())
            val rows = rows(list)
            // Only the first recommended row shows the recommend image.
            assertEquals("华东一区", rows[0].findViewById<TextView>(R.id.item_zone_name).text.toString())
            assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.item_zone_recommendimg).visibility)
            assertEquals(View.GONE, rows[1].findViewById<View>(R.id.item_zone_recommendimg).visibility)
        } finally {
            ConnectServiceManger.binder = null
        }
    }

    @Test
    fun `while queued, a fast zone is taken only after the queue change is confirmed, and a queued zone can't be picked`() {
        // The server recommends a zone the phone didn't measure (its time stays) and reports the
        // queue in another one.
        backend.server.answer("listSuggestZone.json", """{"status":"1","message":"成功","result":[
            {"zoneid":"1004","zonename":"西南四区","time":"20","repairstatus":"0","isInQueue":"false"},
            {"zoneid":"1002","zonename":"华南二区","time":"80","repairstatus":"0","isInQueue":"true"}]}""")
        val binder = binder()
        ConnectServiceManger.binder = binder
        try {
            binder.startLoadPing()
            idleUntil("the zone pings") { binder.getPingResults().size == 3 }
            var picked: String? = null
            val dialog = ZoneDialogFragment.newInstance(useLimit = "pc")
            dialog.setZoneListener(object : OnZoneDialogSelectListener {
                override fun onZoneCallback(zoneId: String, useLimit: String, connectChannel: String, isCafe: Boolean) {
                    picked = zoneId
                }
            })
            dialog.show(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager, "zone")
            idle()
            val list = dialog.requireView().findViewById<RecyclerView>(R.id.zone_RecyclerList)
            idleUntil("the recommended zones") { list.adapter?.itemCount == 2 }
            val rows = rows(list)
            // 1002 is reported as the zone the user already queues in, so its row can't be picked.
            assertFalse(rows[1].findViewById<View>(R.id.item_exchange_zone_rb).isEnabled)

            dialog.requireView().findViewById<View>(R.id.zone_cofrim_bt).performClick()
            idle()
            // While queued, confirm is held back until the change-queue prompt is accepted; the
            // callback then gets 1004, the zone the phone never measured.
            assertNull(picked)
            val prompt = ShadowDialog.getLatestDialog()
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.changequeuezone), prompt.findViewById<TextView>(R.id.title).text.toString())
            prompt.findViewById<View>(R.id.sure).performClick()
            idle()
            assertEquals("1004", picked)
            assertFalse(dialog.isAdded)
        } finally {
            ConnectServiceManger.binder = null
        }
    }

    @Test
    fun `the splash has the TURN servers of its interface list measured, and a connect sends the round trips`() {
        LoginManager.needCheckVerified = 0
        LoginManager.showGuide4NewUser = 0
        val binder = binder()
        ConnectServiceManger.binder = binder
        try {
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            // The splash starts measuring the TURN servers of its interface list; the test waits
            // until at least one server has a non-empty times string.
            idleUntil("a round trip to the stand-in's TURN server") {
                JSON.parseArray(binder.coturnPingList).any { (it as JSONObject).getString("times").isNotEmpty() }
            }
            // A connect with one of the account assistant's accounts.
            val page = Robolectric.buildActivity(AccountAssistActivity::class.java).setup().get()
            val list = page.findViewById<RecyclerView>(R.id.accountassistlist)
            idleUntil("the accounts") { list.adapter?.itemCount == 2 }
            // Confirming an account sends freeConnectionUse.json, whose stunInfo lists the one
            // measured server with its ip, port 3478 and comma-separated round trips, each a
            // non-negative number.
            rows(list)[0].findViewById<View>(R.id.item_account_sure).performClick()
            val sent = idleFor("the connect") { backend.server.calls("freeConnectionUse.json").firstOrNull() }.params["stunInfo"]
            val server = JSON.parseArray(sent).single() as JSONObject
            assertEquals("10.9.0.1", server.getString("ip"))
            assertEquals("3478", server.getString("port"))
            assertTrue(server.getString("times").split(",").all { it.toLong() >= 0 })
        } finally {
            ConnectServiceManger.binder = null
        }
    }

    @Test
    fun `the round trips to each TURN server are measured and reported`() {
        val interfaces = JSON.parseObject(LoginManager.interfaceData)
        // The iceServers entry holds the server list as a JSON string in value: two servers, the
        // second without a port.
        interfaces["iceServers"] = JSON.parseObject("""{"value":"[{\"ip\":\"10.9.0.1\",\"port\":\"3478\"},{\"ip\":\"10.9.0.2\"}]","method":1}""")
        LoginManager.setInterfaceData(interfaces.toJSONString())
        Apis.interfaceMap.clear()
        TurnRttManager.start()
        try {
            // Each poll builds a new service and reads coturnPingList from its binder, until both
            // servers have times.
            val pings = idleFor("a pong from each server") {
                JSON.parseArray(binder().coturnPingList).map { it as JSONObject }
                    .takeIf { list -> list.size == 2 && list.all { it.getString("times").isNotEmpty() } }
            }.sortedBy { it.getString("ip") }
            assertEquals("10.9.0.1", pings[0].getString("ip"))
            assertEquals("3478", pings[0].getString("port"))
            // A server without a port is reported with an empty port.
            assertEquals("", pings[1].getString("port"))
            assertTrue(pings[1].getString("times").split(",").all { it.toLong() >= 0 })
            // Measuring also sends a ping message on the signaling endpoint.
            assertTrue(backend.server.calls.any { it.endpoint == "signaling" && it.params["type"] == "ping" })
        } finally {
            // closeAll ends the measuring even when an assertion fails.
            TurnRttManager.closeAll()
        }
    }
}
