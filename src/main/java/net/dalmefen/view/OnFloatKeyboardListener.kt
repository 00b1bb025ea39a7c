/*
 * Single-method callback interface whose onFloatKeyboardClick takes no arguments and returns
 * nothing.
 */
package net.dalmefen.view

interface OnFloatKeyboardListener {
    fun onFloatKeyboardClick()
}
