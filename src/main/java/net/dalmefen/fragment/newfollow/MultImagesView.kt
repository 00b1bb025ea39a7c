/*
 * Draws a row of circular avatars, one per image string, each shifted right by a fixed step and
 * sized to fit them all. addImages does its work inside post, so it runs on the view's message
 * queue rather than at once. It replaces the layout params with LinearLayout ones, so the parent
 * is expected to be a LinearLayout.
 */
package net.dalmefen.fragment.newfollow

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import net.dalmefen.R
import net.dalmefen.utils.showImageCircle
import org.jetbrains.anko.dimen

class MultImagesView : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes)

    fun addImages(images: List<String>) {
        post {
            // The width is one avatar plus one step per extra image. For three images it is
            // qb_px_20 + 2 × qb_px_13.
            layoutParams = LinearLayout.LayoutParams(
                    context.dimen(R.dimen.qb_px_20) + context.dimen(R.dimen.qb_px_13) * (images.size - 1),
                    context.dimen(R.dimen.qb_px_20))
            // A reused row drops the avatars of the item it showed before.
            removeAllViews()
            images.forEachIndexed { index, s ->
                val imageView = ImageView(context)
                imageView.layoutParams = FrameLayout.LayoutParams(
                        context.dimen(R.dimen.qb_px_20), context.dimen(R.dimen.qb_px_20)
                )
                // Each avatar starts at the same origin and is moved by translation only. Index 2
                // therefore sits 2 × qb_px_13 to the right.
                imageView.translationX = if (index == 0) 0f else {
                    index * context.dimen(R.dimen.qb_px_13).toFloat()
                }
                // The placeholder mipmap is passed along with the image string for each avatar.
                imageView.showImageCircle(context, s, R.mipmap.my_head_portrait_default)
                addView(imageView)
            }
        }
    }
}
