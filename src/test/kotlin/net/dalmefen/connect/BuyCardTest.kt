/*
 * Shows BuyCardDialogFragment for a hand-built TimeTicketEntity on a bare activity and checks
 * which card fields reach which views. It then taps buy and checks the handover to a PaySheet
 * tagged Pay, which gets the card's price and a configs JSON.
 */
package net.dalmefen.connect

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.fragment.lineup.BuyCardDialogFragment
import net.dalmefen.fragment.lineup.ConfigMapEntity
import net.dalmefen.fragment.lineup.SpecialruleEntity
import net.dalmefen.fragment.lineup.TimeTicketConfigEntity
import net.dalmefen.fragment.lineup.TimeTicketEntity
import net.dalmefen.fragment.paydialog.PaySheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The quick time-card purchase (BuyCardDialogFragment): the card it offers, and buying it. */
@RunWith(RobolectricTestRunner::class)
class BuyCardTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    @Test
    fun `the card shows its configuration and buying opens the pay sheet for it`() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // These fields map to the views checked below: the config title, its cpu (shown in
        // romsizetv), the price, and the time title after a slash. firstbuy 1 makes the first-buy
        // image visible. Of the two special rules, only the one with a title gets a row.
        val card = TimeTicketEntity(id = "t1", timetickettitle = "30天", price = "98", firstbuy = "1", tabindex = 2,
            ydnCptHighconfig = TimeTicketConfigEntity(title = "高配", configinfoMap = ConfigMapEntity(cpu = "8核", ssd = "512G"),
                specialruleListMap = listOf(SpecialruleEntity(title = "免排队"), SpecialruleEntity(title = ""))))
        val dialog = BuyCardDialogFragment.newInstance(card = card, connectlocation = "14")
        dialog.show(host.supportFragmentManager, "buycard")
        idle()
        val view = dialog.requireView()
        assertEquals("高配", view.findViewById<TextView>(R.id.configtypetv).text.toString())
        assertEquals("8核", view.findViewById<TextView>(R.id.romsizetv).text.toString())
        assertEquals("98", view.findViewById<TextView>(R.id.cardpricetv).text.toString())
        assertEquals("/30天", view.findViewById<TextView>(R.id.cardtimetv).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.firstbyimg).visibility)
        // A rule without a title is left out.
        assertEquals(1, view.findViewById<LinearLayout>(R.id.configdesclayout).childCount)

        // Buying replaces the card sheet with the pay sheet. Its money argument is the card price
        // 98, and its configs carry the card id t1 and pageCode Change_queue.
        view.findViewById<View>(R.id.buynowbtn).performClick()
        idle()
        val pay = host.supportFragmentManager.findFragmentByTag("Pay") as PaySheet
        assertTrue(pay.isAdded)
        assertEquals("98", pay.arguments?.getString("money"))
        val configs = com.alibaba.fastjson.JSON.parseObject(pay.arguments?.getString("configs"))
        assertEquals("t1", configs.getString("id"))
        assertEquals("Change_queue", configs.getString("pageCode"))
        assertFalse(dialog.isAdded)
    }
}
