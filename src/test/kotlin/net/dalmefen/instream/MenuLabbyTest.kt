package net.dalmefen.instream

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.view.assetlabby.MyAssetLabbyView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The in-session side menu (CusMenuLabby): its session buttons and its assets tab. */
@RunWith(RobolectricTestRunner::class)
class MenuLabbyTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        signedIn()
        LoginManager.exitGameAllTime = false
    }

    @Test
    fun `reconnect and leave ask first, then reach the stream screen`() {
        val host = HostedMenu()
        tap(host.menu.findViewById(R.id.menulabby_repairhost))
        tap(shownDialog().findViewById(R.id.sure))
        assertEquals(listOf("reConnect"), host.client.calls)
        idleUntil("the menu slides away") { host.menu.visibility == View.GONE }

        host.menu.visibility = View.VISIBLE
        tap(host.menu.findViewById(R.id.menulabby_exit))
        val warn = shownDialog()
        assertEquals(View.VISIBLE, warn.findViewById<View>(R.id.labby_disconnect_tipbottom_forfree).visibility)
        assertEquals(View.GONE, warn.findViewById<View>(R.id.labby_disconnect_tipbottom_formonth).visibility)
        tap(warn.findViewById(R.id.sure))
        assertEquals(listOf("2001"), host.client.argsOf("disconnectCpt"))
        assertTrue(!warn.isShowing)
    }

    @Test
    fun `quitting the game asks unless the user chose always to quit`() {
        val host = HostedMenu()
        tap(host.menu.findViewById(R.id.menulabby_forceexitgame))
        assertTrue(host.listener.calls.isEmpty())
        tap(shownDialog().findViewById(R.id.sure))
        assertEquals(listOf("showMoonLight"), host.listener.calls)

        ShadowDialog.reset()
        LoginManager.exitGameAllTime = true
        val always = HostedMenu()
        tap(always.menu.findViewById(R.id.menulabby_forceexitgame))
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(listOf("showMoonLight"), always.listener.calls)
    }

    @Test
    fun `the assets tab lists rented accounts, starts one on the computer and renews another through the screen`() {
        backend.server.answer("listRentAccount.json", """{"status":"1","message":"成功","result":[
            {"id":"1","code":"G-1","gamename":"星际远征","remaintime":"120","renew":"0"},
            {"id":"2","code":"G-2","gamename":"山海录","remaintime":"30","renew":"1"}]}""")
        val host = HostedMenu()
        val assets = host.openTab(R.id.menulabby_myasset_rb) as MyAssetLabbyView
        val list = idleFor("the rented accounts") {
            layOut(host.menu)
            assets.findViewById<RecyclerView>(R.id.exchangeaccountlist)?.takeIf { it.adapter?.itemCount == 2 }
        }
        layOut(list, 1920, 600)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("山海录", row.findViewById<TextView>(R.id.item_assetexaccount_gamename).text.toString())
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_assetexaccount_renew).visibility != View.VISIBLE)

        tapInRow(list, 1, R.id.item_assetexaccount_renew)
        val dialog = shownDialog()
        assertEquals("续租", dialog.findViewById<TextView>(R.id.title).text.toString())
        tap(dialog.findViewById(R.id.sure))
        assertEquals(listOf("G-2"), host.client.argsOf("exchangeAccountRenew"))

        tapInRow(list, 0, R.id.item_assetexaccount_onekey)
        val start = idleFor("the game started with the account") { backend.server.calls("upGameByRentAccount.json").firstOrNull() }
        assertEquals(listOf("3001", "G-1"), listOf(start.params["cptId"], start.params["goodsCode"]))
        idleUntil("the menu slides away once the game starts") { host.menu.visibility == View.GONE }
        assertTrue(host.client.calls.containsAll(listOf("showLoading", "hideLoading")))
    }
}
