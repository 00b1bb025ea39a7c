/*
 * Splash listener with one argument-free skip signal, returning nothing.
 */
package net.dalmefen.ad

interface OnSplashAdListener {
    fun onAdskip()
}
