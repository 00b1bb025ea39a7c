/*
 * Drives PaySheet on a bare AppCompatActivity under Robolectric and checks what it shows and which
 * order request it sends to the backend rule's server. Each test builds the sheet with withPay and
 * opens it through open. It then taps rows or buttons and reads the recorded calls to appzf.json,
 * ylAPPzf.json or integralConvertGift.json and their params. Every event type delivered while a
 * test runs is collected into events, so tests can check that event 10 is never sent and that
 * event 41 comes only when the dialog is cancelled.
 */
package net.dalmefen.computers

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.paydialog.PaySheet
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

/**
 * The pay sheet (PaySheet): the payment ways of the pay list, the points rule, and the order it
 * sends. The billing stand-ins answer "unpaid", so no payment completes.
 */
@RunWith(RobolectricTestRunner::class)
class PaySheetTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Filled by listener and read by the assertions; one test clears it midway so only its second
     * sheet's events count.
     */
    private val events = mutableListOf<Int>()
    private val listener = object : SubscriberListener {
        override fun onEvent(event: Event) {
            events += event.eventType
        }
    }

    /**
     * The listener is registered before any sheet opens, so events sent while a sheet starts are
     * collected too.
     */
    @Before
    fun setUp() {
        signedIn()
        EventManager.register(listener)
    }

    /**
     * EventManager is shared by the whole process, so the listener is removed after each test;
     * left registered, it would keep collecting into the list of a finished test.
     */
    @After
    fun tearDown() = EventManager.unRegister(listener)

    /**
     * Each call shows the sheet on a new activity, so one test can open two sheets. It returns
     * only once the pay list adapter reports three rows, and every ways() index used below relies
     * on that.
     */
    private fun open(sheet: PaySheet): PaySheet {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        sheet.show(host.supportFragmentManager)
        idleUntil("the pay ways") { sheet.view?.findViewById<RecyclerView>(R.id.pay_state_rl)?.adapter?.itemCount == 3 }
        return sheet
    }

    /**
     * requireView throws when the sheet has no view, so these helpers are only used after open has
     * returned.
     */
    private fun PaySheet.find(id: Int): View = requireView().findViewById(id)

    /**
     * Returns the pay list rows in adapter order: index 0 is the Alipay row, 1 the WeChat row and
     * 2 the UnionPay row.
     */
    private fun PaySheet.ways(): List<View> = rows(requireView().findViewById(R.id.pay_state_rl))

    @Test
    fun `a recharge pays by Alipay and the unpaid answer completes nothing`() {
        // No configs are given (null), which is the recharge case; the sheet opens with the first
        // row ticked and the fee shown as passed in.
        val sheet = open(PaySheet().withPay("30", null))
        val ways = sheet.ways()
        assertEquals("支付宝", ways[0].findViewById<TextView>(R.id.itempay_name).text.toString())
        assertTrue(ways[0].findViewById<CheckBox>(R.id.item_pay_cb).isChecked)
        assertEquals("30", (sheet.find(R.id.pay_fee) as TextView).text.toString())

        sheet.find(R.id.pay_sure).performClick()
        // The order call is only recorded after the looper runs, so the test idles until the
        // server has seen it.
        idleUntil("the order") { backend.server.calls("appzf.json").isNotEmpty() }
        val sent = backend.server.calls("appzf.json").single().params
        assertEquals("30", sent["total_fee"])
        // priorityPay is 0 because points were never ticked; in the points test it is 1. unionPay
        // in configs reads 2 for this recharge and 3 when points were already deducted (state 2).
        assertEquals("0", sent["priorityPay"])
        assertEquals("2", JSON.parseObject(sent["configs"]).getString("unionPay"))
        // The answer to the order is handled after the call returns, so one more idle comes before
        // checking that event 10 was never sent.
        idle()
        assertFalse(events.contains(10))
    }

    @Test
    fun `choosing UnionPay sends a quick-pay order instead`() {
        val sheet = open(PaySheet().withPay("12", "{\"goodsCode\":\"card7\"}"))
        // Ticking the UnionPay row must untick the Alipay row, since only one way is chosen at a
        // time.
        sheet.ways()[2].findViewById<CheckBox>(R.id.item_pay_cb).performClick()
        idle()
        assertFalse(sheet.ways()[0].findViewById<CheckBox>(R.id.item_pay_cb).isChecked)
        sheet.find(R.id.pay_sure).performClick()
        // UnionPay sends its order to ylAPPzf.json instead of appzf.json, and the configs JSON
        // given to withPay reaches it, so goodsCode comes back as card7.
        idleUntil("the quick-pay order") { backend.server.calls("ylAPPzf.json").isNotEmpty() }
        val sent = backend.server.calls("ylAPPzf.json").single().params
        assertEquals("12", sent["total_fee"])
        assertEquals("card7", JSON.parseObject(sent["configs"]).getString("goodsCode"))
        assertTrue(backend.server.calls("appzf.json").isEmpty())
        assertFalse(events.contains(10))
    }

    @Test
    fun `a way chosen before points are ticked stays the way paid by`() {
        // state 1 with a points value of 3.5 makes the points box usable on a price of 10.
        val sheet = open(PaySheet().withPay("10", "{}", state = 1, jifenValue = 3.5f))
        sheet.ways()[2].findViewById<CheckBox>(R.id.item_pay_cb).performClick()
        idle()
        (sheet.find(R.id.pay_jifen_ck) as CheckBox).performClick()
        pass()
        // Ticking points must not reset the chosen way to the first row: UnionPay stays ticked,
        // and the order still goes to ylAPPzf.json, now with priorityPay 1.
        assertTrue(sheet.ways()[2].findViewById<CheckBox>(R.id.item_pay_cb).isChecked)
        sheet.find(R.id.pay_sure).performClick()
        idleUntil("the quick-pay order") { backend.server.calls("ylAPPzf.json").isNotEmpty() }
        assertEquals("1", backend.server.calls("ylAPPzf.json").single().params["priorityPay"])
        assertTrue(backend.server.calls("appzf.json").isEmpty())
    }

    @Test
    fun `points take their value off the price, and points that cover it exchange the gift`() {
        // Points worth 3.5 on a price of 10 cover only part of it: ticked, the fee shows 10 - 3.5
        // = 6.5; unticked, it is back to 10.
        val part = open(PaySheet().withPay("10", "{}", state = 1, jifenValue = 3.5f))
        val points = part.find(R.id.pay_jifen_ck) as CheckBox
        assertEquals(View.VISIBLE, points.visibility)
        points.performClick()
        pass()
        assertEquals("6.5", (part.find(R.id.pay_fee) as TextView).text.toString())
        points.performClick()
        pass()
        assertEquals("10", (part.find(R.id.pay_fee) as TextView).text.toString())

        // Points worth 20 exceed the price of 10, so the fee becomes 0 and sure exchanges the gift
        // instead of ordering; the giftCode and addressId of configs are what that request
        // carries.
        val whole = open(PaySheet().withPay("10", "{\"giftCode\":\"gift1\",\"addressId\":\"301\"}", state = 1, jifenValue = 20f))
        (whole.find(R.id.pay_jifen_ck) as CheckBox).performClick()
        idle()
        assertEquals("0", (whole.find(R.id.pay_fee) as TextView).text.toString())
        whole.find(R.id.pay_sure).performClick()
        idleUntil("the gift exchange") { backend.server.calls("integralConvertGift.json").isNotEmpty() }
        val sent = backend.server.calls("integralConvertGift.json").single().params
        assertEquals("gift1", sent["giftCode"])
        assertEquals("301", sent["addressId"])
        assertTrue(backend.server.calls("appzf.json").isEmpty())
    }

    @Test
    fun `leaving the sheet without paying tells the page, closing it does not`() {
        val left = open(PaySheet().withPay("5", "{}"))
        // Cancelling the dialog must send event 41 exactly once.
        left.dialog!!.cancel()
        idle()
        assertEquals(listOf(41), events.filter { it == 41 })

        // The first sheet's events are dropped, so only the close button's effect is checked next.
        events.clear()
        val closed = open(PaySheet().withPay("5", "{}"))
        // The close button dismisses the sheet without event 41, unlike cancel.
        closed.find(R.id.close).performClick()
        idle()
        assertTrue(events.none { it == 41 })
    }

    @Test
    fun `a queue's order names the queue, and WeChat without its app says so`() {
        // A queueId makes the order a queue order: configs carries queueId q7 and type 0.
        val queued = open(PaySheet().withPay("20", "{}", queneId = "q7"))
        queued.find(R.id.pay_sure).performClick()
        idleUntil("the queue order") { backend.server.calls("appzf.json").isNotEmpty() }
        val configs = JSON.parseObject(backend.server.calls("appzf.json").single().params["configs"])
        assertEquals("q7", configs.getString("queueId"))
        assertEquals(0, configs.getIntValue("type"))

        // agreePrivacyInfo is set before the second sheet opens; with it set and no WeChat app
        // present, sure on the WeChat row only shows the toast.
        LoginManager.agreePrivacyInfo = 1
        val wechat = open(PaySheet().withPay("20", "{}"))
        wechat.ways()[1].findViewById<CheckBox>(R.id.item_pay_cb).performClick()
        idle()
        wechat.find(R.id.pay_sure).performClick()
        idle()
        assertEquals("您还没有安装微信", lastToast())
        // The count stays at the one queue order from above, so the WeChat tap sent no appzf.json
        // request.
        assertEquals(1, backend.server.calls("appzf.json").size)
    }

    @Test
    fun `points already taken off show what they took, and the order says so`() {
        // state 2 with jifenDeductValue 12.7 shows the deducted points as the integer part, 12
        // after the fixed prefix, and the order's unionPay then reads 3.
        val sheet = open(PaySheet().withPay("8", "{}", state = 2, jifenDeductValue = 12.7f))
        val deducted = sheet.find(R.id.pay_deduct_jifen) as TextView
        assertEquals(View.VISIBLE, deducted.visibility)
        assertEquals("已抵扣积分12", deducted.text.toString())
        sheet.find(R.id.pay_sure).performClick()
        idleUntil("the order") { backend.server.calls("appzf.json").isNotEmpty() }
        assertEquals("3", JSON.parseObject(backend.server.calls("appzf.json").single().params["configs"]).getString("unionPay"))
    }
}
