/*
 * Overlays ads on a surface inside a FrameLayout that stays GONE until a show method adds a child.
 * Three kinds of ad share the overlay: one full-width banner, one positioned ad built from an
 * XrAdEntity, and any number of positioned ads built from an XrWebSocketEntity and keyed by an
 * index. Positioned ads turn fractions of Consts.surfaceWidth and surfaceHeight into pixel margins
 * and sizes, and shift or shrink them so they fit. ShowingAdCount counts children across all
 * kinds, and close buttons hide the frame when it reaches 0. Taps and closes are reported through
 * the listener, operatAdver or startRequest.
 */
package net.dalmefen.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.lzy.okgo.model.Response
import com.tencent.rtmp.ui.TXCloudVideoView

import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.XrAdEntity
import net.dalmefen.http.XrWebSocketEntity
import net.dalmefen.http.startRequest
import net.dalmefen.utils.addMac
import net.dalmefen.utils.handlerAdClick
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.operatAdver
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showImageCorner

class CusADFrame : FrameLayout {

    val TAG = "CusADFrame"
    var listener: CusAdFrameListener? = null

    /**
     * Counts ads currently added across all kinds: each show method raises it after addView and
     * each close path lowers it. A close button sets the frame GONE when it reaches 0, and destroy
     * resets it to 0.
     */
    var ShowingAdCount = 0
    private var downTimer: CountDownTimer? = null
    private var connectView: View? = null
    /**
     * 1 while a banner from showComAdBig is shown, 0 otherwise; a new banner first removes comView
     * when this is above 0.
     */
    private var comAdCount = 0
    /**
     * Non-zero while a connect ad is shown, which makes further showConnectAdBig calls return at
     * once; its close button and closeConnectAd bring it back down.
     */
    private var connectCount = 0
    private var comView: View? = null
    /**
     * Maps a custom ad's index to its id: a present key blocks a second showCustomAdB with that
     * index, and handleAdClosed reads the id from here.
     */
    private val adIdMap = HashMap<Int, String>()
    /**
     * Countdown timer per custom-ad index, kept so destroy can cancel each one still running.
     */
    private val downTimerMap = HashMap<Int, CountDownTimer>()

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    init {
        visibility = View.GONE
    }


    /**
     * Shows the full-width banner, with its height taken from the qb_px_150 dimension, so at most
     * one banner exists at a time. When isVideo is false the player is hidden and imgUrl is loaded
     * into the image; tapping the banner passes id and link to listener.onAdClick.
     */
    fun showComAdBig(
            id: String,
            imgUrl: String,
            videoUrl: String,
            textContent: String,
            translationX: Float,
            translationY: Float,
            isVideo: Boolean,
            link: String
    ) {
        LogUtil.i(TAG,"showComAdBig $ShowingAdCount")
        // Replaces rather than stacks: the old banner is removed and its count taken back before
        // the new one is added.
        if (comAdCount > 0) {
            removeView(comView)
            comAdCount = 0
            --ShowingAdCount
        }
        visibility = View.VISIBLE

        val bigView = View.inflate(context, R.layout.ad_big_com, null)
        if (!isVideo) {
            bigView.findViewById<TXCloudVideoView>(R.id.ad_big_player).visibility = View.GONE
            bigView.findViewById<ImageView>(R.id.ad_big_img).visibility = View.VISIBLE
            bigView.findViewById<ImageView>(R.id.ad_big_img).showImage(bigView.context, imgUrl)
        }
        bigView.findViewById<FrameLayout>(R.id.ad_com_big_frame).onClick {
            listener?.onAdClick(id, link)
        }
        // Closing removes only this banner and hides the whole frame only when no other ad is
        // still counted.
        bigView.findViewById<ImageView>(R.id.ad_big_close).onClick {
            removeView(bigView)
            --ShowingAdCount
            --comAdCount
            if (ShowingAdCount == 0) {
                visibility = View.GONE
            }
        }
        comView = bigView
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                resources.getDimension(R.dimen.qb_px_150).toInt()
        )
        addView(bigView, params)
        ++ShowingAdCount
        ++comAdCount
        LogUtil.i(TAG,"showComAdBig $ShowingAdCount")
    }

    /**
     * Shows one ad at a position and width given as fractions of the surface, with height w / rate
     * plus an extra strip whose height comes from the qb_px_27 dimension. A tap reports event "5"
     * through operatAdver and then hands jumpType and ad to handlerAdClick; closing reports "4".
     */
    fun showConnectAdBig(
            imgUrl: String,
            translationX: Float,
            translationY: Float,
            wrate: Float,
            rate: Float,
            link: String,
            errorLink: String,
            jumpType: String,
            ad: XrAdEntity
    ) {
        if (connectCount > 0) {
            return
        }
        // An ad that would run past the right edge is moved left by the overflow when there is
        // room, else narrowed. Example with surfaceWidth 1000: translationX 0.8 and wrate 0.3 give
        // myx 800, w 300 and overflow 100, so myx becomes 700. translationX 0.05 and wrate 1.0
        // give overflow 50, and since myx 50 is not greater, w becomes 950.
        var myx = Consts.surfaceWidth * translationX
        var w = Consts.surfaceWidth * wrate
        var xEnd = myx + w
        if (xEnd > Consts.surfaceWidth) {
            var minus = xEnd - Consts.surfaceWidth
            if (myx > minus) {
                myx -= minus
            } else {
                w -= minus
            }
        }


        // The same rule applies vertically, counting the offset. Example with surfaceHeight 600, w
        // 300, rate 1.5 and an offset of 30: h is 200, and translationY 0.8 gives myy 480 and yEnd
        // 710, so myy moves up by 110 to 370. A height cut comes after h is derived from w, so the
        // result can differ from rate.
        var myy = translationY * Consts.surfaceHeight
        val offset = resources.getDimension(R.dimen.qb_px_27).toInt()
        var h = w / rate
        var yEnd = myy + h + offset
        if (yEnd > Consts.surfaceHeight) {
            var minus = yEnd - Consts.surfaceHeight
            if (myy > minus) {
                myy -= minus
            } else {
                h -= minus
            }
        }

        val connectBigView = View.inflate(context, R.layout.ad_big_connect, null)

        val ad_big_container_connect = connectBigView.findViewById<RelativeLayout>(R.id.ad_big_container_connect)
        // FIT_XY stretches the picture to the adjusted w by h, with corners rounded by 8.
        val imageView = ImageView(connectBigView.context)
        val lp = FrameLayout.LayoutParams(w.toInt(), h.toInt())
        imageView.layoutParams = lp
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.showImageCorner(imageView.context, imgUrl, 8f)
        ad_big_container_connect.addView(imageView)

        // This is the same container as above; an empty FrameLayout of the same size, added after
        // the image, lies over it and takes the taps.
        val mRelativeLayoutPlayer = connectBigView.findViewById<RelativeLayout>(R.id.ad_big_container_connect)
        val outSide = FrameLayout(connectBigView.context)
        outSide.layoutParams = FrameLayout.LayoutParams(w.toInt(), h.toInt())
        outSide.onClick {
            //曝光
            outSide.context?.let {
                operatAdver(it, "5", "", "${ad.id}", "")
            }
            outSide.context.handlerAdClick(jumpType, ad)
        }
        mRelativeLayoutPlayer.addView(outSide)

        val closeImage = connectBigView.findViewById<ImageView>(R.id.ad_big_close_connect)
        closeImage.onClick {
            connectBigView.visibility = View.GONE
            removeView(connectBigView)
            --ShowingAdCount
            --connectCount
            if (ShowingAdCount == 0) {
                visibility = View.GONE
            }

            //操作数据统计: 关闭
            operatAdver(connectBigView.context, "4", "", "${ad.id}", "")
        }
        connectView = connectBigView
        // The outer view is h plus offset tall to leave room for the extra strip; its position is
        // set through margins.
        val lp2 = FrameLayout.LayoutParams(w.toInt(), h.toInt() + offset)
        lp2.leftMargin = myx.toInt()
        lp2.topMargin = myy.toInt()
        addView(connectBigView, lp2)
        ++ShowingAdCount
        ++connectCount
    }


    /**
     * Shows a positioned ad keyed by index, at most one per index, using the same fitting rule as
     * showConnectAdBig. An image is added only when isVideo is false. If time holds a number of
     * seconds, a timer reveals the close button when it ends; otherwise the button is revealed at
     * once.
     */
    fun showCustomAdB(index: Int, id: String, imgUrl: String, videoUrl: String, translationX: Float, translationY: Float, wrate: Float, rate: Float, isVideo: Boolean, link: String, time: String?, type: String?, ad: XrWebSocketEntity) {
        LogUtil.i(TAG, "showCustomAdB $translationX $translationY")

        // The id is recorded before the view is built, so a repeat call with this index is ignored
        // until close removes the key.
        if (adIdMap.containsKey(index)) {
            return
        }
        visibility = View.VISIBLE
        adIdMap.put(index, id)

        var myx = Consts.surfaceWidth * translationX
        var w = Consts.surfaceWidth * wrate
        var xEnd = myx + w
        if (xEnd > Consts.surfaceWidth) {
            var minus = xEnd - Consts.surfaceWidth
            if (myx > minus) {
                myx -= minus
            } else {
                w -= minus
            }
        }

        var myy = translationY * Consts.surfaceHeight
        val offset = resources.getDimension(R.dimen.qb_px_27).toInt()
        var h = w / rate
        var yEnd = myy + h + offset
        if (yEnd > Consts.surfaceHeight) {
            var minus = yEnd - Consts.surfaceHeight
            if (myy > minus) {
                myy -= minus
            } else {
                h -= minus
            }
        }


        val bigView = View.inflate(context, R.layout.ad_big, null)
        if (!isVideo) {
            val mRelativeLayoutPlayer = bigView.findViewById<RelativeLayout>(R.id.ad_big_layout)
            val imageView = ImageView(bigView.context)
            val lp = FrameLayout.LayoutParams(w.toInt(), h.toInt())
            imageView.layoutParams = lp
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.showImageCorner(imageView.context, imgUrl, 8f)

            mRelativeLayoutPlayer.addView(imageView)
        }

        val mRelativeLayoutPlayer = bigView.findViewById<RelativeLayout>(R.id.ad_big_layout)
        val outSide = FrameLayout(bigView.context)
        outSide.layoutParams = FrameLayout.LayoutParams(w.toInt(), h.toInt())
        outSide.onClick {
            // With both id and link blank, a tap does nothing. Otherwise it reports a start for
            // index and id, copies the websocket entity into an XrAdEntity with empty strings
            // where it has no data, and hands that and type to listener.onWebAdClick.
            if (id.isBlank() && link.isBlank()) {

            } else {
                this.handleAdStart(index, id)
                // ad.id falls back to "1" when null; string templates turn null fields into the
                // text "null".
                val xrAdEntity = XrAdEntity("", "", "", ad!!.id ?: "1",
                        ad!!.advermodel ?: "", "${ad!!.advertype}", ad!!.adverlocationname, "${ad!!.adverlocation}",
                        "${ad!!.adverlocationpictureurl}", "${ad!!.adverisshow}", "${ad!!.adverallowclose}", "${ad!!.advercache}",
                        ad!!.adverreversetime, "${ad!!.istoast}", ad!!.ouradvernovelmess, ad!!.ouradverisvertical,
                        ad!!.createday, ad!!.createtime, ad!!.isdislay?.toInt(), ad!!.xaxis,
                        ad!!.yaxis, ad!!.width, ad!!.rate, "",
                        "", "", "", ad!!.url, "", ad!!.ouradverdescript, ad!!.ouradverjumpbuttonmes,
                        ad!!.ouradverjumpurl, "", ad!!.ouradveroverpicture, ad!!.ouradverpicture, ad!!.ouradversecond,
                        ad!!.ouradvertitle, ad!!.ouradvervideocoverurl, ad!!.ouradvervideourl, ad!!.toastmess,
                        ad!!.ouradverurlschemes, ad!!.ouradverjumpareatype)
                listener?.onWebAdClick(type, xrAdEntity)
            }
        }
        mRelativeLayoutPlayer.addView(outSide)


        //关闭按钮
        val closeImage = bigView.findViewById<ImageView>(R.id.ad_big_close)
        closeImage.onClick {
            LogUtil.i(TAG, "close " + index)
            bigView.visibility = View.GONE
            removeView(bigView)
            --ShowingAdCount
            if (ShowingAdCount == 0) {
                visibility = View.GONE
            }

            // handleAdClosed must run before the map entry is removed, because it reads this
            // index's id from adIdMap.
            handleAdClosed(index)
            adIdMap.remove(index)

            //操作数据统计: 关闭
            operatAdver(bigView.context, "4", "", "${ad!!.id}", "")
        }

        //显示倒计时, 否则直接显示关闭按钮
        if (time != null && !time.isBlank()) {
            // A non-numeric time makes parseInt throw here.
            val seconds = Integer.parseInt(time)
            // Ticks every 10 ms, but only onFinish acts: for example, time "5" reveals the close
            // button after 5000 ms.
            var downObject = object : CountDownTimer((seconds * 1000).toLong(), 10L) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    bigView.findViewById<ImageView>(R.id.ad_big_close).visibility = View.VISIBLE
                    cancel()
                }
            }
            // Stored before starting so destroy can find and cancel it.
            downTimerMap[index] = downObject
            var timer = downTimerMap[index]
            timer?.start()
        } else {
            bigView.findViewById<ImageView>(R.id.ad_big_close).visibility = View.VISIBLE
        }


        val lp2 = FrameLayout.LayoutParams(w.toInt(), h.toInt() + offset)
        lp2.leftMargin = myx.toInt()
        lp2.topMargin = myy.toInt()
        addView(bigView, lp2)
        ++ShowingAdCount
    }

    /**
     * Unpacks the entity into showConnectAdBig with jumpType "2", using an empty string for a
     * missing picture or jump URL and 0 for a missing axis, width or rate.
     */
    fun showConnectAd(ad: XrAdEntity) {
        visibility = View.VISIBLE
        this.showConnectAdBig(
                ad.adverlocationpictureurl ?: "",
                ad.xaxis?.toFloat() ?: 0f,
                ad.yaxis?.toFloat() ?: 0f,
                ad.width?.toFloat() ?: 0f,
                ad.rate?.toFloat() ?: 0f,
                ad.ouradverjumpurl ?: "", "", "2", ad
        )
    }

    /**
     * Resets ShowingAdCount, removes every child, and cancels downTimer and each timer in
     * downTimerMap; the other counters and both maps keep their values.
     */
    fun destroy() {
        ShowingAdCount = 0
        removeAllViews()
        downTimer?.cancel()
        //关闭所有计时
        val iterator = downTimerMap.entries.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            val timer = next.value
            timer.cancel()
        }
    }

    fun onpause() {

    }


    fun onResume() {

    }

    /**
     * Posts an addUserAdvertisting request with type "1" for this ad id, building the body through
     * addMac; only success is logged.
     */
    internal fun handleAdStart(index: Int, id: String) {
        val jsonMap = addMac("advertisingId" to id, "type" to "1")
        startRequest("addUserAdvertisting", jsonMap,
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>) {
                        LogUtil.i(TAG, "handleAdStart success id:$id index:$index")
                    }
                })
    }

    /**
     * Sends the same request with type "3"; an index missing from adIdMap sends an empty id.
     */
    private fun handleAdClosed(index: Int) {
        val id = adIdMap[index] ?: ""
        val jsonMap = addMac("advertisingId" to id, "type" to "3")
        startRequest("addUserAdvertisting", jsonMap,
                callback = object : JsonCallback<SimpleResult>() {
                    override fun onSuccess(response: Response<SimpleResult>) {
                        LogUtil.i(TAG, "handleAdClosed success id:$id index:$index")
                    }
                })
    }


    /**
     * Removes the connect ad without using its close button. Unlike the close buttons, it sets the
     * frame GONE whatever ShowingAdCount is, and it sends no operatAdver report.
     */
    fun closeConnectAd() {
        downTimer?.cancel()
        removeView(connectView)
        connectCount = 0
        --ShowingAdCount
        visibility = View.GONE
    }

}
