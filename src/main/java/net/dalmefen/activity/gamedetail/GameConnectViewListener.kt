/*
 * Callbacks that a GameConnectView fires when its action areas are tapped.
 */
package net.dalmefen.activity.gamedetail

interface GameConnectViewListener{
    fun connectView_Connect()
    fun connectView_Buy()
    fun connectView_BuyNow()
    fun connectView_SendGift()
    fun connectView_changelike(islike:String)
    fun onLookMore()
}
