/*
 * Shows a review's media in one of two modes: a single video cover that opens a full-screen
 * player, or a vertical list of images that opens a swipeable preview. setNewData picks the mode
 * from the first item's type. It fills the shared imgUrls and playurl fields. The click handlers
 * wired in initView and initEvent read those fields only when tapped, so they always use the data
 * from the latest setNewData call.
 */
package net.dalmefen.activity.productcommentdetail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import cc.shinichi.library.ImagePreview

import kotlinx.android.synthetic.main.view_productcomment_picvideo.view.*

import net.dalmefen.R
import net.dalmefen.activity.productcommet.ImgObjBean
import net.dalmefen.activity.videofull.VideoFullActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.view.dynamicview.OnComDynamicViewListener

import org.jetbrains.anko.intentFor

class ProductcdPicvideoView:FrameLayout, SubscriberListener{

    private val TAG = "ProductCommentPicView"

    private var mPicAdapter:PicAdapter? = null

    private var listener: OnComDynamicViewListener? = null

    //全部图片
    var imgUrls: List<String>? = ArrayList()
    var playurl = ""

    constructor(context: Context): super(context){
        // initView must run first because it inflates the layout that creates rl_pc_video, and
        // initEvent attaches its click handler to that view.
        initView()
        initEvent()
    }
    constructor(context: Context, attributeSet: AttributeSet):super(context,attributeSet){
        initView()
        initEvent()
    }
    constructor(context: Context, attributeSet: AttributeSet,styleableRes:Int):super(context,attributeSet,styleableRes){
        initView()
        initEvent()
    }

    private fun initView(){
        val mInflater: LayoutInflater  = LayoutInflater.from(context)
        mInflater.inflate(R.layout.view_productcomment_picvideo, this, true)

        mPicAdapter = PicAdapter(ArrayList()).apply {
            setOnItemChildClickListener { _, view, position ->
                showBigImage(position)
            }
        }

        rv_pc_pic.apply {
            adapter = mPicAdapter
            layoutManager = LinearLayoutManager(context)
        }

    }

    /**
     * Opens the preview at the tapped row; the index lines up because the adapter was given the
     * same imgUrls list. The host context must be an Activity, or the cast throws.
     */
    fun showBigImage(position:Int){
        ImagePreview
            .getInstance()
            .setContext(context as Activity)

            //位置
            .setIndex(position)
            .setImageList(imgUrls as MutableList<String>)
            .start()
    }


    fun setNewData(imgObj: List<ImgObjBean>, listener: OnComDynamicViewListener? = null){
        this.listener = listener
        when{
            // An empty list changes nothing, so the previous mode and data stay visible.
            imgObj.isEmpty() -> {}
            // Only the first item decides the mode; with type "2" it is shown as a video and any
            // later items are ignored.
            imgObj[0].type == "2" -> {
                //视频
                rl_pc_video.visibility = View.VISIBLE
                rv_pc_pic.visibility = View.GONE
                playurl = imgObj[0].url?:""
                riv_pc_videobg.showImage(context,imgObj[0].picUrl?:"")
            }
            else -> {
                //图片
                rl_pc_video.visibility = View.GONE
                rv_pc_pic.visibility = View.VISIBLE
                // Drops null and empty urls, so ["a.jpg", "", null] becomes ["a.jpg"].
                imgUrls = imgObj.map{ it.url?.run { if(length>0) it.url else null } }.filterNotNull()

                if (imgUrls!!.size > 0) {
                    if (null != mPicAdapter) mPicAdapter!!.setNewData(imgUrls as MutableList<String>)
                } else {
                    mPicAdapter?.setNewData(ArrayList())
                }
            }
        }

    }

    private fun initEvent() {

        // Reads playurl at click time, so it plays whatever video was set last, or an empty url if
        // none was. The player is always started at progress 0.
        rl_pc_video.onClick {
            context.startActivity(context.intentFor<VideoFullActivity>(
                "url" to playurl,
                "videoprogress" to 0,
                "for" to "1"
            ))
        }
    }



    override fun onEvent(event: Event) {

    }


}
