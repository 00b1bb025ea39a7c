/*
 * Shows a comma-separated image string as a three-column, non-scrolling grid, and opens a
 * full-screen preview at the tapped index. The adapter and RecyclerView are set up in a posted
 * block. Until that block runs, setItemata only swaps imgList, and the adapter is later built on
 * whatever list imgList holds then.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.decoration.GridSpacingItemDecoration
import net.dalmefen.view.dynamicview.Dynamicview2Adapter
import net.dalmefen.view.layoutmanager.NoScrollGridLayoutManager

class NewsEvalImgView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    private var newsImgAdapter: Dynamicview2Adapter? = null

    private val TAG = "NewsEvalImgView"
    private var imgList: MutableList<String> = mutableListOf()

    init {
        inflate(context, R.layout.item_news_eval_img, this)
        // Deferred setup leaves newsImgAdapter null for now, so the safe calls in setItemata do
        // nothing until it runs.
        post {
            newsImgAdapter = Dynamicview2Adapter(imgList, context.resources.getDimension(R.dimen.qb_px_75), context)
            newsImgAdapter?.setOnItemChildClickListener { _, _, position ->
                LogUtil.i(TAG, "position:$position imgSize:${imgList.size}")
                // This reads the imgList field at click time, so the preview matches the latest
                // setItemata list.
                ImagePreview.instance.setContext(context).setIndex(position).setImageList(imgList).start()
            }
            val evalimglist = findViewById<RecyclerView>(R.id.evalimglist)
            evalimglist.adapter = newsImgAdapter
            evalimglist.addItemDecoration(GridSpacingItemDecoration(3, evalimglist.resources.getDimension(R.dimen.qb_px_8).toInt(), false))
            evalimglist.layoutManager = NoScrollGridLayoutManager(context, 3)
        }

    }


    fun setItemata(img: String?) {
        // A null string clears the grid to an empty list.
        if (img == null) {
            imgList = mutableListOf()
            newsImgAdapter?.setNewData(imgList)
        }
        img?.let {
            // For example, "a.jpg, b.jpg" becomes ["a.jpg", "b.jpg"] after trimming.
            imgList = it.split(",").map { it.trim() }.toMutableList()
            newsImgAdapter?.setNewData(imgList)
        }
    }
}
