/*
 * Shows a review's media in one of two modes: a single video cover that opens a full-screen player
 * when tapped, or a three-column image grid whose items open a zoomable preview. Every constructor
 * inflates the layout, builds the grid and wires the video click before any data arrives.
 * setNewData then picks the mode from the first media item and stores playurl or imgUrls. The
 * click handlers read those fields later, at tap time.
 */
package net.dalmefen.activity.productcommet

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager

import cc.shinichi.library.ImagePreview

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.view_productcomment_picvideo.view.*

import net.dalmefen.R
import net.dalmefen.activity.videofull.VideoFullActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.view.decoration.HorSpacingItemDecoration
import net.dalmefen.view.dynamicview.Dynamicview2Adapter
import net.dalmefen.view.dynamicview.OnComDynamicViewListener

import org.jetbrains.anko.intentFor

/**自定义view 只显示 图片或者视频内容*/
class ProductCommentPicView : FrameLayout, SubscriberListener {
    private val TAG = "ProductCommentPicView"
    /**
     * This is built once in initView and refilled by setNewData, so the grid always shows the list
     * last stored in imgUrls.
     */
    private var mDynamicview2Adapter: Dynamicview2Adapter? = null
    private var mStoryEntity: ProductCommentFirstBean? = null
    var imgUrls: List<String>? = ArrayList()
    /**
     * This is read when the cover is tapped, not when it is set, so a later setNewData changes
     * which video opens.
     */
    var playurl: String = ""            //视频地址
    private var listener: OnComDynamicViewListener? = null

    constructor(context: Context) : super(context) {
        initView()
        initEvent()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
        initEvent()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
        initEvent()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_productcomment_picvideo, this, true)
        // The context must be an Activity, or this cast fails while the view is being built. The
        // screen width minus a fixed margin is split into three cells. For example, (1080 - 68) /
        // 3 ≈ 337.3 px per cell.
        val width = (ScreenUtil.getScreenWidth(context as Activity) - context.resources.getDimension(R.dimen.qb_px_68)) / 3f
        mDynamicview2Adapter = Dynamicview2Adapter(ArrayList(), width, context).apply {
            onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
                showBigImage(position)
            }
        }
        rv_pc_pic.run {
            adapter = mDynamicview2Adapter
            addItemDecoration(
                HorSpacingItemDecoration(
                    context.resources.getDimension(R.dimen.qb_px_2).toInt(),
                    context.resources.getDimension(R.dimen.qb_px_2).toInt(),
                    true
                )
            )
            // Three columns match the divide-by-three cell width computed above.
            layoutManager = GridLayoutManager(context, 3)
        }
    }

    /**点击图片 放大显示图片*/
    fun showBigImage(position: Int) {
        // position indexes the same list that was handed to the adapter, so the tapped cell opens
        // the matching image.
        ImagePreview.instance
            .setContext(context as Activity)
            .setIndex(position)
            .setImageList(imgUrls as MutableList<String>)
            .start()
    }


    /**强制绑定数据到此view上*/
    fun setNewData(entity: List<ImgObjBean>, _listener: OnComDynamicViewListener? = null) {
        listener = _listener
        // An empty list changes nothing, so visibility and data from the previous call stay on
        // screen.
        if (entity.isNotEmpty()) {
            // Only the first item decides the mode. If it is type "2", the other items are ignored
            // and no image grid is shown.
            if (entity[0]?.type == "2") {     //第一个数据如果是视频类型
                rl_pc_video.visibility = View.VISIBLE
                rv_pc_pic.visibility = View.GONE
                playurl = entity[0].url ?: ""      //视频链接
                riv_pc_videobg.showImage(context, entity[0].picUrl ?: "")  //视频封面
            } else {
                rl_pc_video.visibility = View.GONE
                rv_pc_pic.visibility = View.VISIBLE
                // Items with a null or empty url are dropped, so grid positions and preview
                // indexes stay aligned.
                imgUrls = entity.mapNotNull { t -> if (t.url.isNullOrEmpty()) null else t.url }
                if (imgUrls?.isNotEmpty() == true) {
                    mDynamicview2Adapter?.setNewData(imgUrls as MutableList<String>)
                } else {
                    // This clears any old images when no item has a usable url.
                    mDynamicview2Adapter?.setNewData(ArrayList())
                }
            }
        }
    }

    private fun initEvent() {
        // The player is launched with the current playurl and videoprogress 0.
        rl_pc_video.onClick {
            context.startActivity(
                context.intentFor<VideoFullActivity>(
                    "url" to playurl,
                    "videoprogress" to 0,
                    "for" to "1"
                )
            )
        }
    }

    override fun onEvent(event: Event) {

    }
}
