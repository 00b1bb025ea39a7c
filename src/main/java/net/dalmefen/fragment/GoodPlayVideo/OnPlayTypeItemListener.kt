/*
 * A single callback that reports the code of a clicked type.
 */
package net.dalmefen.fragment.GoodPlayVideo

interface OnPlayTypeItemListener {
    fun typeClick(typeCode: String)
}
