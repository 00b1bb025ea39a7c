/*
 * Drives the address list and the address form through Robolectric against the test server held by
 * BackendRule, and each test starts signed in. Each test builds an activity, waits on the main
 * looper with idleUntil or idleFor until the server's answer has reached the views, and then
 * checks what is shown and what was sent. Sent requests are read from backend.server.calls by
 * endpoint name. A test that needs a different answer registers it with backend.server.answer
 * before building the activity, so the first request already gets it. The form opens in edit mode
 * when it gets an AddressEntity as the "address" extra.
 */
package net.dalmefen.computers

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.addaddress.AddAddressActivity
import net.dalmefen.activity.addressmanager.AddressEntity
import net.dalmefen.activity.addressmanager.AddressManagerActivity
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
import org.robolectric.shadows.ShadowDialog

/**
 * The delivery addresses: the list (AddressManagerActivity), choosing one for the store page,
 * and the form (AddAddressActivity) that adds, edits and deletes one.
 */
@RunWith(RobolectricTestRunner::class)
class AddressTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Every test starts with the interface data, token and company id that signedIn stores in
     * LoginManager, and with the caches cleared.
     */
    @Before
    fun setUp() = signedIn()

    private fun TextView.shown() = text.toString()

    /**
     * Waits until the list holds exactly [count] rows, then returns those laid-out rows. If that
     * count never comes, idleUntil fails after its default 15 s.
     */
    private fun AddressManagerActivity.addresses(count: Int): List<View> {
        val list = findViewById<RecyclerView>(R.id.admanager_recyclerview)
        // Both counts are checked because the adapter can hold its items before the RecyclerView
        // has made child views. rows() measures and lays out the list on each call, so its
        // children exist.
        idleUntil("the addresses") { (list.adapter?.itemCount ?: 0) == count && rows(list).size == count }
        return rows(list)
    }

    /** The first TextView under [root] that shows [text]. */
    private fun find(root: View, text: String): View? = when {
        // Matches the whole text exactly, not a prefix or a substring.
        root is TextView && root.text.toString() == text -> root
        // Searches depth-first in child order, so the first match in layout order wins. A group
        // with no children gives null.
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun `the addresses are listed and a tapped one goes back to the page that asked`() {
        // setup() takes the activity through create, start and resume, so the list is requested
        // here. Its answer arrives later on the main looper.
        val screen = Robolectric.buildActivity(AddressManagerActivity::class.java).setup().get()
        // The default address answer gives two rows.
        val rows = screen.addresses(2)
        assertEquals("张三", rows[0].findViewById<TextView>(R.id.item_address_name).shown())
        assertEquals("13800000001", rows[0].findViewById<TextView>(R.id.item_address_phone).shown())
        assertTrue(rows[0].findViewById<TextView>(R.id.item_address_content).shown().endsWith("浙江省杭州市西湖区文三路100号"))
        assertEquals("广东省深圳市南山区科技园1栋", rows[1].findViewById<TextView>(R.id.item_address_content).shown())
        // The add button at the bottom shows while there are addresses. The empty-list test
        // expects it GONE.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.admanager_add_layout).visibility)

        // Tapping a row picks that address. The activity finishes with RESULT_OK and puts the
        // row's AddressEntity under the "address" extra.
        rows[1].performClick()
        // Runs anything the click posted to the main looper before the result is read.
        idle()
        assertTrue(screen.isFinishing)
        val result = shadowOf(screen)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The entity travels as a Serializable extra, and the second row's id is 302.
        assertEquals("302", (result.resultIntent.getSerializableExtra("address") as AddressEntity).id)
    }

    @Test
    fun `without addresses the list offers to add one`() {
        // An empty result array replaces the default answer before the screen is built.
        backend.server.answer("getUserAddress.json", "{\"status\":\"1\",\"message\":\"成功\",\"result\":[]}")
        val screen = Robolectric.buildActivity(AddressManagerActivity::class.java).setup().get()
        // idleUntilAnswered also waits until OkHttp has no queued or running call, then idles once
        // more. That way the empty view the answer produces is already in the list when the rows
        // are read.
        idleUntilAnswered("the answer") { backend.server.calls("getUserAddress.json").isNotEmpty() && screen.findViewById<View>(R.id.admanager_add_layout).visibility == View.GONE }
        val list = screen.findViewById<RecyclerView>(R.id.admanager_recyclerview)
        // The empty state is a row of the RecyclerView, so it is looked for among the laid-out
        // rows.
        val add = idleFor("the empty view") { rows(list).firstNotNullOfOrNull { it.findViewById<View>(R.id.add_address_empty) } }
        add.performClick()
        // nextStartedActivity pops the recorded intent, and only its target class is checked.
        assertEquals(AddAddressActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun `the form checks each field, then saves the new address`() {
        val form = Robolectric.buildActivity(AddAddressActivity::class.java).setup().get()
        // The same save button is tapped after each field is filled in. Each time the toast names
        // the first missing or wrong field, in form order: name, phone, area.
        val save = form.findViewById<View>(R.id.addaddress_save)
        save.performClick()
        assertEquals("请输入收货人", lastToast())
        // Lets 500 ms pass. The tapped button stays disabled for 400 ms, so an earlier second tap
        // would be ignored.
        pass()
        form.findViewById<EditText>(R.id.addaddress_name).setText("王五")
        // A seven-digit number is rejected as a phone number.
        form.findViewById<EditText>(R.id.addaddress_phone).setText("1380000")
        save.performClick()
        assertEquals("请输入正确的手机号", lastToast())
        pass()
        form.findViewById<EditText>(R.id.addaddress_phone).setText("13800000003")
        save.performClick()
        assertEquals("请选择所在地区", lastToast())
        pass()

        // The area comes from the picker: its first province, city and district.
        form.findViewById<View>(R.id.addaddress_select).performClick()
        idle()
        // The picker's confirm button is found by its label inside the dialog's decor view,
        // searched with find().
        find(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        // Confirming without scrolling picks the first province, city and district, which are
        // joined with spaces.
        assertEquals("北京市 北京市 东城区", form.findViewById<TextView>(R.id.addaddress_area).shown())
        form.findViewById<EditText>(R.id.addaddress_detail).setText("长安街1号")
        save.performClick()
        idleUntil("the address saved") { form.isFinishing }
        // single() also asserts that exactly one add request was sent.
        val sent = backend.server.calls("addAddress.json").single().params
        // A new address is sent with an empty id. The refusal test on an opened address sends its
        // existing id, 301.
        assertEquals("", sent["id"])
        assertEquals("王五", sent["username"])
        assertEquals("北京市", sent["province"])
        assertEquals("东城区", sent["area"])
        assertEquals("长安街1号", sent["detailedAddress"])
        // The default toggle was left alone, so isdefault goes out as "0".
        assertEquals("0", sent["isdefault"])
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
    }

    @Test
    fun `an address opened for editing shows its fields and can be deleted`() {
        // Passing this entity as the "address" extra opens the form in edit mode, with its fields
        // filled in.
        val address = AddressEntity().apply {
            id = "301"; username = "张三"; phone = "13800000001"; province = "浙江省"; city = "杭州市"
            area = "西湖区"; detailedaddress = "文三路100号"; isdefault = "1"
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), AddAddressActivity::class.java).putExtra("address", address)
        val form = Robolectric.buildActivity(AddAddressActivity::class.java, intent).setup().get()
        assertEquals("编辑收货地址", form.findViewById<TextView>(R.id.top_title).shown())
        assertEquals("浙江省 杭州市 西湖区", form.findViewById<TextView>(R.id.addaddress_area).shown())
        // An isdefault of "1" shows as the default toggle checked.
        assertTrue(form.findViewById<android.widget.ToggleButton>(R.id.addaddress_setdefault).isChecked)
        // In edit mode the top bar's menu text is the delete action.
        val delete = form.findViewById<TextView>(R.id.top_menu_tv)
        assertEquals(View.VISIBLE, delete.visibility)
        // Delete first opens a confirmation dialog. Only its sure button sends the request.
        delete.performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).performClick()
        idleUntil("the delete sent") { backend.server.calls("deleteUserAddress.json").isNotEmpty() }
        // The delete request carries the opened address's id.
        assertEquals("301", backend.server.calls("deleteUserAddress.json").single().params["id"])
    }

    @Test
    fun `a delete the server refuses keeps the form open with its reason`() {
        // The server refuses with status "0" and a message. The form shows that message as a toast
        // and does not finish.
        backend.server.answer("deleteUserAddress.json", "{\"status\":\"0\",\"message\":\"该地址正在使用\"}")
        val address = AddressEntity().apply {
            id = "301"; username = "张三"; phone = "13800000001"; province = "浙江省"; city = "杭州市"
            area = "西湖区"; detailedaddress = "文三路100号"; isdefault = "0"
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), AddAddressActivity::class.java).putExtra("address", address)
        val form = Robolectric.buildActivity(AddAddressActivity::class.java, intent).setup().get()
        form.findViewById<TextView>(R.id.top_menu_tv).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).performClick()
        idleUntil("the refusal") { lastToast() == "该地址正在使用" }
        assertTrue(!form.isFinishing)
    }

    @Test
    fun `an address the server refuses stays open with its reason`() {
        // The same refusal shape, this time for saving.
        backend.server.answer("addAddress.json", "{\"status\":\"0\",\"message\":\"该地区暂不支持配送\"}")
        val address = AddressEntity().apply {
            id = "301"; username = "张三"; phone = "13800000001"; province = "浙江省"; city = "杭州市"
            area = "西湖区"; detailedaddress = "文三路100号"; isdefault = "0"
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), AddAddressActivity::class.java).putExtra("address", address)
        val form = Robolectric.buildActivity(AddAddressActivity::class.java, intent).setup().get()
        // Every field is already filled from the entity, so saving needs no input.
        form.findViewById<View>(R.id.addaddress_save).performClick()
        idleUntil("the refusal") { lastToast() == "该地区暂不支持配送" }
        // Saving an opened address sends its existing id.
        assertEquals("301", backend.server.calls("addAddress.json").single().params["id"])
        assertTrue(!form.isFinishing)
    }
}
