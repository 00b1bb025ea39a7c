/*
 * Shows a game's videos and images in a banner that does not auto-loop, and opens tapped images in
 * a full-screen viewer. setData builds the banner list at once, then in a posted block rebuilds
 * the image list, replaces the adapter and wires the page, video and indicator callbacks.
 * stopPlay, pause, destory and detach all act on whichever adapter the latest posted block
 * created. imgInfos and videoCount must match that banner list, since showBigImage turns a banner
 * index into an image index by subtracting videoCount.
 */
package net.dalmefen.fragment.videos

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.youth.banner.Banner

import java.util.LinkedList

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.BannerEntity
import net.dalmefen.activity.gamedetail.ComGameBannerAdapter
import net.dalmefen.activity.hpcgamedetail.OnGameBannerVideoListener
import net.dalmefen.adapter.onBannerPageChnageListenerAdapter
import net.dalmefen.application.AppInitUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.MyRectangleIndicator
import net.dalmefen.view.dragableimage.extension.ImageViewerHelper

/**
 * @Description: 游戏商城详情中的开头的banner控件
 */
class CusMaketBannerView(context: Context,attrs: AttributeSet):FrameLayout(context,attrs) {

    internal val TAG = "CusMaketBannerView"
    /**
     * Null until the first posted setData block runs, so every use goes through a safe call.
     */
    internal var comgameBannerAdapter: ComGameBannerAdapter? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_marketgame_banner,this)


    }


    /**
     * Index of this view in its host list, reported to playStart when a video begins, not a banner
     * page.
     */
    internal var position = 0

    fun setData(item: MarketGameEntity?,position: Int,playStart:(Int)->Unit){

        this.position = position

        // banner实体集合
        val bannerEntities = mutableListOf<BannerEntity>()

        item?.gameVideos?.let {

            for(video in it) {

                // Videos are added before images and the whole list is capped at 9, so with 9 or
                // more videos no image is shown.
                if(bannerEntities.size<9) {
                    bannerEntities.add(
                        BannerEntity(
                            true,
                            video = video
                        )
                    )
                }
            }

        }
        item?.gameImgs?.let {

            for(img in it){

                if(bannerEntities.size<9) {
                    bannerEntities.add(
                        BannerEntity(
                            false,
                            img
                        )
                    )
                }
            }

        }

        // The adapter and banner work runs after layout via post, so callers see the new data only
        // on a later frame.
        post{

            // Both are reset before rebuilding, so a repeated setData does not append to the
            // previous image list.
            imgInfos.clear()
            videoCount = 0
            for(banner in bannerEntities){


                // Videos are counted but given no ImageInfo, so imgInfos holds only images, in
                // banner order.
                if(banner.isVideo == true){

                    videoCount++
                    continue

                }

                // Missing paths become empty strings, and a missing thumbnail falls back to the
                // full image path.
                imgInfos.add(ImageViewerHelper.ImageInfo(
                    banner.image?.path_full?:""
                        ,banner.image?.path_thumbnail?:banner.image?.path_full?:""))

            }
            /**
             * 轮播图适配器
             */
            comgameBannerAdapter?.stopAllPlay()
            // The old adapter's playback is stopped and the banner is rewound to page 0 before the
            // new adapter is attached.
            findViewById<Banner<BannerEntity, ComGameBannerAdapter>>(R.id.view_marketgame_banner)?.isAutoLoop(false)
            findViewById<Banner<BannerEntity, ComGameBannerAdapter>>(R.id.view_marketgame_banner)?.setCurrentItem(0)
            comgameBannerAdapter = ComGameBannerAdapter(
                context,
                bannerEntities,
                false,
                false,
                object :
                    OnGameBannerVideoListener {
                    override fun onVideoPlayEnd(position: Int) {
                        LogUtil.i(TAG, "onVideoPlayEnd position:$position")
                        // When a video ends, the banner moves on to the following page.
                        findViewById<Banner<BannerEntity, ComGameBannerAdapter>>(R.id.view_marketgame_banner)?.setCurrentItem(position + 1)

                    }

                    override fun onvideoPlayBegin() {
                        playStart(this@CusMaketBannerView.position)

                    }
                }

            ){
                // A tapped banner index goes to showBigImage together with the image list built
                // above.
                showBigImage(it,imgInfos)
            }

            findViewById<Banner<BannerEntity, ComGameBannerAdapter>>(R.id.view_marketgame_banner)?.addBannerLifecycleObserver(null)

                ?.setAdapter(comgameBannerAdapter, false)

            findViewById<Banner<BannerEntity, ComGameBannerAdapter>>(R.id.view_marketgame_banner).setStartPosition(0)
            /**
             * 将position0预加载图片放入到下一张
             */

            findViewById<Banner<BannerEntity, ComGameBannerAdapter>>(R.id.view_marketgame_banner)?.addOnPageChangeListener(object:
                onBannerPageChnageListenerAdapter(){
                override fun onPageSelected(position: Int) {
                    LogUtil.i(TAG, "banner position:$position")
                    comgameBannerAdapter?.pause()
                    // Changing page pauses playback and preloads the page after the selected one.
                    comgameBannerAdapter?.preloadImage(context, position + 1)


                }
            })
            // 设置indicator
            findViewById<Banner<BannerEntity, ComGameBannerAdapter>>(R.id.view_marketgame_banner).setIndicator(MyRectangleIndicator(context).apply {
                indicatorConfig.normalColor= Color.parseColor("#dddddd")
                indicatorConfig.selectedWidth = this.resources.getDimension(R.dimen.qb_px_10).toInt()
                indicatorConfig.normalWidth = this.resources.getDimension(R.dimen.qb_px_10).toInt()
                indicatorConfig.height = this.resources.getDimension(R.dimen.qb_px_2).toInt()
                indicatorConfig.radius = this.resources.getDimension(R.dimen.qb_px_1).toInt()
                indicatorConfig.indicatorSpace = this.resources.getDimension(R.dimen.qb_px_2).toInt()
                // The indicator count equals the banner list size, videos included, so at most 9.
                indicatorConfig.indicatorSize = bannerEntities.size
                indicatorConfig.currentPosition = 0
            })


        }

    }

    fun stopPlay(){

        comgameBannerAdapter?.stopAllPlay()

    }

    internal val imgInfos: MutableList<ImageViewerHelper.ImageInfo> = LinkedList()

    /**
     * Number of videos at the head of the banner list, used to shift banner indexes to image
     * indexes.
     */
    private var videoCount = 0

    /**
     * Returns at once when there are no images; otherwise opens the viewer at position minus
     * videoCount, so with 2 videos, banner page 3 shows image 1.
     */
    internal fun showBigImage(position: Int,imgInfos: List<ImageViewerHelper.ImageInfo>){

        if(imgInfos.isEmpty())
            return

        val images = imgInfos

        // Uses the application-wide context rather than this view's, and does nothing if it is
        // null.
        AppInitUtil.context?.let {

            ImageViewerHelper.showImages(it, null, images, position-videoCount,false)

        }
    }

    /**
     * Stops playback when the view leaves the window, so videos do not keep playing off screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        comgameBannerAdapter?.stopAllPlay()
    }

    fun pause(){

        comgameBannerAdapter?.pause()

    }

    /**
     * Releases every video held in the adapter's videoMap, skipping null entries.
     */
    fun destory(){

        comgameBannerAdapter?.videoMap?.let {
            for(video in it) {
                video.value?.release()

            }
        }

    }

}
