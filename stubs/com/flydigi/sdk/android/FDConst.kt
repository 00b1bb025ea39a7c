// Stand-in for the Flydigi gamepad SDK (com.flydigi.sdk.android, not served by the registry): device checks.
// No Flydigi device is ever attached here.
package com.flydigi.sdk.android

import android.content.Context

object FDConst {
    @JvmStatic
    fun hasInputDevice(context: Context): Boolean = false
}
