/*
 * Callback an adapter uses to report a toggled setting's code and new value.
 */
package net.dalmefen.activity.pushmanager

interface OnPushListener {
    fun checkPush(confCode:String,confValue:String)
}
