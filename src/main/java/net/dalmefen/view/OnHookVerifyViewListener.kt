/*
 * Single-method callback interface; onVerifyClick carries no arguments, so implementers hold any
 * state they need.
 */
package net.dalmefen.view

interface OnHookVerifyViewListener {
    fun onVerifyClick()
}
