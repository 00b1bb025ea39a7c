/*
 * Lets the attribute view pass back a shortcut view to re-edit.
 */
package net.dalmefen.view.cuskeyboard

interface OnAttrViewListener {
    fun onShortCutsReEdit(it: CusShortCutsView)
}
