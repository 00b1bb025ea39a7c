/*
 * Tests the profile's record screens by building each activity against the server rule and waiting
 * until the expected endpoint has been called and the RecyclerView adapter has the expected count.
 * Rows are then laid out with rows() and read by view id. Where a test needs other data,
 * backend.server.answer sets the reply before the activity that requests it is built, so a test
 * can build a second screen after a new answer to check the empty case. Started screens are
 * checked through the shadow's nextStartedActivity, result intent and isFinishing.
 */
package net.dalmefen.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.my.card.CardActivity
import net.dalmefen.activity.my.card.CardInfo
import net.dalmefen.activity.my.cardrecord.CardRecordActivity
import net.dalmefen.activity.my.consume.ConsumeActivity
import net.dalmefen.activity.my.fillmoney.FillMoneyActivity
import net.dalmefen.activity.my.integralrecord.IntegralRecordActivity
import net.dalmefen.activity.my.ranking.RankingActivity
import net.dalmefen.activity.my.usecard.UseCardActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.fragment.paydialog.PaySheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The records of the profile: spending (list, clear), the points ranking (my place, award), time cards. */
@RunWith(RobolectricTestRunner::class)
class RecordsTest {
    /**
     * Every test's server comes from this rule; answer() and calls() act on it.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Signs the user in before each test so every screen has a token and the interface list.
     */
    @Before
    fun setUp() = signedIn()

    @Test
    fun spendingIsListedAndClearedAfterConfirming() {
        // The reply is set before the screen is built, so its first request already gets these two
        // records, one with type "1" and one with type "2".
        backend.server.answer("getUserAccount.json", """{"status":"1","message":"成功","result":{"pages":1,"data":[
            {"id":1,"type":"1","channelname":"星际远征","tramount":9.9,"createtime":"2026-12-10 12:00:00"},
            {"id":2,"type":"2","channelname":"充值","tramount":50,"createtime":"2026-12-11 12:00:00"}]}}""")
        val screen = Robolectric.buildActivity(ConsumeActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.consume_recycler)
        // Waiting for both the call and an item count of 2 makes sure the answer has been bound,
        // not just requested.
        idleUntil("the records") { backend.server.calls("getUserAccount.json").isNotEmpty() && list.adapter?.itemCount == 2 }
        val money = rows(list).map { it.findViewById<TextView>(R.id.item_consume_money_tv).text.toString() }
        // Type "1" is shown with a minus sign and type "2" with a plus; 50 is shown as "50.0"
        // while 9.9 stays "9.9".
        assertEquals(listOf("-9.9", "+50.0"), money)

        screen.findViewById<View>(R.id.top_menu_tv).performClick()
        idle()
        // The top menu opens a confirm dialog, and only tapping its sure button sends
        // deleteUserAccount.json.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).performClick()
        idleUntil("the clear") { screen.findViewById<View>(R.id.consume_nothing).visibility == View.VISIBLE }
        // Exactly one clear request is expected for the one confirmation.
        assertEquals(1, backend.server.calls("deleteUserAccount.json").size)
    }

    @Test
    fun myPlaceIsPaddedAndClaimingTheAwardReloadsTheRanking() {
        // Rank 3 for the user, with isAccept 0, so the award can still be claimed.
        backend.server.answer("getRankList.json", """{"status":"1","message":"成功","result":{
            "rankList":[{"id":1,"rank":1,"duration":"30","isAccept":0,"nickname":"第一"},{"id":3,"rank":3,"duration":"12","isAccept":0,"nickname":"我"}],
            "userRank":{"id":3,"rank":3,"duration":"12","isAccept":0,"nickname":"我"}}}""")
        val screen = Robolectric.buildActivity(RankingActivity::class.java).setup().get()
        // Rank 3 is shown padded to two digits as "03".
        idleUntil("my place") { screen.findViewById<TextView>(R.id.item_rank_rank_tv).text.toString() == "03" }
        val award = screen.findViewById<TextView>(R.id.rank_receive_award)
        assertEquals(screen.getString(R.string.togetaward), award.text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rank_receive_award_rl).visibility)

        award.performClick()
        idleUntil("the award") { lastToast() == screen.getString(R.string.getsuccessjifen) }
        // Two calls mean the first load plus one reload after the claim succeeds.
        idleUntil("the reload") { backend.server.calls("getRankList.json").size == 2 }
    }

    @Test
    fun aPlaceBelowTheTopFourIsOfferedNoAward() {
        val screen = Robolectric.buildActivity(RankingActivity::class.java).setup().get()
        // The stand-in's own ranking: three places listed, mine the tenth.
        idleUntil("my place") { screen.findViewById<TextView>(R.id.item_rank_rank_tv).text.toString() == "10" }
        // A place of 10 hides the whole award row.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rank_receive_award_rl).visibility)
    }

    @Test
    fun timeCardsAreListedAndATapLeadsToTheShop() {
        val screen = Robolectric.buildActivity(CardActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.card_recycler)
        // More than one item is enough here; the exact number comes from the server's default
        // reply.
        idleUntil("the cards") { backend.server.calls("listUserTicket.json").isNotEmpty() && (list.adapter?.itemCount ?: 0) > 1 }
        assertEquals(View.VISIBLE, list.visibility)
        val first = rows(list).first()
        assertEquals("星际远征", first.findViewById<TextView>(R.id.item_time_management_card_title).text.toString())
        first.findViewById<View>(R.id.item_card_root).performClick()
        idle()
        // The first card's tap starts the web screen and finishes the card list, checked just
        // after this.
        val web = shadowOf(screen).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component?.className)
        // The `!!` fails the test if the intent carries no weburl extra at all.
        assertTrue(web.getStringExtra("weburl")!!.endsWith("payareaTabindex1"))
        assertTrue(screen.isFinishing)

        // Empty data with totalPage "0" must show card_nothing on the next card screen built.
        backend.server.answer("listUserTicket.json", """{"status":"1","message":"成功","result":{"data":[],"totalPage":"0"}}""")
        val none = Robolectric.buildActivity(CardActivity::class.java).setup().get()
        idleUntil("the empty note") { none.findViewById<View>(R.id.card_nothing).visibility == View.VISIBLE }
    }

    @Test
    fun pointsRecordsAreListedAndWithoutRecordsTheEmptyButtonCloses() {
        val screen = Robolectric.buildActivity(IntegralRecordActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.integralrecord_recycler)
        idleUntil("the records") { backend.server.calls("getIntegralConsumption.json").isNotEmpty() && list.adapter?.itemCount == 3 }
        // The first request asks for page "1".
        assertEquals("1", backend.server.calls("getIntegralConsumption.json").last().params["page"])
        assertEquals(listOf("星际远征的示例内容1", "赛车传奇的示例内容2", "像素农场的示例内容3"),
            rows(list).map { it.findViewById<TextView>(R.id.item_integral_time_tv).text.toString() })

        backend.server.answer("getIntegralConsumption.json", """{"status":"1","message":"成功","result":{"pages":0,"data":[],"count":0}}""")
        val none = Robolectric.buildActivity(IntegralRecordActivity::class.java).setup().get()
        // Waits for the second call, the one made by the new screen, since the first screen
        // already made one.
        idleUntil("the empty answer") { backend.server.calls("getIntegralConsumption.json").size == 2 }
        // The empty view is a row of the list, so it only exists after a layout pass; idleFor lays
        // the list out again on each try until some row holds empty_use.
        val empty = idleFor("the empty view") { rows(none.findViewById(R.id.integralrecord_recycler)).firstNotNullOfOrNull { it.findViewById<View>(R.id.empty_use) } }
        empty.performClick()
        idle()
        assertTrue(none.isFinishing)
    }

    @Test
    fun theCardRecordOpensFromTheCardsAndListsTheUsedCards() {
        val cards = Robolectric.buildActivity(CardActivity::class.java).setup().get()
        cards.findViewById<View>(R.id.top_menu_iv).performClick()
        idle()
        val intent = shadowOf(cards).nextStartedActivity
        assertEquals(CardRecordActivity::class.java.name, intent.component?.className)
        // The intent the card screen started is passed on, so the record screen gets whatever
        // extras that click put in it.
        val screen = Robolectric.buildActivity(CardRecordActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.cardrecord_recycler)
        // Used cards are requested with invalid "1"; the wait skips any call without it.
        idleUntil("the used cards") { backend.server.calls("listUserTicket.json").any { it.params["invalid"] == "1" } && (list.adapter?.itemCount ?: 0) > 1 }
        assertEquals("星际远征", rows(list).first().findViewById<TextView>(R.id.item_cardrecord_name_tv).text.toString())

        screen.findViewById<View>(R.id.top_menu_tv).performClick()
        idle()
        // The top menu starts a screen whose action extra is "Cardrules".
        assertEquals("Cardrules", shadowOf(screen).nextStartedActivity.getStringExtra("action"))
    }

    @Test
    fun choosingACardMarksTheGivenOneAndHandsTheChosenCardBack() {
        // ticketNumber names the card already in use, T1002, which the server's default reply
        // lists second.
        val intent = Intent().putExtra("pricingModel", "1").putExtra("cptConfig", "2").putExtra("ticketNumber", "T1002")
        val screen = Robolectric.buildActivity(UseCardActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.use_card_recycler)
        idleUntil("the cards") { list.adapter?.itemCount == 2 }
        // The ticket request carries the pricingModel and cptConfig extras unchanged.
        backend.server.calls("getTicket.json").last().let {
            assertEquals("1", it.params["pricingModel"])
            assertEquals("2", it.params["cptConfig"])
        }
        val boxes = rows(list).map { it.findViewById<CheckBox>(R.id.use_card_use_cb) }
        // Only the row of the given card starts checked.
        assertEquals(listOf(false, true), boxes.map { it.isChecked })

        // Checking the other card finishes the screen with RESULT_OK and puts that card in the
        // result under cardInfo.
        boxes[0].performClick()
        idleUntil("the choice") { screen.isFinishing }
        val result = shadowOf(screen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("T1001", (result.getSerializableExtra("cardInfo") as CardInfo).ticketnumber)
    }

    @Test
    fun withoutCardsTheEmptyNoteShows() {
        // An empty result array must hide the list and show use_card_nothing.
        backend.server.answer("getTicket.json", """{"status":"1","message":"成功","result":[]}""")
        val intent = Intent().putExtra("pricingModel", "1").putExtra("cptConfig", "2").putExtra("ticketNumber", "")
        val screen = Robolectric.buildActivity(UseCardActivity::class.java, intent).setup().get()
        idleUntil("the empty note") { screen.findViewById<View>(R.id.use_card_nothing).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.use_card_recycler).visibility)
    }

    @Test
    fun rechargeOffersTheServersAmountsAndPaysOnlyAnAmountFromFive() {
        val screen = Robolectric.buildActivity(FillMoneyActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.fillmoney_recycler)
        // The three amounts come from the server's reply.
        idleUntil("the amounts") { list.adapter?.itemCount == 3 }
        assertEquals(listOf("10", "20", "30"), rows(list).map { it.findViewById<TextView>(R.id.item_fill_money_tv).text.toString() })

        val amount = screen.findViewById<TextView>(R.id.fill_money_ed)
        val pay = screen.findViewById<View>(R.id.fill_money_bt)
        // 3 is below the minimum of five, so the pay tap shows the inputgreater5 toast and opens
        // no PaySheet.
        amount.text = "3"
        pay.performClick()
        idle()
        assertEquals(screen.getString(R.string.inputgreater5), lastToast())
        assertTrue(screen.supportFragmentManager.fragments.none { it is PaySheet })

        // "050" has a leading zero but still counts as fifty, at least five, so the sheet opens.
        amount.text = "050"
        // Without the 400 ms pause, the second pay tap would fall inside the window after the
        // first and be dropped.
        tapPause()
        pay.performClick()
        idleFor("the pay sheet") { screen.supportFragmentManager.fragments.firstOrNull { it is PaySheet } }
    }
}
