/*
 * Callback that receives a selected alpha value as an Int.
 */
package net.dalmefen.view

interface OnAlphaSelectListener {
    fun onAlphaSelect(aplha: Int)
}
