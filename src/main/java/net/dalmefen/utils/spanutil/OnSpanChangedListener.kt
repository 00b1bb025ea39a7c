/*
 * Callback that receives the text of a span after it is removed.
 */
package net.dalmefen.utils.spanutil

interface OnSpanChangedListener {
    fun onSpanRemoved(text: String)
}
