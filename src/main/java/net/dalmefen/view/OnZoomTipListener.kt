/*
 * Callbacks for the lock, unlock and exit actions of a zoom tip.
 */
package net.dalmefen.view

interface OnZoomTipListener {
    fun onZoomLock()
    
    fun onZoomUnlock()
    
    fun onZoomExit()
}
