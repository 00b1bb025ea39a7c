/*
 * Declares the requests a key-test presenter makes: recommended peripherals by page, peripheral
 * videos by page, and submitting detected peripherals.
 */
package net.dalmefen.fragment.keytest

import net.dalmefen.base.BasePresenter
import net.dalmefen.view.DeviceInfoEntity

interface KeyTestPresenter : BasePresenter<KeyTestView> {
    /**
     * 获取推荐外设
     */
    fun recommendPeripheral(page: Int, pageSize: String)

    fun peripheralVideoList(page:Int,pageSize:Int)

    fun submitPeripheral(cptId: String?, peripheralList: List<DeviceInfoEntity>)
}
