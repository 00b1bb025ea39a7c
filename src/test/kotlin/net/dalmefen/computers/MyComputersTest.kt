/*
 * Checks the owned-computers screens under Robolectric. MySourcesFragment is hosted in a bare
 * activity, and its list is awaited until it has three rows and the list request has been made
 * twice. Each test then clicks row buttons and checks row views, dialogs, toasts, started
 * activities and the params the fake backend recorded. The backend's data gives row 0 a running
 * computer, row 1 one in error and row 2 an expired one, and every test relies on that order.
 * Rebooting and restoring are read off the current rows, while hosting a fresh fragment reads the
 * list again and shows what the backend still reports.
 */
package net.dalmefen.computers

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.activity.webrtcconnect.WebRtcConnectActivity
import net.dalmefen.fragment.mysources.MySourcesFragment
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
import org.robolectric.shadows.ShadowDialog

/**
 * "My computers" (MyComputersActivity) and its owned-resources page (MySourcesFragment): the list
 * of monthly computers with the actions their state allows, rename, reboot, repair and connect.
 */
@RunWith(RobolectricTestRunner::class)
class MyComputersTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /**
     * Reads the shown text as a String for comparison.
     */
    private fun TextView.shown() = text.toString()

    /**
     * Each call builds a new host activity and a new fragment, so calling it again forces a fresh
     * read of the list from the backend.
     */
    private fun hostSources(): MySourcesFragment {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MySourcesFragment.newInstance()
        // commitNow attaches the fragment synchronously, so requireView works as soon as this
        // returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun listed(fragment: MySourcesFragment): List<View> {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.mysources_rl)
        // The list is asked for twice (view created, resumed): a later answer would replace the rows.
        idleUntilAnswered("the owned computers") { (list.adapter?.itemCount ?: 0) >= 3 && backend.server.calls("getUseMonthCpt.json").size >= 2 }
        // The backend counts calls for the whole test, so on any later listed() the second
        // condition already holds and only the three-row condition is waited on.
        return rows(list)
    }

    @Test
    fun `my computers opens on the page asked for, with the buy menu on the owned page`() {
        // currentItem is passed as the String "1", which must select the second page, the owned
        // computers.
        val intent = Intent(RuntimeEnvironment.getApplication(), MyComputersActivity::class.java).putExtra("currentItem", "1")
        val controller = Robolectric.buildActivity(MyComputersActivity::class.java, intent).setup()
        val screen = controller.get()
        val pager = screen.findViewById<ViewPager>(R.id.mycomputer_viewpager)
        // Pages exist only once the pager has an adapter, so the count and current item are read
        // after this wait.
        idleUntil("the pages") { pager.adapter != null }
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        // The top menu reads 购买 and is visible while the owned page is current, and moving to page
        // 0 hides it.
        val menu = screen.findViewById<TextView>(R.id.top_menu_tv)
        assertEquals("购买", menu.shown())
        assertEquals(View.VISIBLE, menu.visibility)
        // mySourcesFragment is the activity's reference to its owned page, which is non-null by
        // now because the pager is set up.
        val owned = screen.mySourcesFragment!!
        assertEquals("我的云电脑", listed(owned)[0].findViewById<TextView>(R.id.item_mysources_name).shown())

        pager.currentItem = 0
        idle()
        assertEquals(View.GONE, menu.visibility)
        pager.currentItem = 1
        idle()
        menu.performClick()
        // The buy menu opens WebActivity, polled for because it does not start within the click
        // itself.
        val started = idleFor("the buy page") { shadowOf(screen).nextStartedActivity }
        assertEquals(WebActivity::class.java.name, started.component?.className)
        // Taking the activity through pause, stop and destroy runs its teardown inside the test.
        controller.pause().stop().destroy()
    }

    @Test
    fun `each computer's state decides the actions it offers`() {
        val rows = listed(hostSources())
        // Running: every action is open.
        assertEquals("运行中", rows[0].findViewById<TextView>(R.id.item_mysources_states).shown())
        assertTrue(rows[0].findViewById<View>(R.id.item_mysource_connect).isEnabled)
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.item_mysources_calltv).visibility)
        // In error: the service number shows, connect and repair are closed, reboot stays.
        assertEquals("异常", rows[1].findViewById<TextView>(R.id.item_mysources_states).shown())
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.item_mysources_calltv).visibility)
        assertFalse(rows[1].findViewById<View>(R.id.item_mysource_connect).isEnabled)
        assertFalse(rows[1].findViewById<View>(R.id.item_mysource_repair).isEnabled)
        assertTrue(rows[1].findViewById<View>(R.id.item_mysource_again).isEnabled)
        // Expired: only renewing is left.
        assertEquals("已超时", rows[2].findViewById<TextView>(R.id.item_mysources_states).shown())
        assertEquals(View.VISIBLE, rows[2].findViewById<View>(R.id.item_mysource_overbuy).visibility)
        // The expired row hides connect entirely, while the error row only disables it.
        assertEquals(View.GONE, rows[2].findViewById<View>(R.id.item_mysource_connect).visibility)
    }

    @Test
    fun `renaming a computer sends the typed name and shows it`() {
        val fragment = hostSources()
        val rows = listed(fragment)
        rows[0].findViewById<View>(R.id.item_mysource_rename).performClick()
        idle()
        // The rename dialog is the latest dialog shown, and its EditText and confirm button are
        // read from it.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.renmae_mysource).setText("游戏主机")
        // Confirming sends updateCptName.json, and the row changes only once the answer is
        // applied, so the test waits on the row's text.
        dialog.findViewById<View>(R.id.rename_sure).performClick()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.mysources_rl)
        idleUntil("the new name") { rows(list)[0].findViewById<TextView>(R.id.item_mysources_name).shown() == "游戏主机" }
        val sent = backend.server.calls("updateCptName.json").single().params
        // cptId 1001 is the first row's computer id. The same value is sent again as zoneId when
        // rebooting.
        assertEquals("1001", sent["cptId"])
        assertEquals("游戏主机", sent["cptName"])
        // A successful rename closes the dialog and shows 修改成功 as a toast.
        assertFalse(dialog.isShowing)
        assertEquals("修改成功", lastToast())
    }

    @Test
    fun `rebooting marks the computer as rebooting until the list is read again`() {
        val fragment = hostSources()
        listed(fragment)[0].findViewById<View>(R.id.item_mysource_again).performClick()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.mysources_rl)
        // The row turns to 重启中 after restartVM.json is answered, and its connect button stays
        // disabled while it shows that state.
        idleUntil("the rebooting state") { rows(list)[0].findViewById<TextView>(R.id.item_mysources_states).shown() == "重启中" }
        val sent = backend.server.calls("restartVM.json").single().params
        assertEquals("1001", sent["cptId"])
        assertEquals("1001", sent["zoneId"])
        assertFalse(rows(list)[0].findViewById<View>(R.id.item_mysource_connect).isEnabled)
        // The restart is over by the next read of the list.
        val again = listed(hostSources())[0]
        assertEquals("运行中", again.findViewById<TextView>(R.id.item_mysources_states).shown())
        assertTrue(again.findViewById<View>(R.id.item_mysource_connect).isEnabled)
    }

    @Test
    fun `repairing reports the server's verdict`() {
        val fragment = hostSources()
        listed(fragment)[0].findViewById<View>(R.id.item_mysource_repair).performClick()
        idleUntil("the repair toast") { lastToast() == "修复成功" }
        // Repair is keyed by userCptId 2101, which differs from the cptId 1001 used for rename and
        // reboot.
        assertEquals("2101", backend.server.calls("repairHost.json").single().params["userCptId"])

        // From here repairHost.json answers with status 0, and the toast must show the server's
        // message instead of the success text.
        backend.server.answer("repairHost.json", "{\"status\":\"0\",\"message\":\"修复失败\"}")
        listed(fragment)[0].findViewById<View>(R.id.item_mysource_repair).performClick()
        idleUntil("the failure toast") { lastToast() == "修复失败" }
    }

    @Test
    fun `connecting opens the stream, and a computer held elsewhere asks first`() {
        val fragment = hostSources()
        listed(fragment)[0].findViewById<View>(R.id.item_mysource_connect).performClick()
        val started = idleFor("the stream") { shadowOf(fragment.requireActivity()).nextStartedActivity }
        assertEquals(WebRtcConnectActivity::class.java.name, started.component?.className)
        assertEquals("2101", backend.server.calls("reconnect.json").single().params["userCptId"])

        // Status 6 with this message makes the fragment ask in a dialog instead of starting the
        // stream.
        backend.server.answer("reconnect.json", "{\"status\":\"6\",\"message\":\"该电脑正在其他设备上使用\"}")
        listed(fragment)[0].findViewById<View>(R.id.item_mysource_connect).performClick()
        val prompt = idleFor("the other-terminal prompt") {
            // The latest dialog counts only while it is showing and carries the server's message,
            // so another dialog shown meanwhile doesn't end the wait.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.content)?.text?.toString() == "该电脑正在其他设备上使用" }
        }
        prompt.findViewById<View>(R.id.sure).performClick()
        // Confirming the prompt doesn't connect straight away: a repairHost.json request must
        // follow.
        idleUntil("the repair before connecting") { backend.server.calls("repairHost.json").isNotEmpty() }
    }

    @Test
    fun `restoring asks first, then marks the computer as restoring until the list is read again`() {
        val fragment = hostSources()
        listed(fragment)[0].findViewById<View>(R.id.item_mysource_close_rl).performClick()
        idle()
        // The restore prompt's confirm reads 继续重装, and nothing is sent to restoreVm.json until it
        // is pressed.
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("继续重装", prompt.findViewById<TextView>(R.id.sure).shown())
        assertTrue(backend.server.calls("restoreVm.json").isEmpty())
        prompt.findViewById<View>(R.id.sure).performClick()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.mysources_rl)
        // After confirming, the row shows 恢复中 with connect disabled. A fresh fragment still reads
        // 运行中 from the backend.
        idleUntil("the restoring state") { rows(list)[0].findViewById<TextView>(R.id.item_mysources_states).shown() == "恢复中" }
        assertEquals("1001", backend.server.calls("restoreVm.json").single().params["cptId"])
        assertFalse(rows(list)[0].findViewById<View>(R.id.item_mysource_connect).isEnabled)
        assertEquals("运行中", listed(hostSources())[0].findViewById<TextView>(R.id.item_mysources_states).shown())
    }

    @Test
    fun `upgrading, renewing and calling the service open their pages`() {
        val fragment = hostSources()
        val host = shadowOf(fragment.requireActivity())
        listed(fragment)[0].findViewById<View>(R.id.item_mysource_update).performClick()
        val upgrade = idleFor("the upgrade page") { host.nextStartedActivity }
        assertEquals(WebActivity::class.java.name, upgrade.component?.className)
        // The upgrade URL must carry cloudupgrade2101, and 2101 matches the userCptId that
        // cptUpCheck.json is checked for just below.
        assertTrue(upgrade.getStringExtra("weburl")!!.contains("cloudupgrade2101"))
        assertEquals("2101", backend.server.calls("cptUpCheck.json").single().params["userCptId"])

        // Renewing is offered on the expired row, index 2.
        listed(fragment)[2].findViewById<View>(R.id.item_mysource_overbuy).performClick()
        val renew = idleFor("the renew page") { host.nextStartedActivity }
        // The renew URL for the expired row ends with its mirrorId 503 and its userCptId 2103.
        assertTrue(renew.getStringExtra("weburl")!!.endsWith("&mirrorId=503&userCptId=2103"))

        // The error row's service number opens the dialer with ACTION_DIAL and a tel: URI, so
        // nothing is called without the user.
        listed(fragment)[1].findViewById<View>(R.id.item_mysources_calltv).performClick()
        val call = idleFor("the dialer") { host.nextStartedActivity }
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:4000001002", call.dataString)
    }

    @Test
    fun `the server's word on a computer reloads the list and tells the user`() {
        val fragment = hostSources()
        listed(fragment)
        val app = RuntimeEnvironment.getApplication()
        // The count before the broadcast lets the wait notice a new read, since recorded calls
        // accumulate over the test.
        val before = backend.server.calls("getUseMonthCpt.json").size
        // A changeVM broadcast whose message is a cptId and whose restarttype is 1 must reread the
        // list and toast 重启成功.
        app.sendBroadcast(Intent("changeVM").putExtra("message", "1001").putExtra("restarttype", "1"))
        idleUntil("the rebooted computer read again") { backend.server.calls("getUseMonthCpt.json").size > before }
        assertEquals("重启成功", lastToast())

        val again = backend.server.calls("getUseMonthCpt.json").size
        // A changeVM broadcast carrying upConfig shows that text as the toast and also rereads the
        // list.
        app.sendBroadcast(Intent("changeVM").putExtra("upConfig", "配置升级完成"))
        idleUntil("the list read again") { backend.server.calls("getUseMonthCpt.json").size > again }
        assertEquals("配置升级完成", lastToast())
    }
}
