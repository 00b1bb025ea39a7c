/*
 * Like OnMarketSubImageClick, with the tapped page's bitmap added.
 */
package net.dalmefen.fragment.videos

import android.graphics.Bitmap

interface OnViewpagerItemClick {
    fun onClick(realposition : Int, index : Int, bitmap: Bitmap)

}
