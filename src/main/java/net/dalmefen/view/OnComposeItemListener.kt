/*
 * Callbacks from one compose item: selection toggled, item deleted, delay time changed, event type
 * changed.
 */
package net.dalmefen.view

interface OnComposeItemListener {
    fun changeSelectItem(isChecked: Boolean)
    fun onComposeItemDelete()
    fun onComposeItemChangeDelayTime()
    fun onComposeItemChangeEventType()
}
