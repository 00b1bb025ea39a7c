/*
 * Callbacks from the login dialog: connect with the entered number and password, or connect
 * without them.
 */
package net.dalmefen.activity.gamedetail

interface OnLoginAccountDialogListener {
    fun onConnectWithAccount(number: String, password: String)
    fun onJustConnect()
}
