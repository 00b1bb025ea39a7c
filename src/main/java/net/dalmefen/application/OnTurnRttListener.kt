/*
 * Callback that receives one measured round-trip time for a TURN server IP.
 */
package net.dalmefen.application

interface OnTurnRttListener {
    fun onTurnRtt(ip:String,rtt : Long)
}
