/*
 * Receives a row's code from the exchange-account one-key and renew taps.
 */
package net.dalmefen.view.assetlabby

interface OnExAccountListener {
    fun onExAccountOneKey(goodCode: String)
    fun onExAccountRenew(goodCode: String)
}
