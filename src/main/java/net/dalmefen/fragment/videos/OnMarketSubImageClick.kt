/*
 * Callback taking an item's real position and a touch zone index.
 */
package net.dalmefen.fragment.videos

interface OnMarketSubImageClick {
    fun onClick(realposition : Int, index : Int)
}
