/*
 * Opens the cloud manager, the host configuration and the rename screen with Robolectric against
 * the test server from BackendRule. Before each test, setUp signs in and sets the LoginManager
 * values the manager's header reads. Each test waits on the main looper for the server's answers
 * to reach the views. It then checks texts, visibility and enabled state, reads started intents
 * with nextStartedActivity, and reads sent parameters from backend.server.calls by endpoint. The
 * host configuration and rename screens take their input only from Intent extras built in the
 * test.
 */
package net.dalmefen.computers

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.cloudmanager.CloudManagerActivity
import net.dalmefen.activity.disk.DiskActivity
import net.dalmefen.activity.hostconfig.HostConfigActivity
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.activity.mynetdisk.NetDiskActivity
import net.dalmefen.activity.sourcedetailoption.ModifNameActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.mysources.CptConfigMapBean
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

/**
 * The cloud resource manager (CloudManagerActivity) and the computer's own pages it leads to:
 * the host configuration (HostConfigActivity) and renaming (ModifNameActivity).
 */
@RunWith(RobolectricTestRunner::class)
class CloudManagerTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        signedIn()
        LoginManager.cloudCoin = 0
        // The time is read as minutes. 125 minutes is 2 h 5 min, shown as 2小时5分钟 in the first
        // test.
        LoginManager.time = "125"
    }

    private fun TextView.shown() = text.toString()

    /**
     * setup() takes the activity through to resumed, and its requests are answered later on the
     * main looper.
     */
    private fun open(): CloudManagerActivity = Robolectric.buildActivity(CloudManagerActivity::class.java).setup().get()

    @Test
    fun `the manager shows the time left, the computers running and the disk space`() {
        val screen = open()
        // This is checked right after setup with no wait, because it comes from LoginManager.time.
        assertEquals("2小时5分钟", screen.findViewById<TextView>(R.id.cloudmanager_yunbi_count).shown())
        // The running count comes from the server's answer, so the test waits for it. The default
        // answer has two computers running.
        idleUntil("the computers") { screen.findViewById<TextView>(R.id.cloudmanager_cpcount).shown() == "运行中（2）" }
        assertEquals("2台正在运行", screen.findViewById<TextView>(R.id.cloudmanager_cp_state_count).shown())
        // With computers running, the running button shows and the buy button is hidden. The empty
        // test expects the reverse.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cloudmanager_cp_runningbtn).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cloudmanager_cp_connectbtn).visibility)
        // Space is shown as used/total GB. 37.8 of 100 gives progress 37, so the fraction is cut
        // off, not rounded.
        idleUntil("the space") { screen.findViewById<TextView>(R.id.cloudmanager_hboxcount).shown() == "我的空间：37.8/100.0GB" }
        assertEquals(37, screen.findViewById<ProgressBar>(R.id.cloudmanager_capprogress).progress)

        // Each click records one started intent, and nextStartedActivity pops them in order. So
        // the three targets line up with the three views.
        val opened = listOf(R.id.cloudmanager_cp_ll, R.id.cloudmanager_disk_detail, R.id.cloudmanager_hbox_manager).map {
            screen.findViewById<View>(it).performClick()
            shadowOf(screen).nextStartedActivity.component?.className
        }
        assertEquals(listOf(MyComputersActivity::class.java.name, DiskActivity::class.java.name, NetDiskActivity::class.java.name), opened)
    }

    @Test
    fun `with nothing running the manager offers to buy a computer`() {
        // An empty result means no computer is running, which switches the card to its buy state.
        backend.server.answer("getUseCurrentCpt.json", "{\"status\":\"1\",\"message\":\"成功\",\"result\":[]}")
        val screen = open()
        idleUntil("the answer") { screen.findViewById<TextView>(R.id.cloudmanager_cpcount).shown() == "运行中（0）" }
        assertEquals("暂无运行主机", screen.findViewById<TextView>(R.id.cloudmanager_cp_state_count).shown())
        val buy = screen.findViewById<View>(R.id.cloudmanager_cp_connectbtn)
        assertEquals(View.VISIBLE, buy.visibility)
        buy.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(WebActivity::class.java.name, started.component?.className)
        // The shop page is a WebActivity whose weburl carries the purchase source.
        assertTrue(started.getStringExtra("weburl")!!.contains("appsource=mine_resource_purchase"))
    }

    @Test
    fun `the host configuration shows the hardware and offers an upgrade only when allowed`() {
        val config = CptConfigMapBean().apply { cpu = "8"; mem = "16"; disk = "200"; pci = "RTX3060"; system = "Windows 10" }
        // Each call builds a new screen with the same config and computer id, changing only
        // updatestatus and shareFlag.
        fun open(status: String, share: String) = Robolectric.buildActivity(HostConfigActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), HostConfigActivity::class.java)
                .putExtra("config", config).putExtra("userCptId", "2101")
                .putExtra("updatestatus", status).putExtra("shareFlag", share)).setup().get()

        val screen = open("1", "1")
        // Units are added to the raw values: "8" becomes 8vcpus, "16" becomes 16GB, and the
        // graphics card gets 显卡.
        assertEquals("8vcpus", screen.findViewById<TextView>(R.id.host_cpu_tv).shown())
        assertEquals("16GB", screen.findViewById<TextView>(R.id.host_mem_tv).shown())
        assertEquals("RTX3060显卡", screen.findViewById<TextView>(R.id.host_pci_tv).shown())
        assertEquals("Windows 10", screen.findViewById<TextView>(R.id.host_sys_tv).shown())
        val upgrade = screen.findViewById<View>(R.id.host_update_tv)
        assertTrue(upgrade.isEnabled)
        upgrade.performClick()
        // The tap first sends cptUpCheck.json with the computer id. The web page is started once
        // that check is answered, so the test waits for it.
        val started = idleFor("the upgrade page") { shadowOf(screen).nextStartedActivity }
        assertEquals(WebActivity::class.java.name, started.component?.className)
        assertEquals("2101", backend.server.calls("cptUpCheck.json").single().params["userCptId"])

        // Of the three cases, only updatestatus "1" with shareFlag "1" enables the upgrade.
        // Changing either one disables it.
        assertFalse(open("1", "2").findViewById<View>(R.id.host_update_tv).isEnabled)
        assertFalse(open("0", "1").findViewById<View>(R.id.host_update_tv).isEnabled)
    }

    @Test
    fun `renaming a computer sends the name and closes`() {
        // The computer to rename comes only from the cptId extra.
        val screen = Robolectric.buildActivity(ModifNameActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ModifNameActivity::class.java).putExtra("cptId", "1001")).setup().get()
        val name = screen.findViewById<TextView>(R.id.modifname_content)
        val sure = screen.findViewById<TextView>(R.id.top_menu_tv)
        assertEquals("确定", sure.shown())
        // A name made only of spaces leaves confirm disabled.
        name.text = "   "
        pass() // the field's changes reach the confirm action after a 400 ms debounce
        assertFalse(sure.isEnabled)
        name.text = "游戏主机"
        pass()
        assertTrue(sure.isEnabled)
        sure.performClick()
        // The screen closes once the rename is answered, and the request carries the id and the
        // new name.
        idleUntil("the rename") { screen.isFinishing }
        val sent = backend.server.calls("updateCptName.json").single().params
        assertEquals("1001", sent["cptId"])
        assertEquals("游戏主机", sent["cptName"])
    }
}
