/*
 * Shows each sheet of the connect flow on a fresh AppCompatActivity, without a backend rule, and
 * drives it by clicks, EventManager events and the main looper's clock. ZoneDialogFragment tests
 * move the shadow looper forward by whole seconds so its measuring wait runs out. They read the
 * choice through the OnZoneDialogSelectListener given to setZoneListener. LineUpDialogFragment
 * tests feed position updates as event 96 and check that isLineUpDialogFragmentShowing follows the
 * sheet being shown or removed. A prompt raised by a sheet is reached with
 * ShadowDialog.getLatestDialog right after the tap that opened it.
 */
package net.dalmefen.connect

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import net.dalmefen.R
import net.dalmefen.activity.tennagclose.TennageInputPassActivity
import net.dalmefen.fragment.playnow.CafeTipDialogFragment
import net.dalmefen.view.disableuse.DisableUseDialogFragment
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.fragment.lineup.LineUpDialogFragment
import net.dalmefen.fragment.lineup.OnLineUpListener
import net.dalmefen.fragment.lineup.isLineUpDialogFragmentShowing
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.zonedialog.OnZoneDialogSelectListener
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.SubscriberListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The sheets of the connect flow: the zone picker and the queue sheet, as the connect bases show
 * them (newInstance with their listener).
 */
@RunWith(RobolectricTestRunner::class)
class ConnectDialogsTest {

    /**
     * A new activity on each call, so dialogs of different tests or steps never share a fragment
     * manager.
     */
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun TextView.shown() = text.toString()

    @Test
    fun `the zone picker measures, lists its zones and hands on the zone confirmed`() {
        // Stays null until the listener fires, so a null right after confirm shows the choice was
        // held back.
        var picked: String? = null
        val dialog = ZoneDialogFragment.newInstance(useLimit = "pc")
        dialog.setZoneListener(object : OnZoneDialogSelectListener {
            override fun onZoneCallback(zoneId: String, useLimit: String, connectChannel: String, isCafe: Boolean) {
                picked = "$zoneId/$useLimit"
            }
        })
        dialog.show(host().supportFragmentManager, "zone")
        idle()
        val view = dialog.requireView()
        val confirm = view.findViewById<Button>(R.id.zone_cofrim_bt)
        // While the zones are measured nothing can be confirmed or picked (the built-in zones carry no
        // repair status, so their rows show the repair label instead of a speed).
        assertFalse(confirm.isEnabled)
        assertFalse(rows(view.findViewById(R.id.zone_RecyclerList)).first().findViewById<RadioButton>(R.id.item_exchange_zone_rb).isEnabled)

        // No speed result comes within the wait: every zone is offered with the 999 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertTrue(confirm.isEnabled)
        val rows = rows(view.findViewById<RecyclerView>(R.id.zone_RecyclerList))
        // Six zones are listed with no server answer at all, all of them zones the picker carries
        // itself.
        assertEquals(6, rows.size)
        assertEquals("广东(电信)", rows[0].findViewById<TextView>(R.id.item_zone_name).shown())
        assertTrue(rows[0].findViewById<RadioButton>(R.id.item_exchange_zone_rb).isEnabled)

        // 999 ms is over the delay limit, so the bad-network prompt asks before the zone is taken.
        confirm.performClick()
        idle()
        assertNull(picked)
        // The prompt is the newest dialog shown; its sure button accepts the slow zone.
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("继续连接", prompt.findViewById<TextView>(R.id.sure).shown())
        prompt.findViewById<View>(R.id.sure).performClick()
        idle()
        // The callback gets the first zone's id joined with the useLimit given to newInstance, and
        // the picker then dismisses itself.
        assertEquals("13099a37-2b8a-4b12-966c-2e0339d2d454/pc", picked)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun `the zone picker closed during its wait stops its timers`() {
        var closed = false
        // waitTime 5 is passed, and the close comes before any time passes on the looper.
        val dialog = ZoneDialogFragment.newInstance(useLimit = "pc", waitTime = 5)
        dialog.setZoneListener(object : OnZoneDialogSelectListener {
            override fun onZoneCallback(zoneId: String, useLimit: String, connectChannel: String, isCafe: Boolean) {}
            override fun onZoneDialogDismiss() {
                closed = true
            }
        })
        dialog.show(host().supportFragmentManager, "zone")
        idle()
        // Closing reports through onZoneDialogDismiss, and onZoneCallback is left empty.
        dialog.requireView().findViewById<View>(R.id.zone_dialog_close).performClick()
        idle()
        assertTrue(closed)
        assertFalse(dialog.isAdded)
        // The wait countdown and the zone poll would tick on a closed dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // After 11 more seconds the view is still null, so no timer left behind brought the dialog
        // back.
        assertNull(dialog.view)
    }

    @Test
    fun `the zone picker refreshed while it measures measures again in full`() {
        val dialog = ZoneDialogFragment.newInstance(useLimit = "pc")
        dialog.show(host().supportFragmentManager, "zone")
        idle()
        val view = dialog.requireView()
        val confirm = view.findViewById<Button>(R.id.zone_cofrim_bt)
        // Five seconds into the first measuring, the refresh starts a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        view.findViewById<View>(R.id.zone_refresh_ll).performClick()
        idle()
        // The first measuring would end here and offer every zone with the 999 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // 5 s plus 6 s is 11 s since opening, past the end of the first measuring, yet confirm
        // stays disabled because the refresh restarted it. The next 5 s make 11 s since the
        // refresh and enable it.
        assertFalse(confirm.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(confirm.isEnabled)
    }

    @Test
    fun `the zone picker closes when a rotation makes the screen again`() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        ZoneDialogFragment.newInstance(useLimit = "pc").show(screen.get().supportFragmentManager, "zone")
        idle()
        // recreate rebuilds the activity as a rotation does; the picker must not come back in the
        // new fragment manager under its zone tag.
        screen.recreate()
        idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("zone"))
    }

    @Test
    fun `the queue sheet shows the position, follows its updates and changes zone`() {
        var changeZone = false
        // isFree 1 shows the pay-first button; with isFree 0 it is GONE, as the leave test checks.
        val sheet = LineUpDialogFragment.newInstance(QueueEntity(queueId = "q1", queueZoneName = "华东一区",
            useLimitName = "高配", queueNumber = 5, spendTime = 3, isFree = 1))
        sheet.setLineupListener(object : OnLineUpListener {
            override fun onLineUpTransZone() {
                changeZone = true
            }
        })
        sheet.show(host().supportFragmentManager)
        idle()
        // This process-wide flag turns true once the sheet is shown and must be false again after
        // it is dismissed.
        assertTrue(isLineUpDialogFragmentShowing)
        val view = sheet.requireView()
        // The entity's values appear directly: queueNumber 5 as the count, spendTime 3 inside the
        // time text, and the zone and limit names after their fixed prefixes.
        assertEquals("5", view.findViewById<TextView>(R.id.lineup_count).shown())
        assertEquals("约3分钟", view.findViewById<TextView>(R.id.lineup_time).shown())
        assertEquals("当前选区：华东一区", view.findViewById<TextView>(R.id.lineup_curzonename).shown())
        assertEquals("当前配置：高配", view.findViewById<TextView>(R.id.curlimittype).shown())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.lineup_pay_btn).visibility)

        // The queue socket's position updates come as event 96.
        EventManager.sendEvent(Event(96, Bundle().apply { putString("number", "2"); putInt("spendTime", 1) }))
        idle()
        // The bundle's string number and int spendTime replace the shown count and time, here 2
        // and 1.
        assertEquals("2", view.findViewById<TextView>(R.id.lineup_count).shown())
        assertEquals("约1分钟", view.findViewById<TextView>(R.id.lineup_time).shown())

        // Changing zone calls onLineUpTransZone and then closes the sheet.
        view.findViewById<View>(R.id.lineup_transzone_btn).performClick()
        idle()
        assertTrue(changeZone)
        assertFalse(sheet.isAdded)
        assertFalse(isLineUpDialogFragmentShowing)
    }

    @Test
    fun `paying first opens the pay area, and a queue at position 0 closes the sheet`() {
        // Unlike the other tests of this class, this one signs in first, before the pay button is
        // tapped.
        signedIn()
        val host = host()
        val pay = LineUpDialogFragment.newInstance(QueueEntity(queueZoneName = "华东一区", queueNumber = 5, isFree = 1))
        pay.show(host.supportFragmentManager)
        idle()
        pay.requireView().findViewById<View>(R.id.lineup_pay_btn).performClick()
        idle()
        // The pay button starts WebActivity with the pay area address in the weburl extra and
        // closes the sheet.
        val page = shadowOf(host).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component?.className)
        assertEquals("https://www.remotedesk.example/h5/payarea", page.getStringExtra("weburl"))
        assertFalse(pay.isAdded)

        val sheet = LineUpDialogFragment.newInstance(QueueEntity(queueZoneName = "华东一区", queueNumber = 1, isFree = 0))
        sheet.show(host.supportFragmentManager)
        idle()
        // A position of 0 closes the sheet by itself, with no tap.
        EventManager.sendEvent(Event(96, Bundle().apply { putString("number", "0"); putInt("spendTime", 0) }))
        idle()
        assertFalse(sheet.isAdded)
        assertFalse(isLineUpDialogFragmentShowing)
    }

    @Test
    fun `leaving the queue asks first, and the queue ends only when confirmed`() {
        val sent = mutableListOf<Int>()
        // Collects every event type sent while the sheet is up; it is unregistered in finally, so
        // it never outlives the test even when an assertion fails.
        val listener = object : SubscriberListener {
            override fun onEvent(event: Event) {
                sent += event.eventType
            }
        }
        EventManager.register(listener)
        try {
            val sheet = LineUpDialogFragment.newInstance(QueueEntity(queueZoneName = "华南二区", queueNumber = 8, isFree = 0))
            sheet.show(host().supportFragmentManager)
            idle()
            // A paid queue has no pay-first offer.
            assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.lineup_pay_btn).visibility)
            sheet.requireView().findViewById<View>(R.id.lineup_cancel).performClick()
            idle()
            val prompt = ShadowDialog.getLatestDialog()
            // The prompt's sure button keeps the user in the queue: no event 95 is sent and the
            // sheet stays.
            prompt.findViewById<View>(R.id.sure).performClick()
            idle()
            assertFalse(sent.contains(95))
            assertTrue(sheet.isAdded)

            // A tapped button rests 400 ms before it takes another tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            sheet.requireView().findViewById<View>(R.id.lineup_cancel).performClick()
            idle()
            // The prompt's cancel button is the one that leaves: event 95 is sent and the sheet
            // closes.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel).performClick()
            idle()
            assertTrue(sent.contains(95))
            assertFalse(sheet.isAdded)
        } finally {
            EventManager.unRegister(listener)
        }
    }

    @Test
    fun `the internet-cafe tip closes on its button`() {
        val host = host()
        val tip = CafeTipDialogFragment()
        tip.show(host.supportFragmentManager, "cafetip")
        idle()
        assertTrue(tip.isAdded)
        tip.requireView().findViewById<View>(R.id.cafe_tip_bottom_sure).performClick()
        idle()
        assertFalse(tip.isAdded)
    }

    @Test
    fun `the usage-disabled sheet shows its reason, stays up and leads only to the teen password`() {
        val host = host()
        val sheet = DisableUseDialogFragment()
        // The tag of the first show becomes the sheet's reason text; the second show, with another
        // tag, adds no second sheet.
        sheet.show(host.supportFragmentManager, "青少年模式下当前时段不可使用")
        sheet.show(host.supportFragmentManager, "again")
        idle()
        assertEquals(1, host.supportFragmentManager.fragments.count { it is DisableUseDialogFragment })
        assertEquals("青少年模式下当前时段不可使用", sheet.requireView().findViewById<TextView>(R.id.tennage_disablecontent_tv).shown())
        // Not cancelable, so back or an outside touch leave it up.
        assertFalse(sheet.isCancelable)
        // Its only way on is the teen password page, started with fromtype 1.
        sheet.requireView().findViewById<View>(R.id.tennage_password_input).performClick()
        idle()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(TennageInputPassActivity::class.java.name, next.component?.className)
        assertEquals("1", next.getStringExtra("fromtype"))
    }
}
