package net.dalmefen.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import net.dalmefen.R

/*  Pictures loaded with a small one first (the thumbnail) and then the full one. */

fun ImageView.showImageWidthThumbmail(context: Context, path: String?, thumbnail: String?, holderImg: Int? = null) {
    try {
        Glide.with(context).load(path)
            .thumbnail(Glide.with(context).load(thumbnail))
            .apply(RequestOptions().placeholder(holderImg ?: R.mipmap.video_holdplace).diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

@JvmName("showImageWidthThumbmailOf")
fun showImageWidthThumbmail(imageView: ImageView, context: Context, path: String?, thumbnail: String?, holderImg: Int? = null) =
    imageView.showImageWidthThumbmail(context, path, thumbnail, holderImg)

/** As showImageWidthThumbmail, with corners rounded by [radius] pixels. */
fun ImageView.showImageWidthThumbmailCornor(context: Context, path: String?, thumbnail: String?, holderImg: Int?, radius: Float) {
    try {
        val options = RequestOptions.bitmapTransform(
            RoundedCornersTransformation(radius.toInt(), 0, RoundedCornersTransformation.CornerType.ALL)
        ).placeholder(holderImg ?: R.mipmap.video_holdplace).diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(context).load(path)
            .thumbnail(Glide.with(context).load(thumbnail).apply(options))
            .apply(options)
            .into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/** A picture with corners rounded by [radius] pixels and no placeholder while it loads. */
fun ImageView.showImageCornerNoHolder(context: Context, path: String?, radius: Float) {
    try {
        Glide.with(context).load(path).apply(
            RequestOptions.bitmapTransform(RoundedCornersTransformation(radius.toInt(), 0, RoundedCornersTransformation.CornerType.ALL))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        ).into(this)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/** Loads the picture at this address and hands it to [callback] (null when it fails). */
fun String?.loadDrawableFromUrl(context: Context, callback: (Drawable?) -> Unit) = loadDrawable(context, callback)

@JvmName("loadDrawableFromUrlOf")
fun loadDrawableFromUrl(url: String?, context: Context, callback: (Drawable?) -> Unit) = url.loadDrawable(context, callback)
