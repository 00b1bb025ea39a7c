/*
 * Single-method callback interface whose onClick takes no arguments and returns nothing.
 */
package net.dalmefen.view

interface OnFloatClickListener {
    fun onClick()
}
