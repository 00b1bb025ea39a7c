/*
 * Shows recommended packages as a ViewPager2 carousel with a bar indicator under it, and moves it
 * forward on a timer. showPackageRecommend installs the adapter, jumps far into the page range and
 * rebuilds the indicator. The page-change callback registered in init keeps the indicator in step
 * by taking the page index modulo the list size. A handler message loop advances one page every 5
 * seconds once setUserVisibleHint(true) starts it; a drag seen by the callback sets isdragging, so
 * the next tick waits 10 seconds instead. A tap on the current page hands the item to onPackClick
 * or opens a web detail page, while a tap on any other page only scrolls to it.
 */
package net.dalmefen.fragment.videos

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import net.dalmefen.R
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.MyRectangleIndicator

/**
 * onPackClick gets the tapped item and the bitmap passed up by the adapter, but only for items
 * whose channel is 1.
 */
class MarketSubHeaderView(
    context: Context,
    val onPackClick: (MakretRecmGoodEntity, bitmap: Bitmap) -> Unit
) :
    FrameLayout(context) {

    private val TAG = "MarketSubHeaderView"
    private var mIndicatorView: MyRectangleIndicator? = null
    /**
     * Written from the pager callback and read and reset on the handler's next tick.
     */
    var isdragging = false

    /**
     * Copy of the last list given to showPackageRecommend; pager positions map to items as
     * position % size.
     */
    var hongdataList: List<MakretRecmGoodEntity> = ArrayList<MakretRecmGoodEntity>()
    private val MSG_WHAT_CHANGE = 1;
    // Auto-advances the pager; waits longer after the user has dragged it
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if(msg.what == MSG_WHAT_CHANGE){
                // Drops any other queued tick so only one chain of delayed messages runs, even if
                // setUserVisibleHint(true) was called twice.
                removeMessages(MSG_WHAT_CHANGE)
                if(isdragging){
                    sendEmptyMessageDelayed(MSG_WHAT_CHANGE, 10000)
                }else{
                    findViewById<ViewPager2>(R.id.marketsub_header_viewpager)?.apply {
                        // Moves forward one page with animation; the indicator follows through
                        // onPageSelected.
                        setCurrentItem(currentItem + 1, true)
                    }
                    sendEmptyMessageDelayed(MSG_WHAT_CHANGE, 5000)
                }
                // Cleared after every tick, so one drag stretches only the wait it happened in.
                isdragging = false
            }
        }
    }
    init {
        LayoutInflater.from(context).inflate(R.layout.item_market_sub_header, this)
        // Posted so the pager is set up later on the UI thread rather than inside the constructor.
        post {
            findViewById<ViewPager2>(R.id.marketsub_header_viewpager)?.apply {
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
                // Keeps three pages on each side bound, so neighbouring pages already exist for
                // the page transformer to place.
                offscreenPageLimit = 3
                setPageTransformer(
                    CascadingPageTransformer(
                        resources.getDimension(R.dimen.qb_px_30).toInt(),
                        resources.getDimension(R.dimen.qb_px_5).toInt()
                    )
                )
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        LogUtil.i(TAG, "onPageSelected position:$position")
                        mIndicatorView?.indicatorConfig?.apply {
                            // Example: with 4 items, page 401 lights indicator bar 1.
                            currentPosition = position % hongdataList.size
                        }
                        mIndicatorView?.invalidate()
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        super.onPageScrollStateChanged(state)
                        LogUtil.i(TAG, "onPageScrollStateChanged state:$state")
                        // Only the start of a drag is recorded; settling and idle states leave the
                        // flag for the handler to clear.
                        if(state == ViewPager2.SCROLL_STATE_DRAGGING){
                            isdragging = true
                        }
                    }
                })
            }
        }
    }


    /**
     * Can be called again for a new list, since the old indicator view is removed first;
     * hongdataList gets its own copy, while the adapter gets dataList itself.
     */
    fun showPackageRecommend(dataList: List<MakretRecmGoodEntity>) {
        hongdataList = dataList.toMutableList()
        findViewById<ViewPager2>(R.id.marketsub_header_viewpager)?.apply {
            adapter = VpDataAdapter(
                dataList as MutableList<MakretRecmGoodEntity>,
                object :
                    OnViewpagerItemClick {
                    // realPositon is the pager position of the tapped page; of index and bitmap,
                    // only bitmap is passed on.
                    override fun onClick(realPositon: Int, index: Int, bitmap: Bitmap) {
                        LogUtil.i(
                            TAG,
                            "realPositon:${realPositon},index:${index} , dataList.size:${hongdataList.size}"
                        )
                        val currentItem = findViewById<ViewPager2>(R.id.marketsub_header_viewpager).currentItem
                        if(realPositon == currentItem){//如果点击的是当前页，则跳转，否则只切换页面
                            // The modulo maps the large pager position back into the list, e.g.
                            // position 402 with 4 items is item 2.
                            val hong = hongdataList[realPositon%hongdataList.size]
                            context.run {
                                when (hong.channel) {
                                    1 -> {
                                        onPackClick(hong, bitmap)
                                    }
                                    else -> {//跳转平台详情
                                        "${Apis.getHwUrlNew("honcdetail")}?id=${hong.id}&navigation=0&fromapp=1".apply {
                                            startWebActivity(this@MarketSubHeaderView.context)
                                        }
                                    }
                                }
                            }
                        }else{
                            findViewById<ViewPager2>(R.id.marketsub_header_viewpager)?.apply {
                                setCurrentItem(realPositon, true)
                            }
                            mIndicatorView?.indicatorConfig?.apply {
                                // Same mapping as in onPageSelected, but sized by dataList, which
                                // has the same length as the copy.
                                currentPosition = realPositon % dataList.size
                            }
                            mIndicatorView?.invalidate()
                        }
                    }
                })
        }
        findViewById<ViewPager2>(R.id.marketsub_header_viewpager)?.apply {
            // Starts far from position 0 so there is room to swipe backwards; size * 100 is a
            // multiple of size, so the first page shown is item 0, matching currentPosition = 0
            // below. Example: 5 items start at page 500.
            setCurrentItem(dataList.size * 100, false)
        }
        findViewById<FrameLayout>(R.id.marketsub_header_indicatorcontainer).apply {
            // Clears the indicator from an earlier call before a fresh one is added.
            removeAllViews()
        }
        findViewById<FrameLayout>(R.id.marketsub_header_indicatorcontainer).apply {
            // One bar per item, with selected and normal bars the same width, so only colour marks
            // the current page.
            mIndicatorView = MyRectangleIndicator(context).apply {
                setSelectColor(Color.parseColor("#41d058"))
                indicatorConfig?.apply {
                    height = resources.getDimension(R.dimen.qb_px_2).toInt()
                    normalColor = Color.parseColor("#dddddd")
                    selectedColor = Color.parseColor("#41d058")
                    normalWidth = resources.getDimension(R.dimen.qb_px_24).toInt()
                    selectedWidth = resources.getDimension(R.dimen.qb_px_24).toInt()
                    val itemSpace = resources.getDimension(R.dimen.qb_px_4).toInt()
                    indicatorSpace = itemSpace
                    indicatorSize = dataList.size
                    currentPosition = 0
                }
                addView(this)
            }
        }
    }
    /**
     * The loop reschedules itself on every tick until false is passed here.
     */
    fun setUserVisibleHint(visible: Boolean){
        if(visible){
            handler.sendEmptyMessageDelayed(MSG_WHAT_CHANGE, 5000)
        }else{
            handler.removeMessages(MSG_WHAT_CHANGE)
        }
    }

}
