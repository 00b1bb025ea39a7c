/*
 * Splash listener with two signals: go to next, or skip.
 */
package net.dalmefen.ad

interface OnGDAdSplashListener {
    fun onNext()
    fun onAdSkip()
}
