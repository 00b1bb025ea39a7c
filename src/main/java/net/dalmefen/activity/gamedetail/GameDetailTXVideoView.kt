/*
 * Draws its own video-card layout and keeps the overlay in step with a TXVodPlayer: play button,
 * loading indicator, landscape and volume icons, progress bar and a product panel. The caller
 * supplies the player through setTXVodPlayer and the address through setUrl; until the player is
 * set, taps change only the overlay because player calls go through safe calls. Player events
 * reach onPlayEvent when this view is registered as the player's listener, and they set
 * currentState and mVideoPause, which onRootClick then reads to choose between restarting, pausing
 * and resuming. Progress events drive both the progress bar and the timed showing of the product
 * panel.
 */
package net.dalmefen.activity.gamedetail

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer

import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.view.DYLoadingView

class GameDetailTXVideoView : FrameLayout, ITXVodPlayListener {
    var TAG = "GoodPlayTXVideoView"
    var CURRENT_PAUSE = 1
    var CURRENT_PLAY = 2
    var CURRENT_PREPARED = 3
    var CURRENT_ERROR = 4
    /**
     * Holds one of the CURRENT_ values, or 0 before the first event or tap.
     */
    private var currentState = 0
    /**
     * True while the video is playing, meaning the next tap should pause; it is set on play begin
     * and on resume, and cleared on pause and on reconnect.
     */
    private var mVideoPause = false
    var mVideoProgress = 1
    private var mVodPlayer: TXVodPlayer? = null
    /**
     * Progress value at which the current run began; 0 means no baseline yet, so the next progress
     * value becomes it.
     */
    private var startDuration = 0
    /**
     * Progress value at which the product panel is shown, compared for exact equality in the
     * progress event.
     */
    var showTime: Int? = 5
    private var videoUrl: String? = null
    /**
     * Gate for the product panel; while false the panel is never shown by progress events.
     */
    private var hasGood = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * 用TXVodPlayer必须用这个
     */
    fun setTXVodPlayer(vodPlayer: TXVodPlayer) {
        mVodPlayer = vodPlayer
    }

    fun setUrl(mUrl: String) {
        videoUrl = mUrl
    }

    private fun initView() {
        // Attaching to this view means every later findViewById here searches the inflated card.
        LayoutInflater.from(context).inflate(R.layout.layout_gamedetail_txvideo, this, true)
        val gamedetail_commodity_close = findViewById<ImageView>(R.id.gamedetail_commodity_close)
        // Closing hides the panel, but the progress event can show it again when progress equals
        // showTime.
        gamedetail_commodity_close.onClick{
            findViewById<RelativeLayout>(R.id.gamedetail_commodity_rl).visibility = View.GONE
        }
    }

    fun onRootClick() {
        // After a reconnect event, a tap restarts from videoUrl rather than toggling; the state
        // stays CURRENT_ERROR until a play-begin event arrives.
        if (currentState == CURRENT_ERROR) {
            mVodPlayer?.startPlay(videoUrl)
        } else if (mVideoPause) {
            currentState = CURRENT_PAUSE
            mVodPlayer?.pause()
            LogUtil.e("STATE_PAUSED ${hashCode()}")
            findViewById<ImageView>(R.id.gamedetail_about_play).visibility = View.VISIBLE
            findViewById<DYLoadingView>(R.id.gamedetail_loading).visibility = View.GONE
            findViewById<ImageView>(R.id.gamedetail_land).visibility = View.GONE
            findViewById<ImageView>(R.id.gamedetail_txvoice).visibility = View.GONE
            findViewById<ProgressBar>(R.id.gamedetail_progressbar).visibility = View.VISIBLE
            // Next tap takes the resume branch.
            mVideoPause = false
        } else {
            currentState = CURRENT_PLAY
            mVodPlayer?.resume()
            findViewById<ImageView>(R.id.gamedetail_about_play).visibility = GONE
            findViewById<DYLoadingView>(R.id.gamedetail_loading).visibility = GONE
            findViewById<ImageView>(R.id.gamedetail_land).visibility = VISIBLE
            findViewById<ImageView>(R.id.gamedetail_txvoice).visibility = VISIBLE
            findViewById<ProgressBar>(R.id.gamedetail_progressbar).visibility = VISIBLE
            // Next tap takes the pause branch.
            mVideoPause = true
        }
    }

    /**
     * Changes only the overlay to its paused look; the player, currentState and mVideoPause are
     * left as they are.
     */
    fun onstatechangeClick() {
        findViewById<ImageView>(R.id.gamedetail_about_play).visibility = VISIBLE
        findViewById<DYLoadingView>(R.id.gamedetail_loading).visibility = GONE
        findViewById<ImageView>(R.id.gamedetail_land).visibility = GONE
        findViewById<ImageView>(R.id.gamedetail_txvoice).visibility = GONE
    }

    fun setViewProgess(progress: Int, duration: Int) {
        mVideoProgress = progress
        // A progress of 0 leaves the baseline unset, so the next nonzero value becomes it.
        if (startDuration == 0) startDuration = progress
        val playTime = progress - startDuration
        // Skips a zero duration, which would divide by zero, and the baseline call itself, where
        // playTime is 0.
        if (duration > 0 && playTime > 0) {
            // Percent of the total duration played since the baseline: with a baseline of 12,
            // progress 14 and duration 100, playTime is 2 and the bar gets round(200 / 100) = 2.
            val percent = Math.round(playTime * 100f / duration)
            findViewById<ProgressBar>(R.id.gamedetail_progressbar).progress = percent
        }
    }

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
        LogUtil.i(TAG, "onPlayEvent:$event")
        when (event) {
            // loading
            2007 -> startLoadingAnimation()
            // playback began
            2004 -> {
                mVideoPause = true
                currentState = CURRENT_PLAY
                LogUtil.i(TAG, "PLAY_EVT_PLAY_BEGIN")
                stopLoadingAnimation()
                findViewById<ImageView>(R.id.gamedetail_about_play).visibility = GONE
                findViewById<ImageView>(R.id.gamedetail_land).visibility = VISIBLE
                findViewById<ImageView>(R.id.gamedetail_txvoice).visibility = VISIBLE
            }
            // prepared
            2013 -> {
                currentState = CURRENT_PREPARED
                stopLoadingAnimation()
            }
            // progress update
            2005 -> {
                // A null bundle gives 0 through the elvis operator, and a missing key also reads
                // as 0 from Bundle.getInt.
                val progress = (param?.getInt("EVT_PLAY_PROGRESS") ?: 0)
                val duration = (param?.getInt("EVT_PLAY_DURATION") ?: 0)

                // Progress back at 0, as when playback restarts from the start, clears the
                // baseline so setViewProgess takes a new one.
                if (progress == 0) startDuration = 0

                // Needs an exact match, so if updates skip the showTime value the panel stays
                // hidden for that run.
                if (hasGood && showTime != null && progress == showTime) {
                    findViewById<RelativeLayout>(R.id.gamedetail_commodity_rl).visibility = VISIBLE
                }
                setViewProgess(progress, duration)
            }
            // reconnecting
            2103 -> {
                // Clearing the flag and setting the error state makes the next tap restart
                // playback from videoUrl.
                mVideoPause = false
                currentState = CURRENT_ERROR
                startLoadingAnimation()
            }
            // loading ended
            2014 -> {
                stopLoadingAnimation()
            }
            // first frame received
            2003 -> {
                stopLoadingAnimation()
            }
            else -> {
            }
        }
    }

    override fun onNetStatus(player: TXVodPlayer?, extras: Bundle?) {}

    private fun stopLoadingAnimation() {
        findViewById<DYLoadingView>(R.id.gamedetail_loading).stop()
        findViewById<DYLoadingView>(R.id.gamedetail_loading).visibility = View.GONE
    }

    private fun startLoadingAnimation() {
        LogUtil.i(TAG, "startLoadingAnimation")
        findViewById<DYLoadingView>(R.id.gamedetail_loading).start()
        findViewById<DYLoadingView>(R.id.gamedetail_loading).visibility = View.VISIBLE
    }

    /**
     * Changes only the icon's background; muting the player itself is left to the caller.
     */
    fun setVoiceMute(mute: Boolean) {
        if (mute) {
            findViewById<ImageView>(R.id.gamedetail_txvoice).background = resources
                    .getDrawable(R.mipmap.goodplay_novoice)
        } else {
            findViewById<ImageView>(R.id.gamedetail_txvoice).background = resources
                    .getDrawable(R.mipmap.goodplay_voice)
        }
    }

    /**
     * Hides the panel whatever hasGood holds.
     */
    fun setGoodsVisibility() {
        findViewById<RelativeLayout>(R.id.gamedetail_commodity_rl).visibility = View.GONE
    }

    fun setShowTime(mShowTime: Int) {
        showTime = mShowTime
    }

    fun goodsHas(mHasGood: Boolean) {
        hasGood = mHasGood
    }
}
