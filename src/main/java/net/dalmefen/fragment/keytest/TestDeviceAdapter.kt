/*
 * Binds each test device to a row using its name, type and role.
 */
package net.dalmefen.fragment.keytest

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class TestDeviceAdapter(datas: List<TestDeviceEntity>) : BaseQuickAdapter<TestDeviceEntity, BaseViewHolder>(R.layout.item_testdevice, datas) {
    override fun convert(helper: BaseViewHolder?, item: TestDeviceEntity?) {
        helper?.setText(R.id.devicename, item?.name)
        // type 1: controller, type 0: keyboard
        helper?.setImageResource(
            R.id.deviceimg,
            if (item?.type == 1) R.mipmap.ic_test_controller else R.mipmap.ic_test_keyboard
        )
        // A roleType of 0 checks primary and 1 checks deputy, while 2 or null leaves both
        // unchecked.
        helper?.setChecked(R.id.testdevice_primary, item?.roleType == 0)
        helper?.setChecked(R.id.testdevice_deputy, item?.roleType == 1)
        // The setGone flag means visible: type 1 shows the role layout and type 0 shows the
        // connected label.
        helper?.setGone(R.id.testdevicerblayout, item?.type == 1)
        helper?.setGone(R.id.connectedtv, item?.type == 0)
        // Taps on these three views reach the adapter's child click listener, which tells them
        // apart by view id.
        helper?.addOnClickListener(R.id.testdevice_deputy)
        helper?.addOnClickListener(R.id.testdevice_primary)
        helper?.addOnClickListener(R.id.textdevice_start)
    }
}
