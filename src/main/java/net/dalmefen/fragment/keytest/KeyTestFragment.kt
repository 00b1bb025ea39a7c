/*
 * Lists the physical input devices found through InputDevice, together with recommended goods and
 * videos fetched once from the presenter. loadDevices rebuilds the device rows on view creation
 * and on each resume, and reports the devices whenever there are any. Tapping a row's first or
 * second button rebinds that controller through ExternalDeviceManager and then reloads the rows.
 * The start button opens KeyboardTestActivity. Each presenter callback replaces its adapter's
 * data, so a null reply empties that list.
 */
package net.dalmefen.fragment.keytest

import android.os.Bundle
import android.view.InputDevice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R
import net.dalmefen.activity.keytest.KeyboardTestActivity
import net.dalmefen.application.ExternalDeviceManager
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.keyboard.GoodsListBean
import net.dalmefen.fragment.keyboard.KeyBoardGoodsBean
import net.dalmefen.fragment.keyboard.KeyBoardPeriperaldapter
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.DeviceInfoEntity

import org.jetbrains.anko.support.v4.intentFor

/**
 * 外设测试: the first tab of "my keyboards". It lists the keyboards, mice and game controllers
 * that are plugged in (a controller can be made the first or second controller), opens the key test
 * for one of them, reports them with submitPeripheral, and shows recommended peripherals and
 * peripheral videos.
 */
class KeyTestFragment : BaseFragment<KeyTestView, KeyTestPresenter>(), KeyTestView {

    companion object {
        @JvmStatic
        fun newInstance() = KeyTestFragment()
    }

    override var presenter: KeyTestPresenter = KeyTestPresenterImpl()
    /**
     * The three adapters live as long as the fragment and are set on the RecyclerViews of each
     * newly created view.
     */
    private val deviceAdapter = TestDeviceAdapter(mutableListOf())
    private val goodsAdapter = KeyBoardPeriperaldapter(mutableListOf())
    private val videosAdapter = VideosAdapter(mutableListOf())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_keytest, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        deviceAdapter.setOnItemChildClickListener { adapter, child, position ->
            val device = adapter.data[position] as TestDeviceEntity
            when (child.id) {
                // A controller made first or second takes that place among the bound controllers.
                R.id.testdevice_primary -> {
                    // The rows are rebuilt afterwards so that each controller's role is read again
                    // from the stored order.
                    ExternalDeviceManager.changeBindDevice(1, device.deviceId)
                    loadDevices()
                }
                R.id.testdevice_deputy -> {
                    ExternalDeviceManager.changeBindDevice(2, device.deviceId)
                    loadDevices()
                }
                // Only controllers (type 1) pass their device id as "controllerId"; keyboards and
                // mice open the test without an extra.
                R.id.textdevice_start -> startActivity(
                    if (device.type == 1) intentFor<KeyboardTestActivity>("controllerId" to device.deviceId)
                    else intentFor<KeyboardTestActivity>()
                )
            }
        }
        goodsAdapter.setOnItemChildClickListener { adapter, _, position ->
            val goods = adapter.data[position] as GoodsListBean
            if (!goods.clickjumpurl.isNullOrBlank()) {
                startWebActivity(goods.clickjumpurl, requireContext())
            }
        }
        view.findViewById<RecyclerView>(R.id.keytest_devicelist).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = deviceAdapter
        }
        view.findViewById<RecyclerView>(R.id.keytest_goodslist).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = goodsAdapter
        }
        view.findViewById<RecyclerView>(R.id.keytest_videolist).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = videosAdapter
        }
        loadDevices()
        // Only the first page is requested, with 10 items for goods and for videos; this screen
        // does no paging.
        presenter.recommendPeripheral(1, "10")
        presenter.peripheralVideoList(1, 10)
    }

    override fun onResume() {
        super.onResume()
        // Devices plugged in or removed while the screen was away show up on return. The first
        // showing therefore loads twice, once from onViewCreated and once here.
        if (view != null) loadDevices()
    }

    /**
     * Game controllers are type 1 and keyboards and mice type 0. A controller's role comes from the
     * stored order of bound controllers ("first,second").
     */
    private fun loadDevices() {
        // Example: "5,7" gives [5, 7]. A piece that does not parse becomes -1, which keeps the
        // positions of the others, and an empty stored string gives [-1].
        val order = LoginManager.lastControllerConnectOrder.split(",").map { it.trim().toIntOrNull() ?: -1 }
        // getDevice can return null for a device removed between the two calls, and mapNotNull
        // drops it. Virtual devices are filtered out.
        val devices = InputDevice.getDeviceIds().toList().mapNotNull { InputDevice.getDevice(it) }
            .filter { !it.isVirtual }
            .mapNotNull { device ->
                val sources = device.sources
                when {
                    // Source flags are compared against the whole constant. Controllers are tested
                    // first, so a gamepad that also reports keys is listed as a controller. Its
                    // role is 0 for the first id in the order, 1 for the second, and 2 otherwise.
                    // Example: with order [5, 7], device 7 gets 1 and device 9 gets 2.
                    sources and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD ||
                            sources and InputDevice.SOURCE_JOYSTICK == InputDevice.SOURCE_JOYSTICK ->
                        TestDeviceEntity(device.id, 1, device.name, when (device.id) {
                            order.getOrNull(0) -> 0
                            order.getOrNull(1) -> 1
                            else -> 2
                        })
                    // Only alphabetic keyboards and mice are kept. Devices that have only
                    // non-alphabetic keys fall through to null and are left out.
                    device.keyboardType == InputDevice.KEYBOARD_TYPE_ALPHABETIC ||
                            sources and InputDevice.SOURCE_MOUSE == InputDevice.SOURCE_MOUSE ->
                        TestDeviceEntity(device.id, 0, device.name)
                    else -> null
                }
            }
        deviceAdapter.setNewData(devices)
        if (devices.isNotEmpty()) {
            // Each device is sent as its name and its type as "1" or "0". This runs on every load
            // that finds devices, so every resume sends again.
            presenter.submitPeripheral(null, devices.map { DeviceInfoEntity(it.name, it.type.toString()) })
        }
    }

    override fun showkeyboardperpearl(goods: KeyBoardGoodsBean) {
        goodsAdapter.setNewData(goods.goodsList ?: listOf())
    }

    override fun showPeriPherVideoList(data: MutableList<NewTiktokBean>?) {
        videosAdapter.setNewData(data ?: mutableListOf())
    }
}
