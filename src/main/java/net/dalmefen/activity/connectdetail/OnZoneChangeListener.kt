/*
 * Single-method callback that passes a zone id string to its implementer.
 */
package net.dalmefen.activity.connectdetail

interface OnZoneChangeListener {
    fun OnZoneChange(zoneId: String)
}
