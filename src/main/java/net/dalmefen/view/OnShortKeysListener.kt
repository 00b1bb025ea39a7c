/*
 * Callback that receives a list of integer keys when short keys are clicked.
 */
package net.dalmefen.view

interface OnShortKeysListener {
    fun onShortKeysClick(keys: List<Int>)
}
