/*
 * Holds one key's code and content: a text label, or with isImage a mipmap id string.
 */
package net.dalmefen.view.gamekeyboard.handkeyboard

class HandKey (val keycode: Int, val keycontent: String,var isImage: Boolean = false)
