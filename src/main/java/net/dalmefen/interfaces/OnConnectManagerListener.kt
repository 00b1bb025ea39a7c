/*
 * Single-callback contract; onCptWillDisconnect has no default body, so every implementer must
 * supply it.
 */
package net.dalmefen.interfaces

interface OnConnectManagerListener {
    fun onCptWillDisconnect();
}
