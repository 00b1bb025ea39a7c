/*
 * Three ad outcomes: close, error, or a possibly null ad type.
 */
package net.dalmefen.ad

interface OnFreeAdCloseListener {
    fun onAdClose()
    fun onAdError()
    fun onAdAdvertiseFiled(adType: String?)
}
