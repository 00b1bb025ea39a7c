/*
 * Callback interface that reports the newly selected tab index to its implementer.
 */
package net.dalmefen.view

interface OnEditTabViewChangedListener {
    fun onTabChanged(index:Int)
}
