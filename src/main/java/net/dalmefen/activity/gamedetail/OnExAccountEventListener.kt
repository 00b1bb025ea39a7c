/*
 * Callbacks for the account options: connect with a chosen goods bean, connect without one, or log
 * in oneself.
 */
package net.dalmefen.activity.gamedetail

interface OnExAccountEventListener {
    fun onConnectWithAccount(bean: YdnFunGoodsBean)
    fun onJustConnect()
    fun onSelfLoginClick()
}
