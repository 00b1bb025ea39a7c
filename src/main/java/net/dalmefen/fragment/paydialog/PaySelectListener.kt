/*
 * Receives a pay type string; PayAdapter sends row types or "4".
 */
package net.dalmefen.fragment.paydialog

interface PaySelectListener {
    fun onpaySelect(payType: String);
}
