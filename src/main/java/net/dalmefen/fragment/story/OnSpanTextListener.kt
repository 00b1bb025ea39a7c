/*
 * Callback that reports the position of the text span that was clicked.
 */
package net.dalmefen.fragment.story

interface OnSpanTextListener {
    fun onSpanTextClick(position: Int)
}
