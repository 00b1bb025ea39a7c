/*
 * Drives the stream's side menu, hosted by HostedMenu, against a BackendRule whose server answers
 * each endpoint with canned JSON and records the requests it gets with their params. Each test
 * taps views and runs the main looper until the expected state appears. It then checks up to three
 * records: the server's calls, host.client's calls to the stream screen and host.listener's calls.
 * The session's computer shows up in requests as userCptId 2001 and cptId 3001. LoginManager's
 * flags are shared by every test, so setUp signs in and resets the one flag a test here changes.
 */
package net.dalmefen.instream

import android.os.Looper
import android.view.View
import java.time.Duration
import net.dalmefen.entity.RemainTimeEntity
import org.robolectric.Shadows.shadowOf
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.fragment.paydialog.PaySheet
import net.dalmefen.view.cuskeyboard.GamKeyboardTypeCode
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.view.CusCtrlMenuView
import net.dalmefen.view.assetlabby.MyAssetLabbyView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        // The quit test sets exitGameAllTime to true; without this reset, a later quit tap would
        // skip its confirmation dialog.
        LoginManager.exitGameAllTime = false
    }

    @Test
    fun `reconnect and leave ask first, then reach the stream screen`() {
        val host = HostedMenu()
        // Repair asks through a dialog first, and only its sure button sends reConnect to the
        // stream screen.
        tap(host.menu.findViewById(R.id.menulabby_repairhost))
        tap(shownDialog().findViewById(R.id.sure))
        assertEquals(listOf("reConnect"), host.client.calls)
        // The menu hides after the reconnect but not at once, so the check is repeated while the
        // looper runs.
        idleUntil("the menu slides away") { host.menu.visibility == View.GONE }

        // The menu is shown again by hand so that the exit flow starts from a visible menu.
        host.menu.visibility = View.VISIBLE
        tap(host.menu.findViewById(R.id.menulabby_exit))
        val warn = shownDialog()
        // Of the warning's two bottom notes, only the free one is expected for the user that
        // signedIn() sets up.
        assertEquals(View.VISIBLE, warn.findViewById<View>(R.id.labby_disconnect_tipbottom_forfree).visibility)
        assertEquals(View.GONE, warn.findViewById<View>(R.id.labby_disconnect_tipbottom_formonth).visibility)
        tap(warn.findViewById(R.id.sure))
        // The disconnect goes through the stream screen with userCptId 2001, and the warning
        // closes itself after sure.
        assertEquals(listOf("2001"), host.client.argsOf("disconnectCpt"))
        assertTrue(!warn.isShowing)
    }

    @Test
    fun `on the first frame the top menu gives the computer the normal cursor`() {
        // A bare FragmentActivity holds the top menu without HostedMenu, so the ids are set by
        // hand: userCptId 2001 first, then cptId 3001.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val top = CusCtrlMenuView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(top) })
        top.setCptId("2001", "3001")
        idle()
        top.connectSuccess()
        // The cursor request goes out after connectSuccess returns; idleFor runs the looper until
        // the first changeCursorPattern call exists and returns it.
        val change = idleFor("the cursor change") { backend.server.calls("changeCursorPattern.json").firstOrNull() }
        // Pattern id 10 goes to the computer that was set as userCptId, 2001.
        assertEquals(listOf("10", "2001"), listOf(change.params["cursorPatternId"], change.params["userCptId"]))
    }

    @Test
    fun `quitting the game asks unless the user chose always to quit`() {
        val host = HostedMenu()
        tap(host.menu.findViewById(R.id.menulabby_forceexitgame))
        // Before confirmation nothing reaches the listener: the dialog stands between the tap and
        // showMoonLight.
        assertTrue(host.listener.calls.isEmpty())
        tap(shownDialog().findViewById(R.id.sure))
        assertEquals(listOf("showMoonLight"), host.listener.calls)

        // Reset so that getLatestDialog below can only see a dialog shown by the second menu, not
        // the first menu's.
        ShadowDialog.reset()
        // With the flag true, the same tap calls showMoonLight at once; setUp sets it back to
        // false before the next test.
        LoginManager.exitGameAllTime = true
        val always = HostedMenu()
        tap(always.menu.findViewById(R.id.menulabby_forceexitgame))
        assertEquals(null, ShadowDialog.getLatestDialog())
        assertEquals(listOf("showMoonLight"), always.listener.calls)
    }

    @Test
    fun `the assets tab lists rented accounts, starts one on the computer and renews another through the screen`() {
        // Only G-2 has renew "1", and row 0 (G-1) is checked below to have no visible renew
        // button.
        backend.server.answer("listRentAccount.json", """{"status":"1","message":"成功","result":[
            {"id":"1","code":"G-1","gamename":"星际远征","remaintime":"120","renew":"0"},
            {"id":"2","code":"G-2","gamename":"山海录","remaintime":"30","renew":"1"}]}""")
        val host = HostedMenu()
        val assets = host.openTab(R.id.menulabby_myasset_rb) as MyAssetLabbyView
        // The tab makes its list later, so each pass lays the menu out and looks for the
        // RecyclerView until it exists and holds both rows.
        val list = idleFor("the rented accounts") {
            layOut(host.menu)
            assets.findViewById<RecyclerView>(R.id.exchangeaccountlist)?.takeIf { it.adapter?.itemCount == 2 }
        }
        // The list is laid out at 1920x600 so that both rows get view holders;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        layOut(list, 1920, 600)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("山海录", row.findViewById<TextView>(R.id.item_assetexaccount_gamename).text.toString())
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_assetexaccount_renew).visibility != View.VISIBLE)

        // Renew asks through a 续租 dialog, then passes the row's code G-2 to the stream screen's
        // exchangeAccountRenew.
        tapInRow(list, 1, R.id.item_assetexaccount_renew)
        val dialog = shownDialog()
        assertEquals("续租", dialog.findViewById<TextView>(R.id.title).text.toString())
        tap(dialog.findViewById(R.id.sure))
        assertEquals(listOf("G-2"), host.client.argsOf("exchangeAccountRenew"))

        // One-key start asks the server with the session's cptId 3001 and row 0's code G-1.
        tapInRow(list, 0, R.id.item_assetexaccount_onekey)
        val start = idleFor("the game started with the account") { backend.server.calls("upGameByRentAccount.json").firstOrNull() }
        assertEquals(listOf("3001", "G-1"), listOf(start.params["cptId"], start.params["goodsCode"]))
        idleUntil("the menu slides away once the game starts") { host.menu.visibility == View.GONE }
        // containsAll checks that loading was both shown and hidden around the start, not the
        // order of the two calls.
        assertTrue(host.client.calls.containsAll(listOf("showLoading", "hideLoading")))
    }

    @Test
    fun `the time card view shows the time left, buys a card through the pay sheet and leaves for free time after asking`() {
        // The answer's time is empty; the cards cost 30 and 6, and row 0, 周卡 at 30, is the card
        // bought below.
        backend.server.answer("listTimeTicket.json", """{"status":"1","message":"成功","result":{"time":"","list":[
            {"id":"c1","timetickettitle":"周卡","price":"30","tickettype":"5"},
            {"id":"c2","timetickettitle":"日卡","price":"6","tickettype":"3"}]}}""")
        val host = HostedMenu()
        // These fields are set before showBuyTimeCardView reads them: useLimit goes to
        // listTimeTicket as a param, and 90 and 30 minutes show as 90分钟 and 30分钟.
        host.menu.useLimit = "1"
        host.menu.curNormalTime = 90
        host.menu.curDisConnectTime = 30
        host.menu.showBuyTimeCardView()
        idle()
        val cards = host.menu.buyTimeCardView!!
        assertEquals("90分钟", cards.findViewById<TextView>(R.id.buycard_time).text.toString())
        assertEquals("30分钟", cards.findViewById<TextView>(R.id.buycard_cpttime).text.toString())
        assertEquals(View.GONE, cards.findViewById<View>(R.id.buycard_time_ctp).visibility)
        val list = cards.findViewById<RecyclerView>(R.id.timecardlist)
        // The cards come from the server after the view shows, so the test waits for the adapter
        // to fill.
        idleUntil("the time cards") { list.adapter?.itemCount == 2 }
        assertEquals("1", backend.server.calls("listTimeTicket.json").single().params["useLimit"])

        tapInRow(list, 0, R.id.timecard_pricelayout)
        val confirm = shownDialog()
        // The agreement box is ticked before sure, as a buyer would tick it.
        tap(confirm.findViewById(R.id.bycardagreeck))
        tap(confirm.findViewById(R.id.sure))
        // The pay sheet is a fragment tagged "Pay"; its arguments carry the price as money and a
        // JSON configs holding type 8 and the card id c1.
        val pay = idleFor("the pay sheet") { host.activity.supportFragmentManager.findFragmentByTag("Pay") as? PaySheet }
        assertEquals("30", pay.arguments?.getString("money"))
        val configs = JSON.parseObject(pay.arguments?.getString("configs"))
        assertEquals(listOf("8", "c1"), listOf(configs.getString("type"), configs.getString("id")))
        // dismissAllowingStateLoss closes the sheet even if the activity's state was already
        // saved, where dismiss would throw.
        pay.dismissAllowingStateLoss()
        idle()

        tap(cards.findViewById(R.id.buycard_gogetfreetime))
        val ask = shownDialog()
        assertEquals("获取时长", ask.findViewById<TextView>(R.id.title).text.toString())
        // Before sure, goGetFreeTime has not been called: leaving for free time asks first here.
        assertTrue("goGetFreeTime" !in host.client.calls)
        tap(ask.findViewById(R.id.sure))
        assertEquals(listOf("goGetFreeTime"), host.client.calls)
    }

    @Test
    fun `the menu shows the time left, with none it counts the disconnect time down by the minute, and its icon goes for more at once`() {
        val host = HostedMenu()
        // With the flag false, the normal time shows 90 minutes and isFree stays false.
        host.menu.updateTimeValue(RemainTimeEntity("90", "30", false))
        assertEquals(View.VISIBLE, host.menu.findViewById<View>(R.id.menulabby_time_normal).visibility)
        assertEquals("90分钟", host.menu.findViewById<TextView>(R.id.menulabby_time).text.toString())
        assertFalse(host.menu.isFree)

        // A first field of 0 with the flag true swaps the normal time for the disconnect countdown
        // of 45 minutes.
        host.menu.updateTimeValue(RemainTimeEntity("0", "45", true))
        assertEquals(View.VISIBLE, host.menu.findViewById<View>(R.id.menulabby_time_ctp).visibility)
        assertEquals(View.GONE, host.menu.findViewById<View>(R.id.menulabby_time_normal).visibility)
        val left = host.menu.findViewById<TextView>(R.id.menulabby_cpttime)
        // The countdown writes its first value on a later looper pass.
        idle()
        assertEquals("45分钟", left.text.toString())
        // Two minutes of main-looper time take 45 to 43, one step per minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertEquals("43分钟", left.text.toString())

        // Unlike the buy-card view's button, the menu's icon calls goGetFreeTime with no dialog.
        tap(host.menu.findViewById(R.id.menulabby_getfreetime))
        assertEquals(listOf("goGetFreeTime"), host.client.calls)
    }

    @Test
    fun `a previewed keyboard is collected or used from the menu, but one under review is not collected`() {
        val host = HostedMenu()
        // The name is stored URL-encoded and the preview shows it decoded; status 1 with
        // isCollection 0 lets the collect tap send gameKeyId 41.
        val keyboard = ComKeyboardEntity(id = 41, keyboard = "%E8%B7%91%E5%9B%BE", keyboardattr = "[]", typecode = "1", type = "1", status = 1, isCollection = 0)
        host.menu.onPreviewKeyboard(keyboard)
        idle()
        assertEquals(View.VISIBLE, host.menu.findViewById<View>(R.id.previewlayout).visibility)
        assertEquals("跑图", host.menu.findViewById<TextView>(R.id.previewimg_close).text.toString())
        tap(host.menu.findViewById(R.id.previewimg_collect))
        val collect = idleFor("the collection") { backend.server.calls("addGameKeyCollection.json").firstOrNull() }
        assertEquals("41", collect.params["gameKeyId"])
        // Use hands the previewed entity itself to the listener's showKeyboard.
        tap(host.menu.findViewById(R.id.previewimg_use))
        assertEquals(listOf("showKeyboard"), host.listener.calls)
        assertEquals(41, (host.listener.argsOf("showKeyboard").single() as ComKeyboardEntity).id)

        // A NewKy keyboard with status 2 gets a toast instead of a request, so the collection
        // count stays at the single one from keyboard 41.
        val review = ComKeyboardEntity(id = 42, keyboard = "x", keyboardattr = "[]", typecode = "1",
            type = GamKeyboardTypeCode.NewKy.ordinal.toString(), status = 2, isCollection = 0)
        host.menu.onPreviewKeyboard(review)
        idle()
        tap(host.menu.findViewById(R.id.previewimg_collect))
        assertEquals("请先提交审核，审核通过后才能被收藏~", idleFor("the toast") { lastCusToast() })
        assertEquals(1, backend.server.calls("addGameKeyCollection.json").size)
    }

    @Test
    fun `previewing keyboards sends no collection request until the box is tapped`() {
        val host = HostedMenu()
        // Keyboard 43 arrives already collected; switching the preview to 44 sends no uncollect
        // for 43, and the tap collects 44.
        host.menu.onPreviewKeyboard(ComKeyboardEntity(id = 43, keyboard = "a", keyboardattr = "[]", typecode = "1", type = "1", status = 1, isCollection = 1))
        idle()
        host.menu.onPreviewKeyboard(ComKeyboardEntity(id = 44, keyboard = "b", keyboardattr = "[]", typecode = "1", type = "1", status = 1, isCollection = 0))
        idle()
        tap(host.menu.findViewById(R.id.previewimg_collect))
        val collect = idleFor("the collection") { backend.server.calls("addGameKeyCollection.json").firstOrNull() }
        assertEquals("44", collect.params["gameKeyId"])
        assertTrue(backend.server.calls("deleteGameKeyCollection.json").isEmpty())
    }

    @Test
    fun `the disks tab mounts a disk on the session's computer and unmounts another after asking`() {
        // d1 (operatestatus 2) is tapped to mount and d2 (operatestatus 1) to unmount; a size of
        // 100.0 shows as 100GB.
        backend.server.answer("listDiskByCptId.json", """{"status":"1","message":"成功","result":{"alreadyAttachDisk":[
            {"diskid":"d1","diskname":"数据盘1","size":100.0,"operatestatus":"2","remainTimeShow":"3天"},
            {"diskid":"d2","diskname":"数据盘2","size":50.0,"operatestatus":"1","remainTimeShow":"1天"}],"NotalreadyAttachDisk":[]}}""")
        val host = HostedMenu()
        val assets = host.openTab(R.id.menulabby_myasset_rb)
        // Two taps reach the list: the disk tab, then its "my" radio.
        tap(assets.findViewById(R.id.assetlabby_disk_rb))
        tap(assets.findViewById(R.id.disk_my_rb))
        val list = idleFor("my disks") {
            layOut(host.menu)
            assets.findViewById<RecyclerView>(R.id.myasset_disklist)?.takeIf { it.adapter?.itemCount == 2 }
        }
        // The disk list is requested with the session's cptId 3001.
        assertEquals("3001", backend.server.calls("listDiskByCptId.json").last().params["cptId"])
        layOut(list, 1920, 600)
        // row(i) looks the holder up anew on each call, since rows are bound again after the list
        // changes.
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        assertEquals("数据盘1", row(0).findViewById<TextView>(R.id.item_assetdisk_diskname).text.toString())
        assertEquals("100GB", row(0).findViewById<TextView>(R.id.item_assetdisk_size).text.toString())

        tapInRow(list, 0, R.id.item_assetdisk_mount)
        val attach = idleFor("the mount") { backend.server.calls("attachCpt.json").firstOrNull() }
        assertEquals(listOf("d1", "3001"), listOf(attach.params["diskId"], attach.params["cptId"]))
        // The mounted row swaps to an unmount button; each pass lays the list out again so that
        // the changed row gets bound.
        idleUntil("the row shows the disk mounted") { layOut(list, 1920, 600); row(0).findViewById<View>(R.id.item_assetdisk_unmount).visibility == View.VISIBLE }

        tapInRow(list, 1, R.id.item_assetdisk_unmount)
        // Unmounting asks first: no detach request is sent before sure.
        assertTrue(backend.server.calls("detachCpt.json").isEmpty())
        tap(shownDialog().findViewById(R.id.sure))
        val detach = idleFor("the unmount") { backend.server.calls("detachCpt.json").firstOrNull() }
        assertEquals(listOf("d2", "3001"), listOf(detach.params["diskId"], detach.params["cptId"]))
        idleUntil("the row offers mounting again") { layOut(list, 1920, 600); row(1).findViewById<View>(R.id.item_assetdisk_mount).visibility == View.VISIBLE }
    }

    @Test
    fun `own accounts are added to the list and one starts the game on the session's computer`() {
        // The passwords, and account two's name, are given in encoded form, and the requests are
        // checked against these same strings.
        val one = """{"id":5,"accountname":"player1","accountpassword":"cHcx","accountnameshow":"player1"}"""
        val two = """{"id":6,"accountname":"bmV3","accountpassword":"c2VjcmV0","accountnameshow":"new"}"""
        backend.server.answer("listOwnAccount.json", """{"status":"1","message":"成功","result":[$one]}""")
        val host = HostedMenu()
        val assets = host.openTab(R.id.menulabby_myasset_rb)
        tap(assets.findViewById(R.id.gameaccount_self_rb))
        val list = idleFor("my accounts") {
            layOut(host.menu)
            assets.findViewById<RecyclerView>(R.id.selfaccountlist)?.takeIf { it.adapter?.itemCount == 1 }
        }

        // The answer is swapped before adding, so the list read after the add returns both
        // accounts.
        backend.server.answer("listOwnAccount.json", """{"status":"1","message":"成功","result":[$one,$two]}""")
        tap(assets.findViewById(R.id.assetlabby_addaccount))
        val add = shownDialog()
        // "new" and "secret" are typed, and the request is expected to carry them in the encoded
        // form listed in account two, not as typed.
        add.findViewById<EditText>(R.id.addaccount_name_et).setText("new")
        add.findViewById<EditText>(R.id.addaccount_pswd_et).setText("secret")
        tap(add.findViewById(R.id.sure))
        val sent = idleFor("the new account") { backend.server.calls("addOwnAccount.json").firstOrNull() }
        // accountInfoArr is a JSON array inside a string; its first object is the new account, and
        // trim allows whitespace around the encoded values.
        val account = JSON.parseArray(sent.params["accountInfoArr"]).getJSONObject(0)
        assertEquals(listOf("bmV3", "c2VjcmV0"), listOf(account.getString("accountNumber").trim(), account.getString("accountPassword").trim()))
        idleUntil("the list with the new account") { list.adapter?.itemCount == 2 }

        // Row 0's stored name player1 and its encoded password go to upGameByOwnAccount with cptId
        // 3001, just as listOwnAccount returned them.
        tapInRow(list, 0, R.id.accountonekey)
        val start = idleFor("the game started") { backend.server.calls("upGameByOwnAccount.json").firstOrNull() }
        assertEquals(listOf("3001", "player1", "cHcx"), listOf(start.params["cptId"], start.params["userName"], start.params["password"]))
        idleUntil("the menu slides away") { host.menu.visibility == View.GONE }
    }
}
