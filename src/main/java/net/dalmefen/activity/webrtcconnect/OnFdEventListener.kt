/*
 * Callback interface for key, mouse and controller events; every method has an empty default body,
 * so an implementer overrides only the events it needs.
 */
package net.dalmefen.activity.webrtcconnect

import com.flydigi.sdk.android.FDKMButton

interface OnFdEventListener {
    fun onFdKeyEvent(arr: java.util.ArrayList<FDKMButton>){}
    fun onFdKeyMouseConnected(connected: Boolean, name: String? = null){}
    fun onFdMouseEvent(dx: Float, dy: Float){}
    fun onFdControllerConnected(connected: Boolean, name: String? = null){}
    fun onFdControllerButtonEvent(index: Int, down: Boolean, keyCode: Int){}
    fun onFdControllerAxisEvent(index: Int, axis: MutableList<Float>){}
}
