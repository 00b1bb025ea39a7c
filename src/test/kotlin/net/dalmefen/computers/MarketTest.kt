/*
 * Drives the store screens under Robolectric against the fake backend from BackendRule. Each test
 * signs in first. A bundle page is opened with an id and a name extra and waited on until its
 * bottom price has text, then its views are read, clicked and checked. The order-success tests
 * register a SubscriberListener on EventManager and unregister it in finally, so it cannot outlive
 * its test. Results are checked three ways: view texts and visibility, the next activity started,
 * and the params of the backend calls recorded during the test.
 */
package net.dalmefen.computers

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.OrderSuccessActivity
import net.dalmefen.activity.market.HonPackDetailActivity
import net.dalmefen.activity.web.ComTransWeb_V_Activity
import net.dalmefen.activity.webrtcconnect.WebRtcConnectActivity
import net.dalmefen.activity.webrtcconnect.curCptIsMarket
import net.dalmefen.fragment.my.Mine_ShopFragment
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.SubscriberListener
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

/**
 * The store's bundle page (HonPackDetailActivity: its editions, games, prices and buying), the
 * order-success page (OrderSuccessActivity) and the store's items (Mine_ShopFragment), which connect.
 */
@RunWith(RobolectricTestRunner::class)
class MarketTest {

    /**
     * Each test gets this backend, and server.calls(path) reads back the requests made to one
     * endpoint along with their params.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /**
     * Reads a view's text as a String so assertEquals can compare it with a literal.
     */
    private fun HonPackDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun openBundle(): HonPackDetailActivity {
        // The id p1 is what the later check on shop/packageInfo.json expects, and the name extra
        // is what the title must show.
        val intent = Intent(RuntimeEnvironment.getApplication(), HonPackDetailActivity::class.java)
            .putExtra("id", "p1").putExtra("name", "太空礼包")
        val screen = Robolectric.buildActivity(HonPackDetailActivity::class.java, intent).setup().get()
        // Waits until the bottom price has any text, which these tests take as the sign that the
        // bundle's answer has been applied.
        idleUntil("the bundle") { screen.text(R.id.honpcak_bottomprice_tv).isNotEmpty() }
        return screen
    }

    @Test
    fun `the bundle shows its first edition's prices and first game`() {
        val screen = openBundle()
        assertEquals("太空礼包", screen.text(R.id.honpcak_title))
        assertEquals("￥90", screen.text(R.id.honpcak_bottomprice_tv))
        assertEquals("-20%", screen.text(R.id.honpcak_gamecontent_discount_tv))
        assertEquals("-20%", screen.text(R.id.honpcak_gamecontent_discount_old))
        assertEquals("打包购买将为您节省￥30", screen.text(R.id.honpcak_discountprice_tv))
        // Game tabs follow the backend's order, and the first is selected at open, so the content
        // block below shows 星际远征.
        val tabs = rows(screen.findViewById(R.id.honpack_tablist))
        assertEquals(listOf("星际远征", "银河战舰"), tabs.map { it.findViewById<TextView>(R.id.item_honpack_gametab_title).text.toString() })
        assertEquals("星际远征", screen.text(R.id.honpcak_gamecontnet_title))
        assertEquals("￥60", screen.text(R.id.honpcak_gamecontnet_price))
        assertEquals("-25%", screen.text(R.id.honpcak_gamecontnet_discount))
        assertEquals("8.6", screen.text(R.id.honpcak_gamecontnet_score))
        // single() also fails if the bundle was requested more than once while opening.
        assertEquals("p1", backend.server.calls("shop/packageInfo.json").single().params["id"])

        // Clicking the second tab must switch the content block to that game's title.
        tabs[1].performClick()
        idle()
        assertEquals("银河战舰", screen.text(R.id.honpcak_gamecontnet_title))

        // Buying opens the web transaction screen, not an in-app payment, and its URL carries the
        // selected edition's specsId s1 and the bundle id.
        screen.findViewById<View>(R.id.honpcak_buy).performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(ComTransWeb_V_Activity::class.java.name, started.component?.className)
        assertTrue(started.getStringExtra("weburl")!!.contains("specsId=s1&id=p1"))
    }

    @Test
    fun `a store item connects to its computer`() {
        // A bare AppCompatActivity hosts the fragment, so only the fragment's own behaviour is
        // under test.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val shop = Mine_ShopFragment.newInstance(true, "1001")
        // commitNow attaches the fragment at once, so requireView on the next line already has a
        // view.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, shop).commitNow()
        val list = shop.requireView().findViewById<VeilRecyclerFrameView>(R.id.shop_recyclerview).getRecyclerView()
        // Waits until the adapter's data holds both store items before any row is clicked.
        idleUntil("the store items") { (list.adapter as? BaseQuickAdapter<*, *>)?.data?.size == 2 }
        rows(list)[0].findViewById<View>(R.id.item_mine_shop_start).performClick()
        // The stream screen is polled for rather than read once, because it is started after the
        // connect request and not directly by the click.
        val stream = idleFor("the stream screen") { shadowOf(host).nextStartedActivity }
        assertEquals(WebRtcConnectActivity::class.java.name, stream.component?.className)
        // The top-level flag curCptIsMarket must be true after connecting from the store.
        assertTrue(curCptIsMarket)
        // computerId s1 is the computer of the first store item, the row that was clicked.
        assertEquals("s1", backend.server.calls("market/connect.json").single().params["computerId"])
    }

    /** The first TextView under [root] that shows [text]. */
    private fun find(root: View, text: String): View? = when {
        // Depth-first search: children are tried in order and the first match wins, and a
        // non-matching TextView ends its branch.
        root is TextView && root.text.toString() == text -> root
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun `the bundle shows its buyers' comments, and an included game opens its detail`() {
        val screen = openBundle()
        // Waits until some view inside the comment banner shows this comment text, without relying
        // on the banner's layout.
        idleFor("the bundle's comments") { find(screen.findViewById(R.id.honpcak_commentbanner), "星际远征的示例内容1") }
        // takeIf turns an empty row list into null, so idleFor keeps waiting until the included
        // games are laid out.
        val included = idleFor("the included games") { rows(screen.findViewById(R.id.honpcak_gamecontent_includelist)).takeIf { it.isNotEmpty() } }
        included[0].performClick()
        idle()
        // An included game opens as a fragment tagged gamedetail in the bundle's own fragment
        // manager, not as a new activity.
        assertTrue(screen.supportFragmentManager.findFragmentByTag("gamedetail") != null)
    }

    @Test
    fun `a sold-out edition can't be bought`() {
        val screen = openBundle()
        val editions = rows(screen.findViewById<RecyclerView>(R.id.honpcak_gamecontent_typelist))
        // The second edition is sold out in the backend's data, so its row shows the out-of-stock
        // mark.
        assertEquals(View.VISIBLE, editions[1].findViewById<View>(R.id.tv_honpack_game_type_out_of_stock).visibility)
        editions[1].performClick()
        idle()
        // Selecting the sold-out edition swaps the buy button for the sold-out notice and shows
        // that edition's game.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.honpcak_sellout).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.honpcak_buy).visibility)
        assertEquals("星门传说", screen.text(R.id.honpcak_gamecontnet_title))
    }

    @Test
    fun `the order-success page enters or gives up the place`() {
        // Every event type delivered while the listener is registered is collected here, and the
        // assertion later keeps only 48 and 63.
        val events = mutableListOf<Int>()
        val listener = object : SubscriberListener {
            override fun onEvent(event: Event) {
                events += event.eventType
            }
        }
        EventManager.register(listener)
        // The finally block unregisters the listener even when an assertion fails, so it cannot
        // collect events in later tests.
        try {
            val enter = Robolectric.buildActivity(OrderSuccessActivity::class.java).setup().get()
            enter.findViewById<View>(R.id.order_sure).performClick()
            idle()
            assertTrue(enter.isFinishing)
            val giveUp = Robolectric.buildActivity(OrderSuccessActivity::class.java).setup().get()
            giveUp.findViewById<View>(R.id.order_cancel).performClick()
            idle()
            assertTrue(giveUp.isFinishing)
            // The filter drops unrelated events. The expected list then requires exactly one 48
            // followed by one 63 across the two clicks, enter first.
            assertEquals(listOf(48, 63), events.filter { it == 48 || it == 63 })
        } finally {
            EventManager.unRegister(listener)
        }
    }

    @Test
    fun `when the order's countdown runs out the place is missed and the user may reconnect`() {
        val events = mutableListOf<Int>()
        val listener = object : SubscriberListener {
            override fun onEvent(event: Event) {
                events += event.eventType
            }
        }
        EventManager.register(listener)
        try {
            // A releasetime of 2 is outlasted by the 3000 that pass() moves time forward below, so
            // the countdown has run out by the next check.
            val intent = Intent(RuntimeEnvironment.getApplication(), OrderSuccessActivity::class.java).putExtra("releasetime", 2)
            val screen = Robolectric.buildActivity(OrderSuccessActivity::class.java, intent).setup().get()
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.orderlayout).visibility)
            pass(3_000)
            assertEquals(View.GONE, screen.findViewById<View>(R.id.orderlayout).visibility)
            // The missed-place dialog is the latest one shown, and its confirm button offers to
            // reconnect.
            val missed = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            assertEquals("重新连接", missed.findViewById<TextView>(R.id.sure).text.toString())
            missed.findViewById<View>(R.id.sure).performClick()
            idle()
            assertTrue(screen.isFinishing)
            // Reconnecting must post 102 and no 63, so running out of time is kept apart from
            // giving up.
            assertEquals(listOf(102), events.filter { it == 102 || it == 63 })
        } finally {
            EventManager.unRegister(listener)
        }
    }
}
