/*
 * Opens the cloud disk list with Robolectric against the test server from BackendRule and drives
 * each row's actions: mount, unmount, rename, used-space refresh, renew and repair. The default
 * listDisk440.json answer gives three rows: an own mounted disk, an own free disk and a rented
 * one. Tests that need other data read that answer file, change one field with fastjson and
 * register the result before the screen opens. Each action is checked through the dialog it opens,
 * the parameters recorded for its endpoint, or the intent it starts. The tests wait on the main
 * looper between steps, since answers arrive from OkHttp threads.
 */
package net.dalmefen.computers

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import java.io.File
import net.dalmefen.R
import net.dalmefen.activity.disk.DiskActivity
import net.dalmefen.activity.web.WebActivity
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

/**
 * The cloud disks (DiskActivity): the list with each disk's state, mounting on a computer,
 * unmounting, renaming, refreshing the used space and renewing.
 */
@RunWith(RobolectricTestRunner::class)
class DiskTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Every test starts signed in, with the interface data and token that signedIn stores.
     */
    @Before
    fun setUp() = signedIn()

    private fun TextView.shown() = text.toString()

    private fun open(): DiskActivity = Robolectric.buildActivity(DiskActivity::class.java).setup().get()

    /**
     * Waits until the adapter holds at least [count] items, not exactly that many, then lays out
     * the list and returns its rows. Empty-list tests call rows() directly instead, because there
     * the rows are the empty view.
     */
    private fun DiskActivity.disks(count: Int = 3): List<View> {
        val list = findViewById<RecyclerView>(R.id.diskrecyclerview)
        idleUntil("the disks") { (list.adapter?.itemCount ?: 0) >= count }
        return rows(list)
    }

    @Test
    fun `the disks show their use and the actions their state allows`() {
        val rows = open().disks()
        // Own and mounted: unmount and refresh.
        assertEquals("游戏盘", rows[0].findViewById<TextView>(R.id.item_disk_name).shown())
        // The size is shown as used G over total G.
        assertEquals("25.5G/100G", rows[0].findViewById<TextView>(R.id.item_disk_size).shown())
        assertEquals("运行中", rows[0].findViewById<TextView>(R.id.item_disk_states).shown())
        // The mounted disk shows unmount and hides mount, while the free disk in row 1 shows the
        // reverse.
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.item_uninstall).visibility)
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.item_mount).visibility)
        // Refresh of the used space is offered on the mounted disk.
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.item_top_ref).visibility)
        // Own and free: mount.
        assertEquals("未运行", rows[1].findViewById<TextView>(R.id.item_disk_states).shown())
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.item_mount).visibility)
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.item_uninstall).visibility)
        // Rented: the rent mark, and no rename.
        assertEquals(View.VISIBLE, rows[2].findViewById<View>(R.id.rent_state).visibility)
        assertEquals(View.GONE, rows[2].findViewById<View>(R.id.item_disk_rename).visibility)
        assertEquals(View.VISIBLE, rows[2].findViewById<View>(R.id.item_disk_top_rent).visibility)
    }

    @Test
    fun `mounting a free disk on the chosen computer`() {
        val screen = open()
        // Mount is tapped on row 1, the free disk.
        screen.disks()[1].findViewById<View>(R.id.item_mount).performClick()
        // (the loading dialog shows while the computers are asked for: wait for the picker itself)
        val dialog = idleFor("the computers to mount on") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.attachcptlist) != null } }
        // The computers to mount on are requested with the disk's zoneId.
        assertEquals("1002", backend.server.calls("listAttachCpt.json").single().params["zoneId"])
        // The dialog's list is laid out with rows() like the main list, so its rows exist.
        val hosts = rows(dialog.findViewById(R.id.attachcptlist))
        assertEquals("10.0.1.11", hosts[0].findViewById<RadioButton>(R.id.disk_mount_rb).shown())
        // Picks the second computer, whose id is then sent as cptId.
        hosts[1].findViewById<RadioButton>(R.id.disk_mount_rb).performClick()
        idle()
        // The sure button of the picker sends attachCpt.json with the disk id and the chosen
        // computer's id.
        dialog.findViewById<View>(R.id.sure).performClick()
        idleUntil("the mount") { backend.server.calls("attachCpt.json").isNotEmpty() }
        val sent = backend.server.calls("attachCpt.json").single().params
        assertEquals("1002", sent["diskId"])
        assertEquals("1002", sent["cptId"])
        // After a mount the list is requested again, so a second listDisk440.json call is awaited
        // before its state is checked.
        idleUntil("the list read again") { backend.server.calls("listDisk440.json").size >= 2 }
        // The row is read again on each check, because the new answer rebinds the rows.
        idleUntil("the disk shown mounted") { screen.disks()[1].findViewById<TextView>(R.id.item_disk_states).shown() == "运行中" }
        assertEquals(View.VISIBLE, screen.disks()[1].findViewById<View>(R.id.item_uninstall).visibility)
    }

    @Test
    fun `with no computer to mount on, the disk says so`() {
        // With an empty computer list, the mount tap shows a toast instead of the picker.
        backend.server.answer("listAttachCpt.json", "{\"status\":\"1\",\"message\":\"成功\",\"result\":[]}")
        open().disks()[1].findViewById<View>(R.id.item_mount).performClick()
        idleUntil("the toast") { lastToast() == "没有可挂载的云电脑" }
    }

    @Test
    fun `unmounting asks first`() {
        // Row 0 is the mounted disk.
        open().disks()[0].findViewById<View>(R.id.item_uninstall).performClick()
        idle()
        val prompt = ShadowDialog.getLatestDialog()
        // The prompt's confirm button is labelled for unmounting, and nothing is sent before it is
        // tapped.
        assertEquals("确认卸载", prompt.findViewById<TextView>(R.id.sure).shown())
        assertTrue(backend.server.calls("detachCpt.json").isEmpty())
        prompt.findViewById<View>(R.id.sure).performClick()
        idleUntil("the unmount") { backend.server.calls("detachCpt.json").isNotEmpty() }
        val sent = backend.server.calls("detachCpt.json").single().params
        // In the default answer, the disk and the computer it is mounted on are both 1001.
        assertEquals("1001", sent["diskId"])
        assertEquals("1001", sent["cptId"])
    }

    @Test
    fun `renaming, refreshing and renewing a disk`() {
        val screen = open()
        // The list is kept so rows(list) can be called again after each action, since the rename
        // rebinds the rows.
        val list = screen.findViewById<RecyclerView>(R.id.diskrecyclerview)
        screen.disks()[0].findViewById<View>(R.id.item_disk_rename).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.renmae_mysource).text = "存档盘"
        dialog.findViewById<View>(R.id.rename_sure).performClick()
        // The new name shows once the rename has been answered, and the request carries it as
        // name.
        idleUntil("the new name") { rows(list)[0].findViewById<TextView>(R.id.item_disk_name).shown() == "存档盘" }
        assertEquals("存档盘", backend.server.calls("renameDisk.json").single().params["name"])

        rows(list)[0].findViewById<View>(R.id.item_top_ref).performClick()
        // The refresh sends synchronizeDiskUse.json with the disk id.
        idleUntil("the used space read again") { backend.server.calls("synchronizeDiskUse.json").isNotEmpty() }
        assertEquals("1001", backend.server.calls("synchronizeDiskUse.json").single().params["diskId"])

        rows(list)[0].findViewById<View>(R.id.item_buyagain).performClick()
        val started = idleFor("the renew page") { shadowOf(screen).nextStartedActivity }
        assertEquals(WebActivity::class.java.name, started.component?.className)
        // The renew page is a WebActivity whose weburl ends with type 0 and the disk id, while its
        // own "type" extra is "rebuy".
        assertTrue(started.getStringExtra("weburl")!!.endsWith("&type=0&diskid=1001"))
        assertEquals("rebuy", started.getStringExtra("type"))
    }

    @Test
    fun `a disk without a name can be renamed`() {
        // Reads the same answer file the server uses by default and removes the first disk's
        // diskname.
        val disks = JSON.parseObject(File(System.getProperty("backend.dir") ?: "stubs/backend", "data/listDisk440.json").readText())
        disks.getJSONObject("result").getJSONArray("list").getJSONObject(0).remove("diskname")
        backend.server.answer("listDisk440.json", disks.toJSONString())
        open().disks()[0].findViewById<View>(R.id.item_disk_rename).performClick()
        idle()
        // A missing name gives an empty field in the rename dialog.
        assertEquals("", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.renmae_mysource).shown())
    }

    @Test
    fun `without disks the page offers to buy one`() {
        // The answer has an empty list and an empty haveNoDiskPic.
        backend.server.answer("listDisk440.json", "{\"status\":\"1\",\"message\":\"成功\",\"result\":{\"haveNoDiskPic\":\"\",\"list\":[]}}")
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.diskrecyclerview)
        // The empty state is a row holding error_tv, whose label offers to buy, and tapping it
        // opens the shop.
        val empty = idleFor("the empty view") { rows(list).firstNotNullOfOrNull { it.findViewById<TextView>(R.id.error_tv) } }
        assertEquals("去购买", empty.shown())
        empty.performClick()
        val started = idleFor("the shop") { shadowOf(screen).nextStartedActivity }
        assertEquals(WebActivity::class.java.name, started.component?.className)
    }

    @Test
    fun `a disk under repair offers only repair, which reports its result`() {
        val disks = JSON.parseObject(File(System.getProperty("backend.dir") ?: "stubs/backend", "data/listDisk440.json").readText())
        // Setting operatestatus to "-1" puts the first disk under repair.
        disks.getJSONObject("result").getJSONArray("list").getJSONObject(0)["operatestatus"] = "-1"
        backend.server.answer("listDisk440.json", disks.toJSONString())
        val row = open().disks()[0]
        // Under repair, both unmount and mount are hidden, and only repair is shown.
        assertEquals(View.GONE, row.findViewById<View>(R.id.item_uninstall).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.item_mount).visibility)
        val repair = row.findViewById<View>(R.id.item_repair)
        assertEquals(View.VISIBLE, repair.visibility)
        // Repair sends repairDisk.json with the disk id and reports its outcome as a toast.
        repair.performClick()
        idleUntil("the repair toast") { lastToast() == "修复成功" }
        assertEquals("1001", backend.server.calls("repairDisk.json").single().params["diskId"])
    }
}
