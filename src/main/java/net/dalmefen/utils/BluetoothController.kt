package net.dalmefen.utils

import android.content.Context

/**
 * A paired Bluetooth game controller that the stream's rumble is forwarded to. The controller's
 * own rumble channel is a device protocol that this app does not carry, so the command is kept as
 * the controller's current rumble and logged.
 */
class BluetoothController(
    val context: Context?,
    val name: String,
    val address: String,
    val serviceId: Int
) {
    var largeMotor: Byte = 0
        private set
    var smallMotor: Byte = 0
        private set

    fun sendVibrationCommand(largeMotor: Byte, smallMotor: Byte) {
        this.largeMotor = largeMotor
        this.smallMotor = smallMotor
        LogUtil.i("BluetoothController", "$name($address) rumble large:$largeMotor small:$smallMotor")
    }
}
