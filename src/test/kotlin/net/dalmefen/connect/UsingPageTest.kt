/*
 * Drives the "in use" list page through Robolectric against a local backend that answers each
 * request with JSON and records its calls. Each test hosts a fresh page in a plain activity, waits
 * for the two listed computers, taps a row's button, and checks both the screen and the request
 * the backend received. A test can replace a response with `backend.server.answer` before the page
 * or the tap asks for it. This lets a single page exercise both a success path and a refusal path.
 * Every test starts signed in.
 */
package net.dalmefen.connect

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.WebRtcConnectActivity
import net.dalmefen.fragment.using.UsingFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The "in use" page of My computers (UsingFragment): the computers in use with their remaining
 * time, connecting one (into the stream screen) and disconnecting one.
 */
@RunWith(RobolectricTestRunner::class)
class UsingPageTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /**
     * `text` is a CharSequence, so it is converted to a String before `assertEquals` compares it
     * with a String literal.
     */
    private fun TextView.shown() = text.toString()

    private fun open(): Pair<AppCompatActivity, UsingFragment> {
        // `setup()` runs the host through create, start and resume, so the fragment added next
        // attaches to a live activity.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = UsingFragment.newInstance()
        // `commitNow` attaches the fragment and builds its view before this returns. This is why
        // callers can use `requireView()` at once; a plain `commit` would leave the view null
        // until the looper ran.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host to fragment
    }

    private fun listed(fragment: UsingFragment): List<View> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.usinglist)
        // The tests read `rows[0]` and `rows[1]`, so the wait needs at least two items. While the
        // adapter is still null, the count is taken as 0 and the wait goes on.
        idleUntil("the computers in use") { (list.adapter?.itemCount ?: 0) >= 2 }
        return rows(list)
    }

    @Test
    fun `the computers in use are listed and connecting one opens the stream`() {
        val (host, fragment) = open()
        val rows = listed(fragment)
        // Row 0 is the computer with `userCptId` 2001 and `cptId` 3001, which the connect checks
        // below rely on.
        assertEquals("高配", rows[0].findViewById<TextView>(R.id.using_item_type).shown())
        // 93720 s left: 1 day, 2 hours, 2 minutes.
        assertEquals("01", rows[0].findViewById<TextView>(R.id.using_timg_daydata).shown())
        assertEquals("02", rows[0].findViewById<TextView>(R.id.using_timg_hourdata).shown())
        assertEquals("02", rows[0].findViewById<TextView>(R.id.using_timg_minutesdata).shown())
        // The second one is restarting, and a phone computer offers no restart.
        assertEquals("重启中", rows[1].findViewById<TextView>(R.id.using_detail_restart).shown())
        assertEquals(View.INVISIBLE, rows[1].findViewById<View>(R.id.item_using_restart).visibility)

        rows[0].findViewById<View>(R.id.item_using_connect).performClick()
        // `nextStartedActivity` stays null until the connect call has been answered. The wait ends
        // on the first non-null intent and returns it.
        val started = idleFor("the stream started") { shadowOf(host).nextStartedActivity }
        assertEquals(WebRtcConnectActivity::class.java.name, started.component?.className)
        assertEquals("2001", started.getStringExtra("userCptId"))
        assertEquals("3001", started.getStringExtra("org.appspot.apprtc.TOKEN_cptid"))
        assertEquals(1, started.getIntExtra("reconnect", 0))
        // `single()` also fails if `reconnect.json` was sent more or fewer than once.
        assertEquals("2001", backend.server.calls("reconnect.json").single().params["userCptId"])
    }

    @Test
    fun `disconnecting asks first, then removes the computer`() {
        val (_, fragment) = open()
        val rows = listed(fragment)
        // This taps the second row, whose `userCptId` is 2002; the first row's is 2001.
        rows[1].findViewById<View>(R.id.item_using_close).performClick()
        idle()
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("立即断开", prompt.findViewById<TextView>(R.id.sure).shown())
        prompt.findViewById<View>(R.id.sure).performClick()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.usinglist)
        // With two rows to start, a count of 1 shows that the tapped computer was dropped from the
        // list.
        idleUntil("the computer removed") { list.adapter?.itemCount == 1 }
        assertEquals("2002", backend.server.calls("disConnectionUse.json").single().params["userCptId"])
    }

    @Test
    fun `restarting asks first, then the computer shows as restarting`() {
        val (_, fragment) = open()
        val rows = listed(fragment)
        rows[0].findViewById<View>(R.id.item_using_restart).performClick()
        idle()
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("请确认是否重启", prompt.findViewById<TextView>(R.id.content).shown())
        prompt.findViewById<View>(R.id.sure).performClick()
        // `firstOrNull` stays null until the confirmed restart has reached the backend, which
        // keeps the wait going.
        val restart = idleFor("the restart") { backend.server.calls("restartVM.json").firstOrNull() }
        assertEquals("3001", restart.params["cptId"])
        assertEquals("1001", restart.params["zoneId"])
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.usinglist)
        // Rows are read again from the list, since rebinding after the restart may replace the row
        // views fetched earlier.
        idleUntil("the row restarting") { rows(list)[0].findViewById<TextView>(R.id.using_detail_restart).shown() == "重启中" }
    }

    @Test
    fun `repairing tells whether it worked`() {
        val (_, fragment) = open()
        listed(fragment)[0].findViewById<View>(R.id.item_using_repair).performClick()
        idleUntil("the repair result") { lastToast() == "修复成功" }
        assertEquals("2001", backend.server.calls("repairHost.json").single().params["userCptId"])

        // From here on, `repairHost.json` answers with status "0", so the same tap should report
        // the backend's message instead of success.
        backend.server.answer("repairHost.json", """{"status":"0","message":"修复失败"}""")
        // This lets the main looper clock run 500 ms, past the 400 ms after a tap during which a
        // tapped button ignores taps.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        // `listed` looks the rows up again rather than reusing the earlier row view.
        listed(fragment)[0].findViewById<View>(R.id.item_using_repair).performClick()
        idleUntil("the failed repair") { lastToast() == "修复失败" }
    }

    @Test
    fun `with no computer in use the page offers the way to one`() {
        // The empty answer must be set before `open()`, because the page asks for its list as soon
        // as it is created.
        backend.server.answer("getUseCurrentCpt.json", """{"status":"1","message":"成功","result":[]}""")
        val (host, fragment) = open()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.usinglist)
        // `takeIf { it.isShown }` keeps the wait going while the empty view is absent or hidden.
        val empty = idleFor("the empty view") { fragment.requireView().findViewById<View>(R.id.include_new_error_event)?.takeIf { it.isShown } }
        // The adapter's data list is checked rather than `itemCount`, because a BaseQuickAdapter's
        // count can include an empty view.
        assertEquals(0, (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size)
        empty.performClick()
        idle()
        assertEquals(net.dalmefen.activity.web.WebActivity::class.java.name, shadowOf(host).nextStartedActivity?.component?.className)
    }

    @Test
    fun `a computer in use elsewhere is taken over after asking, and another refusal is told`() {
        val (host, fragment) = open()
        // Status "6" is set after the page has loaded, so only the tap's reconnect is refused.
        backend.server.answer("reconnect.json", """{"status":"6","message":"已在其他终端连接此云电脑"}""")
        listed(fragment)[0].findViewById<View>(R.id.item_using_connect).performClick()
        // The match on the dialog's content text keeps the wait from settling on some other dialog
        // that happens to be showing.
        val prompt = idleFor("the takeover prompt") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.content)?.shown() == "已在其他终端连接此云电脑" } }
        // Going on repairs the computer, then connects it.
        backend.server.clearFailures()
        prompt.findViewById<View>(R.id.sure).performClick()
        val started = idleFor("the stream started") { shadowOf(host).nextStartedActivity }
        assertEquals(WebRtcConnectActivity::class.java.name, started.component?.className)
        assertEquals("2001", backend.server.calls("repairHost.json").single().params["userCptId"])
        // There are two reconnects: the refused first one and the one made after the repair.
        assertEquals(2, backend.server.calls("reconnect.json").size)

        // Status "2" is not the takeover case, so no prompt is expected; the refusal ends as a
        // toast carrying the backend's message.
        backend.server.answer("reconnect.json", """{"status":"2","message":"云电脑维护中"}""")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        listed(fragment)[0].findViewById<View>(R.id.item_using_connect).performClick()
        idleUntil("the refusal") { lastToast() == "云电脑维护中" }
    }
}
