/*
 * Tests the notice settings screens under Robolectric against the fake server in BackendRule.
 * PushManagerActivity and PersonalRecommeActivity load their switch lists from listNoticeConfig
 * (the recommend screen with location recommend) and send each toggle through changeNoticeConfig
 * as confCode and confValue. PushVoiceActivity receives the sound row's code and current value as
 * extras, marks that sound, and on a new choice both sends it and stores its raw resource in
 * LoginManager. The tests wait for answers before tapping, because a row redrawn by a late answer
 * loses the tap's change.
 */
package net.dalmefen.profile

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.lzy.okgo.OkGo
import net.dalmefen.R
import net.dalmefen.activity.my.pushvoice.PushVoiceActivity
import net.dalmefen.activity.personalrecomme.PersonalRecommeActivity
import net.dalmefen.activity.pushmanager.PushManagerActivity
import net.dalmefen.application.LoginManager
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

/** Notice settings: the push switches, the notice sound, personalised recommendation. */
@RunWith(RobolectricTestRunner::class)
class NoticeTest {
    /**
     * backend.server records every request with its params and serves the answers that tests can
     * override per endpoint.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /**
     * Reads each laid-out row's switch title.
     */
    private fun titles(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.item_push_title).text.toString() }

    @Test
    fun pushSwitchesShowTheServersSettingsAndSendAChange() {
        val screen = Robolectric.buildActivity(PushManagerActivity::class.java).setup().get()
        val system = screen.findViewById<RecyclerView>(R.id.push_rv_one)
        val social = screen.findViewById<RecyclerView>(R.id.push_rv_two)
        // The screen asks for its settings twice (onCreate, onResume); the later answer redraws the
        // rows, and a row redrawn after a tap sends the server's old value. Tap once both are in.
        idleUntil("both answers") {
            // Two listNoticeConfig requests must be recorded, and none may still be running in
            // OkGo's default client, which would mean an answer is still to come and would redraw
            // the rows.
            backend.server.calls("listNoticeConfig.json").size >= 2 &&
                OkGo.getDefaultClient().dispatcher.runningCalls().none { it.request().url.encodedPath.endsWith("listNoticeConfig.json") }
        }
        idleUntil("the settings") { social.adapter?.itemCount == 3 }
        // The first list holds the system notice and sound rows. The second holds the three social
        // switches.
        assertEquals(listOf("系统通知", "提示音"), titles(system))
        assertEquals(listOf("评论和回复", "点赞", "新增粉丝"), titles(social))

        // The like switch is the second social row and starts unchecked.
        val like = rows(social)[1].findViewById<CheckBox>(R.id.push_linecheck)
        assertFalse(like.isChecked)
        like.performClick()
        idleUntil("the change") { backend.server.calls("changeNoticeConfig.json").isNotEmpty() }
        backend.server.calls("changeNoticeConfig.json").last().let {
            // Checking it sends confCode pushLike with value 1.
            assertEquals("pushLike", it.params["confCode"])
            assertEquals("1", it.params["confValue"])
        }

        // The sound row shows its sound and opens the sound list.
        val sound = rows(system)[1]
        // The sound row, second in the system list, shows the current sound 默认.
        assertEquals("默认", sound.findViewById<TextView>(R.id.item_voice).text.toString())
        sound.findViewById<View>(R.id.item_voice_push).performClick()
        idle()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(PushVoiceActivity::class.java.name, next.component?.className)
        // The sound list is opened with the row's code and current value, which it uses to mark
        // the chosen sound.
        assertEquals("itemVioce", next.getStringExtra("confCode"))
        assertEquals("默认", next.getStringExtra("confValue"))
    }

    @Test
    fun withNotificationsOffTheScreenLeadsToTheSystemSetting() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Robolectric's notification manager is made to report notifications as off before the
        // screen is built.
        shadowOf(manager).setNotificationsEnabled(false)
        val screen = Robolectric.buildActivity(PushManagerActivity::class.java).setup().get()
        // With notifications off, the screen shows the prompt to turn them on and hides the
        // switches.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.push_open).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.push_contentlayout).visibility)
        screen.findViewById<View>(R.id.open_phone_manager).performClick()
        idle()
        // The prompt's button opens the system page for this app's notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(screen).nextStartedActivity?.action)
    }

    @Test
    fun choosingASoundMarksItKeepsItAndSendsItsName() {
        // The extras match what the push screen sends: the sound code and the current value 渐弱.
        val intent = android.content.Intent().putExtra("confCode", "itemVioce").putExtra("confValue", "渐弱")
        val screen = Robolectric.buildActivity(PushVoiceActivity::class.java, intent).setup().get()
        val sounds = rows(screen.findViewById(R.id.voice_recycler))
        // The current value marks the third sound (index 2).
        assertTrue(sounds[2].findViewById<CheckBox>(R.id.voice_ecvloose).isChecked)

        sounds[3].findViewById<CheckBox>(R.id.voice_ecvloose).performClick()
        idleUntil("the change") { backend.server.calls("changeNoticeConfig.json").isNotEmpty() }
        // Choosing the fourth sound sends its name 口哨 and keeps its raw resource as the notice
        // sound.
        assertEquals("口哨", backend.server.calls("changeNoticeConfig.json").last().params["confValue"])
        assertEquals(R.raw.koushao, LoginManager.selectNotifyVoiceType)
        // Only one sound stays checked: the earlier choice is unchecked.
        assertFalse(sounds[2].findViewById<CheckBox>(R.id.voice_ecvloose).isChecked)
    }

    @Test
    fun recommendationSwitchesComeFromTheirOwnListAndSendAChange() {
        val screen = Robolectric.buildActivity(PersonalRecommeActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recomme_rv_one)
        idleUntil("the switches") { list.adapter?.itemCount == 2 }
        // The recommendation screen asks listNoticeConfig with location recommend, not for the
        // push groups.
        assertEquals("recommend", backend.server.calls("listNoticeConfig.json").last().params["location"])
        val content = rows(list)[0].findViewById<CheckBox>(R.id.push_linecheck)
        // The content switch, the first row, starts checked, so a tap sends value 0 for
        // recommendContent.
        assertTrue(content.isChecked)
        content.performClick()
        idleUntil("the change") { backend.server.calls("changeNoticeConfig.json").isNotEmpty() }
        backend.server.calls("changeNoticeConfig.json").last().let {
            assertEquals("recommendContent", it.params["confCode"])
            assertEquals("0", it.params["confValue"])
        }
    }

    @Test
    fun anAnswerWithNoSwitchGroupsShowsEmptyLists() {
        // An empty result list is used for both screens' requests.
        backend.server.answer("listNoticeConfig.json", """{"status":"1","message":"成功","result":[]}""")
        val push = Robolectric.buildActivity(PushManagerActivity::class.java).setup().get()
        val recommend = Robolectric.buildActivity(PersonalRecommeActivity::class.java).setup().get()
        // Three answers are expected: two from the push screen, which asks in onCreate and
        // onResume, plus one from the recommendation screen.
        idleUntilAnswered(backend.server, "listNoticeConfig.json", times = 3)
        // Both lists still have an adapter, now holding 0 items. A missing adapter would give null
        // and fail these checks.
        assertEquals(0, push.findViewById<RecyclerView>(R.id.push_rv_two).adapter?.itemCount)
        assertEquals(0, recommend.findViewById<RecyclerView>(R.id.recomme_rv_one).adapter?.itemCount)
    }
}
