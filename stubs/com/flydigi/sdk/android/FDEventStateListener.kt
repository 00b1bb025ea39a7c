// Stand-in for the Flydigi gamepad SDK (com.flydigi.sdk.android, not served by the registry): told of the
// gamepad's connection, version and mode.
package com.flydigi.sdk.android

interface FDEventStateListener {
    fun valueChangedHandler(isConnected: Boolean)

    fun value_Gamepad_Version(version: String)

    fun modeListenerHandler(gamePadName: String?, mode: Int)
}
