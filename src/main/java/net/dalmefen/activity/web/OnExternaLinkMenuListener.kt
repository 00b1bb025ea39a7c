/*
 * Receives the external-link sheet's three choices, one call per tap.
 */
package net.dalmefen.activity.web

interface OnExternaLinkMenuListener {
    fun comshare();
    fun publishToCommunity();
    fun openByBrowser();
}
