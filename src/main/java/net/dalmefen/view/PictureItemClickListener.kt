/*
 * Defines a callback for a tapped grid picture, passing its image views, image infos and tapped
 * index.
 */
package net.dalmefen.view

import android.widget.ImageView
import net.dalmefen.view.dragableimage.extension.ImageViewerHelper

interface PictureItemClickListener {

    fun onGridPictureClick(
        imageViews: List<ImageView>,
        imgsThumbnail:List<ImageViewerHelper.ImageInfo>,
        imageIndex: Int
    )
}
