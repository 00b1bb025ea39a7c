// Stand-in for ImagePreview (cc.shinichi.library, not served by the registry): called members only.
package cc.shinichi.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import cc.shinichi.library.view.ImagePreviewActivity

/**
 * Opens a full-screen pager of the given image urls at the given index, in the stand-in's
 * ImagePreviewActivity.
 */
class ImagePreview private constructor() {
    private var context: Context? = null
    private var index = 0
    private var imageList: List<String> = emptyList()

    fun setContext(context: Context): ImagePreview {
        this.context = context
        return this
    }

    fun setIndex(index: Int): ImagePreview {
        this.index = index
        return this
    }

    fun setImageList(imageList: MutableList<String>): ImagePreview {
        this.imageList = ArrayList(imageList)
        return this
    }

    /** Does nothing without a context or images. */
    fun start() {
        val ctx = context ?: return
        if (imageList.isEmpty()) return
        val intent = Intent(ctx, ImagePreviewActivity::class.java)
            .putStringArrayListExtra(ImagePreviewActivity.EXTRA_URLS, ArrayList(imageList))
            .putExtra(ImagePreviewActivity.EXTRA_INDEX, index.coerceIn(0, imageList.size - 1))
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
        context = null
    }

    companion object {
        @get:JvmName("instance")
        val instance: ImagePreview by lazy { ImagePreview() }

        @JvmStatic
        fun getInstance(): ImagePreview = instance
    }
}
