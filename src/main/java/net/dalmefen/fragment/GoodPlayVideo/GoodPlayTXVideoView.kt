/*
 * A FrameLayout that inflates the video item layout and keeps its play icon, voice icon, loading
 * spinner and progress bar in step with the TXVodPlayer given through setTXVodPlayer. Player
 * callbacks reach onPlayEvent, which switches between playing, loading and error looks and feeds
 * progress into setViewProgess. Taps go through setVideoPlayorPause, which pauses or resumes
 * depending on mNewVideoPause. Both the event handler and the pause methods write that flag, so
 * the direction of the next toggle depends on whichever ran last.
 */
package net.dalmefen.fragment.GoodPlayVideo

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_PLAY_BEGIN
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_PLAY_LOADING
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_PLAY_PROGRESS
import com.tencent.rtmp.TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME
import com.tencent.rtmp.TXVodPlayer

import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.view.DYLoadingView

class GoodPlayTXVideoView : FrameLayout, ITXVodPlayListener {
    /**
     * Position from the first progress callback, used as the zero point of the bar; 0 means no
     * baseline is set yet.
     */
    private var startDuration = 0
    var TAG = "GoodPlayTXVideoView"
    /**
     * True while the view treats the video as playing; each toggle and play event copies it into
     * mNewVideoPause.
     */
    private var mVideoPause: Boolean = false
    private var mNewVideoPause: Boolean = false
    /**
     * Set only through setTXVodPlayer; while it is null, pause and resume are skipped but the
     * icons still change.
     */
    private var mVodPlayer: TXVodPlayer? = null
    private var showTime : Int ?= 5
    private var currentState : Int = 0
    private var videoUrl : String? = ""

    var CURRENT_PAUSE = 1
    var CURRENT_PLAY = CURRENT_PAUSE + 1
    var CURRENT_PREPARED = CURRENT_PLAY + 1
    var CURRENT_ERROR = CURRENT_PREPARED + 1
    fun setTXVodPlayer(vodPlayer : TXVodPlayer){
        this.mVodPlayer = vodPlayer
    }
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
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, and
     * every findViewById call in the class depends on that; each constructor calls it.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_goodplay_txvideo, this, true)
    }

    /**
     * This pauses, shows the play icon and clears mNewVideoPause, so the next
     * setVideoPlayorPause resumes.
     */
    fun setVideoPause(){
        currentState = CURRENT_PAUSE
        if(mVodPlayer!=null && mVodPlayer!=null) {
            mVodPlayer?.pause()
        }
        LogUtil.e("STATE_PAUSED " + this.hashCode())
        findViewById<ImageView>(R.id.find_videoplay).visibility = View.VISIBLE
        mVideoPause = false
        mNewVideoPause = mVideoPause
    }
    /**
     * With mNewVideoPause true it pauses and shows the play icon, otherwise it resumes and hides
     * it; the final copy makes the next call go the other way. After PLAY_EVT_PLAY_BEGIN the first
     * call pauses, and after event 2103 it resumes.
     */
    fun setVideoPlayorPause(){
        if(mNewVideoPause) {
            currentState = CURRENT_PAUSE
            if(mVodPlayer!=null && mVodPlayer!=null) {
                mVodPlayer?.pause()
            }
            LogUtil.e("STATE_PAUSED " + this.hashCode())
            findViewById<ImageView>(R.id.find_videoplay).visibility = View.VISIBLE
            mVideoPause = false
        }
        else{
            currentState = CURRENT_PLAY
            if(mVodPlayer!=null && mVodPlayer!=null) {
                mVodPlayer?.resume()
            }
            findViewById<ImageView>(R.id.find_videoplay).visibility = View.GONE
            mVideoPause = true
        }
        mNewVideoPause = mVideoPause
    }
    /**
     * Example: a first callback with progress 3 sets the baseline to 3, so temP is 0 and the bar
     * is untouched; a later progress of 33 with duration 60 gives round(30 * 100 / 60) = 50.
     * Because 0 also means unset, a baseline of 0 is replaced by the next progress value.
     */
    fun setViewProgess(progress: Int,duration : Int){
        // 以首次回调的进度为起点计算进度百分比
        if(startDuration == 0){
            startDuration = progress
        }
        val temP = progress - startDuration
        if(duration > 0 && temP > 0){
            val sockViewProssss : Int = Math.round(temP * 100f /duration)
            findViewById<ProgressBar>(R.id.goodplay_progressbar).progress = sockViewProssss
        }
    }
    override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
        LogUtil.i(TAG,"onPlayEvent:"+event)
        when(event){
            // Marks the video as playing, so the next setVideoPlayorPause pauses it, and shows the
            // voice icon again after setVoiceState hid it.
            PLAY_EVT_PLAY_BEGIN -> {
                mVideoPause = true
                mNewVideoPause = true
                LogUtil.i(TAG,"PLAY_EVT_PLAY_BEGIN")
                stopLoadingAnimation()
                findViewById<ImageView>(R.id.find_videoplay).visibility = View.GONE
                findViewById<ImageView>(R.id.goodplay_txvoice).visibility = View.VISIBLE
                currentState = CURRENT_PLAY
            }
            PLAY_EVT_PLAY_PROGRESS ->{
                val progress: Int = bundle?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS)?:0//点播已播放的时间
                val duration = bundle?.getInt(TXLiveConstants.EVT_PLAY_DURATION)?:0//点播总时长
                // A progress of 0 clears the baseline, so setViewProgess picks a new one from the
                // callbacks that follow.
                if(progress == 0){
                    startDuration = 0
                }
                setViewProgess(progress,duration)
            }
            2013 ->{
                stopLoadingAnimation()
            }
            PLAY_EVT_PLAY_LOADING ->{
                startLoadingAnimation()
            }
            2014,PLAY_EVT_RCV_FIRST_I_FRAME->{
                stopLoadingAnimation()
            }
            // Sets the error state and clears both pause flags, so the next setVideoPlayorPause
            // takes the resume branch; here the spinner is shown, not hidden.
            2103->{
                currentState = CURRENT_ERROR
                mVideoPause = false
                mNewVideoPause = false
                startLoadingAnimation()
            }
        }
    }

    override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {
    }

    private fun stopLoadingAnimation() {
        findViewById<DYLoadingView>(R.id.goodplay_loading).stop()
        findViewById<DYLoadingView>(R.id.goodplay_loading).visibility = View.GONE
    }
    private fun startLoadingAnimation() {
        LogUtil.i(TAG,"startLoadingAnimation")
        findViewById<DYLoadingView>(R.id.goodplay_loading).start()
        findViewById<DYLoadingView>(R.id.goodplay_loading).visibility = View.VISIBLE
    }
    /**
     * Hides the voice icon; the next PLAY_EVT_PLAY_BEGIN shows it again.
     */
    fun setVoiceState(){
        findViewById<ImageView>(R.id.goodplay_txvoice).visibility = View.GONE
    }
    fun setVoiceMute(mute : Boolean){
        if(mute){
            findViewById<ImageView>(R.id.goodplay_txvoice).background = resources.getDrawable(R.mipmap.goodplay_novoice)
        }else{
            findViewById<ImageView>(R.id.goodplay_txvoice).background = resources.getDrawable(R.mipmap.goodplay_voice)
        }
    }
    fun setUrl(playUrl : String?){
        this.videoUrl = playUrl
    }
    fun getPlayStates(): Int {
        return currentState
    }
    fun setPlayStates(i: Int) {
        currentState = 0
    }
}
