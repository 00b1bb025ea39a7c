/*
 * Lays out one to four thumbnail URLs inside a GridLayout and picks the column and row counts,
 * cell sizes and corner rounding from how many URLs there are. For a null list, an empty list or
 * more than four URLs, the view hides itself. setPictures waits for a measured width and then
 * calls realSetPictures, which rebuilds all the children. Each child comes from obtainImageView
 * and gets its list position as an Int tag. viewList and imgInfos are filled in that same order,
 * so onClick can pass both lists to the image viewer and open it at the tapped index.
 */
package net.dalmefen.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cbman.roundimageview.RoundImageView
import java.util.LinkedList
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showImage
import net.dalmefen.view.dragableimage.extension.ImageViewerHelper
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip

/**
 * The layout is its own click listener, so a tap on any picture it adds is routed to onClick at
 * the bottom.
 */
class PictureGridLayout @JvmOverloads constructor(context: Context, attr:AttributeSet?=null) : GridLayout(context, attr), View.OnClickListener {
    private val TAG = "PictureGridLayout"
    /**
     * This queue is supplied from outside. obtainImageView polls from its head, so every view it
     * hands out leaves the queue. When the queue is null or empty, new views are created instead.
     */
    var cachedImageViewList:LinkedList<RoundImageView>?=null//缓存imageview,需要外部传入
    /**
     * viewList and imgInfos are parallel lists. Entry i in each describes the same picture, and i
     * is also that view's tag. Both are rebuilt on every realSetPictures call and handed together
     * to the image viewer.
     */
    private val viewList: MutableList<RoundImageView> = LinkedList()
    private val imgInfos: MutableList<ImageViewerHelper.ImageInfo> = LinkedList()

    /**
     * Both spacings come from the same dimension resource, truncated to whole pixels. Every child
     * uses them as its left and top margin, and the one-picture branch also uses the horizontal
     * value to cap its width.
     */
    private var itemHSpace = context.resources.getDimension(R.dimen.qb_px_3).toInt()//横向间距
    private var itemVSpace = context.resources.getDimension(R.dimen.qb_px_3).toInt()//纵向间距

    companion object {

        private val glideoptions = RequestOptions()
            .transform(RoundedCornersTransformation(8, 0, RoundedCornersTransformation.CornerType.ALL))
            .centerCrop()
            .format(DecodeFormat.PREFER_RGB_565).placeholder(R.mipmap.img_placeholder).error(R.mipmap.img_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
    }
    /**
     * While width is still 0 the view has not been laid out, so the build is posted to run later
     * on the UI thread. This lets the one-picture branch read a real width. If the width is still
     * 0 when the posted call runs, that branch falls back to dip(284).
     */
    fun setPictures(context: Context, imgsThumbnail: List<String>?,heightThumbnail: List<String>?) {
        if (width == 0) {
            post {
                realSetPictures(context,imgsThumbnail,heightThumbnail)
            }
        } else {
            realSetPictures(context,imgsThumbnail,heightThumbnail)
        }
    }

    /**
     * Runs the whole rebuild for one set of URLs. heightThumbnail is only read when there is
     * exactly one picture.
     */
    private fun realSetPictures(context: Context, imgsThumbnail: List<String>?,heightThumbnail: List<String>?) {
        LogUtil.i(TAG, "setPictures $imgsThumbnail width:$width")

        // Clearing the views and both lists first keeps repeated calls from stacking children. It
        // also keeps every tag equal to its position in the lists.
        removeAllViews()
        viewList.clear()
        imgInfos.clear()

        // A null list counts as size 0 and lands in the else branch, which hides the view.
        when (imgsThumbnail?.size ?: 0) {
            1 -> {
                columnCount = 1
                rowCount = 1
                visibility = View.VISIBLE
                // A size of 1 means imgsThumbnail is non-null here.
                val uri = imgsThumbnail!![0]
                val imageview = obtainImageView(context)
                //计算高度
                val lp =
                    if(heightThumbnail==null){
                        // With no height list, lp stays null and is replaced by WRAP_CONTENT
                        // params further down.
                        null
                    }else if(heightThumbnail!=null && heightThumbnail.isNotEmpty()){
                        val heightStr = heightThumbnail[0];
                        // The height is halved before the range check. For example, "400" gives
                        // 200 and a fixed dip(284), "600" gives 300 and dip(300), and "1000" gives
                        // 500 and is capped at dip(378). A non-numeric entry is treated as 0.
                        val heightCal = (heightStr?.toIntOrNull() ?: 0)/2
                        // Example: a 700 px wide grid with 6 px spacing gives a maxWidth of 688.
                        // With no measured width, maxWidth is dip(284), so the min below has no
                        // effect.
                        val maxWidth = if (width > 0) width - itemHSpace * 2 else dip(284)
                        if(heightCal<284){//小于284 设置固定高度 284
                            // Width is dip(284), but once the grid width is known, never more than
                            // the grid width minus twice the horizontal spacing.
                            LinearLayout.LayoutParams(
                                Math.min(dip(284),maxWidth),
                                dip(284)
                            )
                        }else if(heightCal in 284..377){//284-378 设置图片原来的比例显示
                            // Only in this range does the halved height decide the cell height
                            // directly, which keeps the picture's own proportions.
                            LinearLayout.LayoutParams(
                                Math.min(dip(284),maxWidth),
                                dip(heightCal)
                            )
                        }else{//其他情况固定高度 378
                            LinearLayout.LayoutParams(
                                Math.min(dip(284),maxWidth),
                                dip(378)
                            )
                        }
                    }else{
                        // A height list that is non-null but empty also falls back to wrap-content
                        // sizing.
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                val param: MarginLayoutParams =
                    lp ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                // GridLayout params are built from the LinearLayout params to take over their
                // width and height. The margins are then set to the grid spacing.
                val params = LayoutParams(param)
                params.leftMargin=itemHSpace
                params.topMargin=itemVSpace
                addView(imageview, params)
                imageview.showImage(context, uri)
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP)
                imageview.setDisplayType(RoundImageView.DisplayType.ROUND_RECT)
                // A single picture is rounded evenly on all corners with the larger qb_px_12
                // radius.
                imageview.setRadius(context.dimen(R.dimen.qb_px_12).toFloat())
                viewList.add(imageview)
                imgInfos.add(ImageViewerHelper.ImageInfo(uri))
                // onClick casts this tag straight to Int. Every view that gets this listener must
                // therefore be tagged with its list index first.
                imageview.tag = 0
                imageview.setOnClickListener(this)
            }
            // Two pictures sit side by side in 140 by 160 cells. The first rounds only its left
            // corners and the second only its right corners, so the pair reads as one rounded
            // block.
            2 -> {
                columnCount = 2
                rowCount = 1
                visibility = View.VISIBLE
                orientation = HORIZONTAL
                imgsThumbnail?.forEachIndexed { index, uri ->
                    val imageview =
                        obtainImageView(context)
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP)
                    imageview.setDisplayType(RoundImageView.DisplayType.ROUND_RECT)
                    if(index==0){
                        imageview.setLeftTopRadius(context.dimen(R.dimen.qb_px_8).toFloat())
                        imageview.setLeftBottomRadius(context.dimen(R.dimen.qb_px_8).toFloat())
                        imageview.setRightBottomRadius(0f)
                        imageview.setRightTopRadius(0f)
                    }else{
                        imageview.setLeftTopRadius(0f)
                        imageview.setLeftBottomRadius(0f)
                        imageview.setRightBottomRadius(context.dimen(R.dimen.qb_px_8).toFloat())
                        imageview.setRightTopRadius(context.dimen(R.dimen.qb_px_8).toFloat())
                    }
                    val param: MarginLayoutParams =
                        LinearLayout.LayoutParams(
                            context.dimen(R.dimen.qb_px_140),
                            context.dimen(R.dimen.qb_px_160)
                        )
                    val params = LayoutParams(param)
                    params.leftMargin=itemHSpace
                    params.topMargin=itemVSpace
                    imageview.showImage(context, uri)
                    addView(imageview, params)
                    imageview.tag= index
                    imageview.setOnClickListener(this)
                    viewList.add(imageview)
                    imgInfos.add(ImageViewerHelper.ImageInfo(uri))
                }

            }
            // Three pictures: the first is a tall 140 by 160 cell on the left, and the other two
            // are 140 by 78 cells stacked on the right. Index 1 rounds the top-right corner and
            // index 2 the bottom-right corner.
            3 -> {
                columnCount = 2
                rowCount = 2
                visibility = View.VISIBLE
                orientation=HORIZONTAL
                imgsThumbnail?.forEachIndexed { index, uri ->
                    val imageview = obtainImageView(context)
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP)
                    imageview.setDisplayType(RoundImageView.DisplayType.ROUND_RECT)
                    if(index==0){
                        imageview.setLeftTopRadius(context.dimen(R.dimen.qb_px_8).toFloat())
                        imageview.setLeftBottomRadius(context.dimen(R.dimen.qb_px_8).toFloat())
                        imageview.setRightBottomRadius(0f)
                        imageview.setRightTopRadius(0f)
                    }else if(index==1){
                        imageview.setLeftTopRadius(0f)
                        imageview.setLeftBottomRadius(0f)
                        imageview.setRightBottomRadius(0f)
                        imageview.setRightTopRadius(context.dimen(R.dimen.qb_px_8).toFloat())
                    }else{
                        imageview.setRightBottomRadius(context.dimen(R.dimen.qb_px_8).toFloat())
                        imageview.setRightTopRadius(0f)
                        imageview.setLeftTopRadius(0f)
                        imageview.setLeftBottomRadius(0f)
                    }
                    imageview.showImage(context, uri)
                    if(index==0){
                        val lp =
                            LinearLayout.LayoutParams(
                                context.dimen(R.dimen.qb_px_140),
                                context.dimen(R.dimen.qb_px_160)
                            )
                        val param: MarginLayoutParams =
                            lp
                        val params = LayoutParams(param)
                        params.leftMargin=itemHSpace
                        params.topMargin=itemVSpace
                        // The first picture spans rows 0 and 1. With horizontal auto-placement in
                        // two columns, index 1 goes to row 0, column 1. Index 2 wraps to row 1,
                        // finds column 0 taken by the span, and lands in column 1 below index 1.
                        params.rowSpec = spec(0, 2)
                        addView(imageview, params)
                    }else{
                        val lp =
                            LinearLayout.LayoutParams(
                                context.dimen(R.dimen.qb_px_140),
                                context.dimen(R.dimen.qb_px_78)
                            )
                        val param: MarginLayoutParams =
                            lp
                        val params = LayoutParams(param)
                        params.leftMargin=itemHSpace
                        params.topMargin=itemVSpace
                        addView(imageview, params)
                    }
                    imageview.tag= index
                    imageview.setOnClickListener(this)
                    viewList.add(imageview)
                    imgInfos.add(ImageViewerHelper.ImageInfo(uri))
                }
            }
            // Four pictures fill a 2 by 2 grid of 140 by 78 cells. Each cell rounds only its outer
            // corner: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
            4 -> {
                columnCount = 2
                rowCount = 2
                visibility = View.VISIBLE
                orientation=HORIZONTAL
                imgsThumbnail?.forEachIndexed { index, uri ->
                    if(index>=4){
                        return@forEachIndexed
                    }
                    val imageview = obtainImageView(context)
                    val lp =
                        LinearLayout.LayoutParams(
                            context.dimen(R.dimen.qb_px_140),
                            context.dimen(R.dimen.qb_px_78)
                        )
                    val param: MarginLayoutParams =
                        lp
                    val params = LayoutParams(param)
                    params.leftMargin=itemHSpace
                    params.topMargin=itemVSpace
                    addView(imageview, params)
                    imageview.setScaleType(ImageView.ScaleType.CENTER_CROP)
                    imageview.setDisplayType(RoundImageView.DisplayType.ROUND_RECT)
                    when(index){
                        0->{
                            imageview.setLeftTopRadius(context.dimen(R.dimen.qb_px_8).toFloat())
                            imageview.setLeftBottomRadius(0f)
                            imageview.setRightBottomRadius(0f)
                            imageview.setRightTopRadius(0f)
                        }
                        1->{
                            imageview.setLeftTopRadius(0f)
                            imageview.setLeftBottomRadius(0f)
                            imageview.setRightBottomRadius(0f)
                            imageview.setRightTopRadius(context.dimen(R.dimen.qb_px_8).toFloat())
                        }
                        2->{
                            imageview.setLeftTopRadius(0f)
                            imageview.setLeftBottomRadius(context.dimen(R.dimen.qb_px_8).toFloat())
                            imageview.setRightBottomRadius(0f)
                            imageview.setRightTopRadius(0f)
                        }
                        else->{
                            imageview.setLeftTopRadius(0f)
                            imageview.setLeftBottomRadius(0f)
                            imageview.setRightBottomRadius(context.dimen(R.dimen.qb_px_8).toFloat())
                            imageview.setRightTopRadius(0f)
                        }
                    }
                    imageview.tag=index
                    imageview.setOnClickListener(this)
                    viewList.add(imageview)
                    imgInfos.add(ImageViewerHelper.ImageInfo(uri))
                    imageview.showImage(context, uri)
                }
            }
            else -> {
                // The children and both lists were already cleared above, so a hidden grid holds
                // no views and nothing stays clickable.
                visibility = View.GONE
            }
        }
        LogUtil.i("PictureGridLayout","childCount:${childCount}")
    }

    /**
     * 复用imageview
     */
    private fun obtainImageView(context: Context):RoundImageView{
        // poll returns null when the queue is empty, and the safe call makes a null queue behave
        // the same way. Either case creates a fresh view with centre-crop scaling.
        var ret = cachedImageViewList?.poll()
        if(ret==null){
            ret = RoundImageView(context)
            ret.setScaleType(ImageView.ScaleType.CENTER_CROP)
            LogUtil.i(TAG,"图片 =  没有用上缓存")
        }else{
            LogUtil.i(TAG,"图片 =  用上缓存")
        }

        return ret
    }

    /**
     * The tapped view's Int tag is used as the start index into viewList and imgInfos. A null view
     * is ignored.
     */
    override fun onClick(p0: View?) {
        p0?.let {
            ImageViewerHelper.showImages(context, viewList, imgInfos, it.tag as Int, true)
        }
    }
}
