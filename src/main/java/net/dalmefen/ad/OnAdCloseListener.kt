/*
 * Single-method listener for an ad-close signal, carrying no data.
 */
package net.dalmefen.ad

interface OnAdCloseListener {
    fun onAdClose()
}
