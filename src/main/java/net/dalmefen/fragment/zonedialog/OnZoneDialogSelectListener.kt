/*
 * A callback for a zone choice; isCafe defaults to false and dismiss handling is optional.
 */
package net.dalmefen.fragment.zonedialog

interface OnZoneDialogSelectListener {
    fun onZoneCallback(zoneId: String, useLimit: String, connectChannel: String, isCafe: Boolean = false)
    fun onZoneDialogDismiss() {

    }
}
