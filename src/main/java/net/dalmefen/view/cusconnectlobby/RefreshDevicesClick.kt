/*
 * Click handler that puts a refreshing status text into the peripheral refresh label and then asks
 * ExternalDeviceManager to reload external devices.
 */
package net.dalmefen.view.cusconnectlobby

import android.view.View
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.application.ExternalDeviceManager

internal class RefreshDevicesClick(private val panel: NewKeyboardLobbyPanel) : (View) -> Unit {
    override fun invoke(it: View) {
        panel.findViewById<TextView>(R.id.peripheral_refstatus).text = "刷新中"
        ExternalDeviceManager.reloadExternalDevices()
    }
}
