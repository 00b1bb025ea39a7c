/*
 * Handles a bind-device change from the lobby panel by logging it and passing type and device id
 * to ExternalDeviceManager. It calls checkMenuSetVController on the settings listener only for
 * Consts.DEVICEID_VGAMECONTROLLER.
 */
package net.dalmefen.view.cusconnectlobby

import net.dalmefen.application.Consts
import net.dalmefen.application.ExternalDeviceManager
import net.dalmefen.utils.LogUtil

internal class BindDeviceChange(private val panel: NewKeyboardLobbyPanel) : (Int, Int) -> Unit {
    override fun invoke(type: Int, deviceId: Int) {
        LogUtil.i(panel.TAG, "type:$type  deviceId:$deviceId")
        ExternalDeviceManager.changeBindDevice(type, deviceId)
        if (deviceId == Consts.DEVICEID_VGAMECONTROLLER) {
            panel.settingListener?.checkMenuSetVController()
        }
    }
}
