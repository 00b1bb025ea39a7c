/*
 * Receives PraiseStampView clicks; both keyboard adapters implement it.
 */
package net.dalmefen.view.keyboardlabby

interface HotViewListener{
    fun onHotViewClick(v: PraiseStampView)
}
