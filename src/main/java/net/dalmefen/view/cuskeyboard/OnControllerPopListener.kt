/*
 * Controller popup callbacks: open collections, pick a keyboard entity, or set a new integer
 * default.
 */
package net.dalmefen.view.cuskeyboard

import net.dalmefen.entity.ComKeyboardEntity

interface OnControllerPopListener {
    fun openCollections()

    fun onControllerSelectChanged(it: ComKeyboardEntity)
    fun onSetNewDefault(it: Int)
}
