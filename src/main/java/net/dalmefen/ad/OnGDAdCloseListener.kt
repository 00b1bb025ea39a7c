/*
 * Three ad outcomes: close, error, or a possibly null ad type.
 */
package net.dalmefen.ad

interface OnGDAdCloseListener {
    fun onAdClose()
    fun onAdError()
    fun onAdAdvertiseFiled(adType: String?)
}
