package net.dalmefen.view.dragableimage.extension

import android.content.Context
import android.content.Intent
import android.view.View
import java.io.Serializable

/** Opens pictures full screen, paged, from the one the user tapped. */
object ImageViewerHelper {

    /** A picture: [imgurl] is shown, [thumbnailUrl] stands in while it loads. */
    class ImageInfo(val imgurl: String, val thumbnailUrl: String = imgurl) : Serializable

    /**
     * Shows [images] starting at [position]. [views] are the tapped thumbnails (the viewer opens
     * over them); [showDownload] offers saving the shown picture.
     */
    @JvmStatic
    fun showImages(context: Context, views: List<View>?, images: List<ImageInfo>, position: Int, showDownload: Boolean) {
        if (images.isEmpty()) return
        val intent = Intent(context, ImageViewerActivity::class.java)
            .putExtra(ImageViewerActivity.EXTRA_IMAGES, ArrayList(images))
            .putExtra(ImageViewerActivity.EXTRA_POSITION, position.coerceIn(0, images.size - 1))
            .putExtra(ImageViewerActivity.EXTRA_DOWNLOAD, showDownload)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
