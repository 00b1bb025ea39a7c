package net.dalmefen.connect

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendRule
import com.alibaba.fastjson.JSON
import java.io.File
import java.time.Duration
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.AccountExchangeDialogFragment
import net.dalmefen.activity.gamedetail.NewGameInfoSheetFragment
import net.dalmefen.activity.gamedetail.NewComputerDetailActivity
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.webrtcconnect.WebRtcConnectActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.Consts
import net.dalmefen.application.IConnectionServiceBinder
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.lineup.LineUpDialogFragment
import net.dalmefen.fragment.lineup.isLineUpDialogFragmentShowing
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.minasocket.ConnectService
import net.dalmefen.utils.showGameDetail
import org.junit.After
import org.junit.Assert.assertEquals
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
 * The queue on the main screen: the queue sheet follows the positions the queue socket sends, and
 * at the head of the queue the success prompt connects the computer given to the stream screen. A
 * connect to the stand-in's busy game is queued and counted down by the main screen's polls. A
 * game's or a computer's queue sheet changes zone.
 */
@RunWith(RobolectricTestRunner::class)
class QueueFlowTest {

    @get:Rule
    val backend = BackendRule()

    private lateinit var binder: IConnectionServiceBinder

    @Before
    fun setUp() {
        signedIn()
        // Screens that earlier tests left open were never destroyed, so they still hear the app's
        // events (an old main screen would take the queue sheet); on a device a screen gone has
        // stopped listening. No queue sheet is up yet.
        val listeners = EventManager::class.java.getDeclaredField("mListeners").apply { isAccessible = true }.get(EventManager) as Collection<*>
        listeners.filterIsInstance<Activity>().forEach { EventManager.unRegister(it as SubscriberListener) }
        isLineUpDialogFragmentShowing = false
        Consts.queueNumber = 0
        // The queue poll's interval, as the splash keeps it from the settings.
        val settings = File(System.getProperty("backend.dir") ?: "stubs/backend", "data/file/interface.json")
        LoginManager.setCheckQueueTime(JSON.parseObject(settings.readText()).getJSONObject("result@string").getLongValue("checkQueueTime"))
        // The app in front with its main screen on top, as the device reports it.
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        manager.setProcesses(listOf(ActivityManager.RunningAppProcessInfo(app.packageName, 1, arrayOf(app.packageName))
            .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }))
        manager.setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(app, MainActivity::class.java) }))
        binder = Robolectric.buildService(ConnectService::class.java).create().get().onBind(Intent()) as IConnectionServiceBinder
        ConnectServiceManger.binder = binder
        queueAt(5, 3)
    }

    @After
    fun tearDown() {
        binder.disConnect()
        ConnectServiceManger.binder = null
    }

    /**
     * The queue socket sends a position; the service broadcasts it to the app. A device hands an
     * app's own broadcast to its receivers registered as not exported, which Robolectric does only
     * for a broadcast that names the package: the service's broadcast is handed on so.
     */
    /** What the server answers when the main screen asks for the queue. */
    private fun queueAt(position: Int, spendTime: Int) = backend.server.answer("listQueue.json",
        """{"status":"1","message":"成功","result":{"queueId":"q-1","queueZoneName":"华东一区","queueNumber":$position,"spendTime":$spendTime,"isFree":0}}""")

    private fun push(position: Int, spendTime: Int) {
        queueAt(position, spendTime)
        val app = RuntimeEnvironment.getApplication()
        val sent = shadowOf(app).broadcastIntents.size
        backend.server.push("""{"status":"1","message":"Queued_digits","result":{"position":"$position","spendTime":"$spendTime","releaseTime":30}}""")
        val broadcast = idleFor("the service's broadcast") { shadowOf(app).broadcastIntents.drop(sent).firstOrNull { it.action == "queued_digits" } }
        app.sendBroadcast(Intent(broadcast).setPackage(app.packageName))
    }

    @Test
    fun `the queue sheet follows the socket's positions and the head of the queue connects`() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main screen starts the queue line once it is signed in.
        idleUntil("the queue line") { backend.server.calls.any { it.endpoint == "queue" && it.params.containsKey("addHeart") } }
        // The first answer must land before the socket's positions, or it would put position 5 back.
        idleUntil("the queue state") { backend.server.calls("listQueue.json").isNotEmpty() && Consts.queueNumber == 5 }
        idle()
        // A connect that has to wait in the queue.
        main.showQueueDialog(QueueEntity(queueId = "q-1", queueZoneName = "华东一区", useLimitName = "高配", queueNumber = 5, spendTime = 3, isFree = 0), emptyMap())
        val sheet = idleFor("the queue sheet") {
            main.supportFragmentManager.fragments.filterIsInstance<LineUpDialogFragment>().firstOrNull()?.takeIf { it.view != null }
        }
        val count = sheet.requireView().findViewById<TextView>(R.id.lineup_count)
        val time = sheet.requireView().findViewById<TextView>(R.id.lineup_time)

        push(2, 4)
        idleUntil("position 2") { count.text.toString() == "2" }
        assertEquals("约4分钟", time.text.toString())

        push(0, 0)
        idleUntil("the sheet closed") { !sheet.isAdded }
        val success = idleFor("the queue success prompt") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.countdowntimertv) != null } }
        success.findViewById<TextView>(R.id.sure).performClick()
        val stream = idleFor("the stream screen") { shadowOf(main).nextStartedActivity }
        assertEquals(WebRtcConnectActivity::class.java.name, stream.component?.className)
        assertEquals("q-1", backend.server.calls("queueConnectionUse.json").single().params["queueId"])
        assertEquals("1001", stream.getStringExtra("userCptId"))
    }

    @Test
    fun `a connect to the busy game is queued, counts down on the main screen's polls to the queue success, and can still leave`() {
        // The stand-in's own queue list, which the main screen asks every few seconds (2 here: the settings' 5 would only slow the test).
        backend.server.clearFailures()
        LoginManager.setCheckQueueTime(2)
        LoginManager.needCheckVerified = 0
        LoginManager.showGuide4NewUser = 0
        LoginManager.agreePrivacyInfo = 1
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil("the queue state") { backend.server.calls("listQueue.json").isNotEmpty() }
        // 像素农场 has no free machine: the server asks first whether to wait in the queue.
        main.showGameDetail(isydnNew = "0", gameId = "1003", gameName = "像素农场")
        // The connect bar is the sheet's inner game page's, which may come in after the sheet's own view.
        val bar = idleFor("the game sheet's connect bar") {
            main.supportFragmentManager.fragments.filterIsInstance<NewGameInfoSheetFragment>().firstOrNull()?.view?.findViewById<View>(R.id.supersheet_connectview)
        }
        idleUntil("the connect button") { bar.findViewById<View>(R.id.supersheet_game_prinstall_connect).visibility == View.VISIBLE }
        bar.findViewById<View>(R.id.supersheet_game_install_connect).performClick()
        val prompt = idleFor("the queue prompt") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.content)?.text == "当前排队人数较多，是否排队？" } }
        prompt.findViewById<View>(R.id.sure).performClick()
        val sheet = idleFor("the queue sheet") { main.supportFragmentManager.fragments.filterIsInstance<LineUpDialogFragment>().firstOrNull()?.takeIf { it.view != null } }
        assertEquals(listOf("0", "1"), backend.server.calls("freeConnectionUse.json").map { it.params["isQueue"] })
        assertEquals("1003", JSON.parseObject(sheet.queueEntity.config).getString("hwDetailGameId"))
        assertEquals("当前选区：华东一区", sheet.requireView().findViewById<TextView>(R.id.lineup_curzonename).text.toString())

        // Each read of the queue list finds it one nearer: the one the queue's start asks for, then each poll.
        // Each count the sheet shows is kept: on a busy machine a poll's answer can land in the same
        // idle as the one before it, so a look between idles could miss the 1.
        val count = sheet.requireView().findViewById<TextView>(R.id.lineup_count)
        val shown = mutableListOf<String>()
        count.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { shown += s.toString() }
        })
        val success = idleFor("the queue success prompt") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.countdowntimertv) != null } }
        assertTrue("the counts shown: $shown", "1" in shown)
        assertTrue(!sheet.isAdded)

        // Leaving the queue there drops it from the queue list.
        success.findViewById<View>(R.id.cancel).performClick()
        idleUntil("the queue left") { backend.server.calls("giveUpQueue.json").isNotEmpty() }
        idleUntil("the queue list emptied") { JSON.parseObject(backend.server.data.read("listQueue.json")).getJSONObject("result") == null }
    }

    @Test
    fun `changing zone from a game's queue sheet retries the connect in the zone chosen`() =
        changingZoneRetriesInTheZoneChosen(NewGameDetailActivity::class.java)

    @Test
    fun `changing zone from a computer's queue sheet retries the connect in the zone chosen`() =
        changingZoneRetriesInTheZoneChosen(NewComputerDetailActivity::class.java)

    private fun changingZoneRetriesInTheZoneChosen(page: Class<out FragmentActivity>) {
        // Without the service's zone speeds, the zone picker offers its own zones once its wait is over.
        ConnectServiceManger.binder = null
        LoginManager.needCheckVerified = 0
        LoginManager.showGuide4NewUser = 0
        LoginManager.agreePrivacyInfo = 1
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The busy game's page as a home card opens it, the computer's page as a web page does.
        val intent = Intent(RuntimeEnvironment.getApplication(), page)
            .putExtra("videoid", "").putExtra("gameid", "1003").putExtra("fromType", "2")
        val screen = Robolectric.buildActivity(page, intent).setup().get()
        val start = screen.findViewById<View>(R.id.newgamedetail_connect_right)
        idleUntil("the game") { start.isShown }
        start.performClick()
        fun shown(type: Class<*>) = screen.supportFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.view
        // The game starts without a rented account; the server asks first whether to wait in the queue.
        idleFor("the accounts to rent") { shown(AccountExchangeDialogFragment::class.java) }.findViewById<View>(R.id.basegame_start_nologin).performClick()
        idleFor("the queue prompt") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.content)?.text == "当前排队人数较多，是否排队？" } }
            .findViewById<View>(R.id.sure).performClick()
        idleFor("the queue sheet") { shown(LineUpDialogFragment::class.java) }.findViewById<View>(R.id.lineup_transzone_btn).performClick()
        val zones = idleFor("the zones") { shown(ZoneDialogFragment::class.java) }
        // No zone is measured within the wait: each is offered with the 999 ms mark, the first chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        rows(zones.findViewById(R.id.zone_RecyclerList))
        zones.findViewById<View>(R.id.zone_cofrim_bt).performClick()
        idle()
        // 999 ms is over the delay limit, so the bad-network prompt asks first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).performClick()
        idleUntil("the retry") { backend.server.calls("freeConnectionUse.json").size == 3 }
        val retry = backend.server.calls("freeConnectionUse.json").last().params
        assertEquals("1", retry["isQueue"])
        assertEquals(ZoneDialogFragment.curZoneList.first().zoneid, retry["zoneId"])
    }
}
