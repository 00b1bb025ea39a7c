/*
 * Card-style video cell that inflates dynamic_txvideo and drives a TXVodPlayer handed in through
 * setTXVodPlayer. As an ITXVodPlayListener, it turns the player's events into UI changes (loading
 * animation, cover image, voice button) and into currentState, then forwards begin, end and
 * percent progress to an OnVideoPlayListener. Progress is measured from the first non-zero
 * position reported, and 95 percent or more counts as the end. The voice button toggles isMute and
 * pushes it to the player, so taps made before setTXVodPlayer change only the icon.
 */
package net.dalmefen.view.cusvideo

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

import kotlinx.android.synthetic.main.dynamic_txvideo.view.*

import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.view.DYLoadingView

class DynamicTXVideoView : FrameLayout, ITXVodPlayListener {
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    var TAG = "GoodPlayTXVideoView"
    private var videoUrl: String? = null
    private var mVideoPause = false
    var CURRENT_PAUSE = 1
    var CURRENT_PLAY = 2
    var CURRENT_PREPARED = 3
    var CURRENT_ERROR = 4
    /**
     * Starts at 0 and is set by onPlayEvent to CURRENT_PLAY, CURRENT_PREPARED or CURRENT_ERROR.
     */
    var currentState = 0
    private var mVodPlayer: TXVodPlayer? = null
    var mVideoProgress = 1
    private var playListener: OnVideoPlayListener? = null
    /**
     * Progress value used as the zero point for percentages; 0 means it has not been captured yet.
     */
    private var startDuration = 0
    private var isMute: Boolean? = true;
    fun setOnVideoPlayListener(listener: OnVideoPlayListener) {
        playListener = listener
    }

    fun setTXVodPlayer(vodPlayer: TXVodPlayer) {
        mVodPlayer = vodPlayer
    }

    fun setUrl(mUrl: String) {
        videoUrl = mUrl
    }

    fun setBg(bgURL: String) {
        iv_dynamic_bg.showImage(context, bgURL)
    }

    fun setBgVisible() {
        iv_dynamic_bg.visibility = VISIBLE
    }

    fun setvideoBgVisible() {
        iv_dynamic_voice.visibility = GONE
    }

    fun setplayBgVisible() {
        findViewById<ImageView>(R.id.iv_dynamic_play).visibility = GONE
    }

    fun setRadius(radius: Float) {
        dynamic_txvideoroot.radius = radius
    }

    fun setPlayStatus() {

    }

    private fun initView() {
        // Inflation must happen before onViewClick, since the synthetic view references resolve
        // against this inflated layout.
        LayoutInflater.from(context).inflate(R.layout.dynamic_txvideo, this, true)
        onViewClick()
    }

    fun onViewClick() {
        iv_dynamic_voice.onClick {
            if (isMute == false) {
                isMute = true
                iv_dynamic_voice.background = resources.getDrawable(R.mipmap.dynamic_novoice)
            } else {
                isMute = false
                iv_dynamic_voice.background = resources.getDrawable(R.mipmap.dynamic_voice)
            }

            // With a null player, the tap changes only the icon and isMute.
            mVodPlayer?.setMute(isMute ?: true)
        }

    }

    /**
     * Example: a first tick of 3 becomes startDuration; at progress 13 with duration 20,
     * startProgress 10 gives round(1000/20) = 50 and onVideoProgress(50); at 22 it gives 95 and
     * onVideoPlayEnd. The baseline tick itself reports nothing because its startProgress is 0, and
     * a zero duration is skipped.
     */
    fun setViewProgess(progress: Int, duration: Int) {
        mVideoProgress = progress
        if (startDuration == 0) {
            startDuration = progress
        }
        val startProgress = progress - startDuration
        if (duration > 0 && startProgress > 0) {
            val percent = Math.round((startProgress * 100.0f) / duration)
            LogUtil.i(TAG, "percent:" + percent)
            if (percent >= 95) {
                playListener?.onVideoPlayEnd()
            } else {
                playListener?.onVideoProgress(percent)
            }
        }
    }

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
        LogUtil.i(TAG, "onPlayEvent:" + event)
        when (event) {
            // While buffering, the spinner and cover image are shown until the first video frame
            // arrives.
            TXLiveConstants.PLAY_EVT_PLAY_LOADING -> {
                startLoadingAnimation()
                findViewById<ImageView>(R.id.iv_dynamic_bg).visibility = VISIBLE
            }
            TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> {
                findViewById<ImageView>(R.id.iv_dynamic_bg).visibility = GONE
                stopLoadingAnimation()
            }
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                mVideoPause = true
                currentState = CURRENT_PLAY
                LogUtil.i(TAG, "PLAY_EVT_PLAY_BEGIN")
                stopLoadingAnimation()
                iv_dynamic_voice.visibility = VISIBLE
                playListener?.onVideoPlayBegin()
            }
            TXLiveConstants.PLAY_EVT_VOD_LOADING_END -> {
                stopLoadingAnimation()
            }
            // Both this event and the 95 percent rule in setViewProgess call onVideoPlayEnd, so a
            // listener can hear it more than once per play.
            TXLiveConstants.PLAY_EVT_PLAY_END -> {
                playListener?.onVideoPlayEnd()
            }
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                val progress = bundle?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS) ?: 0
                val duration = bundle?.getInt(TXLiveConstants.EVT_PLAY_DURATION) ?: 0
                // A position of 0 means playback restarted, so the baseline is cleared and
                // recaptured from the next non-zero tick.
                if (progress == 0) {
                    startDuration = 0
                }
                setViewProgess(progress, duration)
            }
            TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {
                currentState = CURRENT_PREPARED
                stopLoadingAnimation()
            }
            // A reconnect warning is treated as an error state and shows the spinner until a later
            // event stops it.
            TXLiveConstants.PLAY_WARNING_RECONNECT -> {
                mVideoPause = false
                currentState = CURRENT_ERROR
                startLoadingAnimation()
            }
        }
    }

    override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {
    }

    private fun stopLoadingAnimation() {
        loading_dynamic.stop()
        loading_dynamic.visibility = View.GONE
    }

    private fun startLoadingAnimation() {
        LogUtil.i(TAG, "startLoadingAnimation")
        findViewById<DYLoadingView>(R.id.loading_dynamic).start()
        findViewById<DYLoadingView>(R.id.loading_dynamic).visibility = View.VISIBLE
    }

    /**
     * Changes only the icon; isMute and the player's mute state are untouched, so the next tap
     * still toggles from the old isMute.
     */
    fun setVoiceMute(mute:Boolean){
        if (mute){
            iv_dynamic_voice.background = resources.getDrawable(R.mipmap.dynamic_novoice)
        }else{
            iv_dynamic_voice.background = resources.getDrawable(R.mipmap.dynamic_voice)
        }
    }
}
