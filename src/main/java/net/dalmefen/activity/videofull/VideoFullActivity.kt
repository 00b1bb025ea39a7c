/*
 * Full-screen video screen built on the Tencent TXVodPlayer: it takes a url and a start position
 * from the launching intent, plays the clip in a TXCloudVideoView and hands back the last position
 * as its activity result. onCreate sets up the window, reads the extras, builds the player, starts
 * playback and then wires the controls. Player events arrive in onPlayEvent, which shows or hides
 * the loading view, seeks to the start position once the clip is prepared and pushes each progress
 * tick to the seek bar and time labels. mProgress is the shared state: progress events write it,
 * and both the restart in onResume and setIntentResult read it. Subclasses can change looping, end
 * handling, extra parsing and the result.
 */
package net.dalmefen.activity.videofull

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.view.DYLoadingView

/**
 * Registers itself as the player's listener, so the player calls onPlayEvent and onNetStatus here.
 */
open class VideoFullActivity : BaseActivity<VideoFullContract.VideoFullView, VideoFullContract.VideoFullPresenter>(), VideoFullContract.VideoFullView, ITXVodPlayListener {

    override var showTopBar: Boolean = false
    override var presenter: VideoFullContract.VideoFullPresenter = VideoFullPersenterImpl()
    /**
     * Set to null in onPause, onStop and onDestroy; onResume takes null as the cue to build a new
     * player and restart from mProgress.
     */
    var mVodPlayer: TXVodPlayer? = null
    protected var isMute: Boolean = false
    var url: String? = ""
    var TAG: String? = "VideoFullActivity"
    private var startDuration = 0
    /**
     * Holds VIDEOPLAY or VIDEOPAUSE; the play button reads it, and PLAY_EVT_PLAY_BEGIN sets it
     * back to playing.
     */
    private var videoStates: String = "1"
    private var VIDEOPLAY = "1"
    private var VIDEOPAUSE = "2"
    /**
     * Last position the player reported, in seconds as timeConversion reads it; it is the restart
     * point after onPause and the value setIntentResult returns.
     */
    protected var mProgress = 1 //视频时间
    /**
     * Position to seek to once the player is prepared, taken from the "videoprogress" extra (1
     * when absent) and zeroed after that seek.
     */
    private var mstartProgress = 1 //视频时间



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videoful_layout)
        hideSysBar()
        initData()
        initvideo()
        palyVideo()
        initViewEvent()
    }

    private fun initViewEvent() {
        findViewById<ImageView>(R.id.full_back_iv).onClick {
            setIntentResult()
        }
        findViewById<ImageView>(R.id.full_exit_iv).onClick {
            setIntentResult()
        }
        // isMute is the only record of the mute state; onResume reapplies it after rebuilding the
        // player.
        findViewById<ImageView>(R.id.full_vioce_iv).onClick {
            if (isMute) {
                mVodPlayer?.setMute(false)
                isMute = false
                findViewById<ImageView>(R.id.full_vioce_iv).setBackground(resources.getDrawable(R.mipmap.full_voice))
            } else {
                mVodPlayer?.setMute(true)
                isMute = true
                findViewById<ImageView>(R.id.full_vioce_iv).setBackground(resources.getDrawable(R.mipmap.full_novoice))
            }
        }
        // The branches write the same literals as VIDEOPLAY and VIDEOPAUSE, so each tap flips
        // between them.
        findViewById<ImageView>(R.id.full_play_iv).onClick {
            when (videoStates) {
                VIDEOPLAY -> { //暂停
                    mVodPlayer?.pause()
                    videoStates = "2"
                    findViewById<ImageView>(R.id.full_play_iv).setBackground(resources.getDrawable(R.mipmap.full_play))
                }
                VIDEOPAUSE -> {
                    mVodPlayer?.resume()
                    videoStates = "1"
                    findViewById<ImageView>(R.id.full_play_iv).setBackground(resources.getDrawable(R.mipmap.full_pause))
                }

            }
        }

        findViewById<SeekBar>(R.id.full_seekbar).setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            // Seeks only when the finger lifts, not on every drag step; the bar's max is the clip
            // duration from setViewProgess, so its value is a position in the clip.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                var progress = seekBar?.progress
                LogUtil.d(TAG,"progress:"+seekBar?.progress)
                progress?.let {
                    mVodPlayer?.seek(it)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }
        })
    }

    protected open fun initData() {
        if (!intent.hasExtra("url")){
            finish()
        }
        url = intent.getStringExtra("url")
        mstartProgress = intent.getIntExtra("videoprogress",1)

    }

    protected fun palyVideo() {
        val videoUrl = url

        // Stops any earlier playback, so a repeat call from onResume starts clean.
        mVodPlayer?.stopPlay(false)
        mVodPlayer?.setPlayerView(findViewById<TXCloudVideoView>(R.id.full_txvideoView))
        mVodPlayer?.setVodListener(this)
        // Also hands the url to a GameDetailTXVideoView with that id, when the layout has one.
        videoUrl?.let { findViewById<GameDetailTXVideoView>(R.id.gamedetail_txvideoView)?.setUrl(it) }
        // Playback starts at the beginning; the jump to mstartProgress waits for
        // PLAY_EVT_VOD_PLAY_PREPARED.
        mVodPlayer?.startPlay(videoUrl)
        LogUtil.d(TAG,"mstartProgress"+mstartProgress)
    }


    private fun initvideo() {
        // The loading view stays up until a prepared, first-frame, begin or loading-end event
        // hides it.
        startLoadingAnimation()
        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(this)
        }
        // A global setting, so the cache folder under the app's cache dir applies to every player.
        TXPlayerGlobalSetting.setCacheFolderPath(cacheDir?.path + "/txfullcache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)
        // Reset to unmuted on each build; onResume saves the old value first and reapplies it.
        isMute = false
        mVodPlayer?.setMute(false)
        // A looping player never reports the end; one that doesn't loop ends in onPlayEnd.
        mVodPlayer?.setLoop(isPlayerLoop())
    }

    /** The url that palyVideo plays (a JVM name apart from the url property's setter). */
    @JvmName("setPlayUrl")
    fun setUrl(videoUrl: String) {
        url = videoUrl
    }

    /** Whether the clip plays again from the start when it ends. */
    protected open fun isPlayerLoop(): Boolean = true

    /** The clip ended (only when isPlayerLoop is false). */
    protected open fun onPlayEnd() {
    }

    private fun hideSysBar() {
        getWindow().setFlags( //设置全屏
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
        when (event) {
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {

                // A null bundle gives 0 for both values.
                val progress = param?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS) ?: 0
                val duration = param?.getInt(TXLiveConstants.EVT_PLAY_DURATION) ?: 0
                if (progress == 0){
                    startDuration = 0
                }
                setViewProgess(progress, duration)

            }
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> { //开始播放
                videoStates = VIDEOPLAY
                findViewById<ImageView>(R.id.full_play_iv).setBackground(resources.getDrawable(R.mipmap.full_pause))
                stopLoadingAnimation()
            }
            TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME -> {
                stopLoadingAnimation()
            }
            TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> { //断开

            }
            TXLiveConstants.PLAY_EVT_PLAY_END -> { //播放结束
                onPlayEnd()
            }
            TXLiveConstants.PLAY_EVT_VOD_LOADING_END -> { //视频加载中停止
                stopLoadingAnimation()
            }
            TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {
                stopLoadingAnimation()
                // Seeks once, then zeroes the start position so it is not reused; onResume sets it
                // again before a restart.
                mVodPlayer?.seek(mstartProgress)
                mstartProgress = 0

            }
            TXLiveConstants.PLAY_EVT_PLAY_LOADING -> { //视频加载中
                startLoadingAnimation()
            }
        }
    }

    /**
     * Updates bar and labels for one tick: progress 65 with duration 3727 shows 00:01:05/ and
     * 01:02:07, and puts the bar at 65 of 3727.
     */
    fun setViewProgess(progress: Int, duration: Int) {
        LogUtil.d(TAG,"VIDEOprogress:"+progress)

        mProgress = progress

        findViewById<SeekBar>(R.id.full_seekbar).setMax(duration)
        val  progressTime = timeConversion(duration)
        val  currentProgresstime = timeConversion(progress)
        findViewById<TextView>(R.id.full_time_tv).setText(progressTime)
        findViewById<TextView>(R.id.full_progess_time).setText(currentProgresstime+"/")
        findViewById<SeekBar>(R.id.full_seekbar).setProgress(progress)

    }

    /**
     * Splits seconds into hours, minutes and seconds and pads each value below 10 with a zero:
     * 3727 gives hour 1, remainder 127, minute 2, second 7, so 01:02:07, while 59 takes the else
     * branch and gives 00:00:59; hours of 100 or more print with three digits.
     */
    fun timeConversion(time:Int):String {
        //  3427    00:57:07

        /**
         * 3427 - 3600 * 0 = 3427
         * 3427 - 60 * 57 = 07
         * ---->00：57：07
         */

        var hour = 0
        var minute = 0
        var second = 0
        var temp:Int = 0
        if (time >= 3600){
            hour = time / 3600
            temp = time % 3600
            if (temp != 0){
                if (temp >= 60){
                    minute = temp / 60
                    temp %= 60
                    if (temp != 0){
                        second = temp
                    }
                }else{
                    second = temp
                }
            }
        }else{
            minute = time / 60
            temp = time % 60
            if (temp != 0){
                second = temp
            }
        }
        return (if (hour < 10) "0" + hour else hour)
                .toString() + ":" + (if (minute < 10) "0" + minute else minute)
                .toString() + ":" + (if (second < 10) "0" + second else second).toString()
    }

    override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
    }

    private fun stopLoadingAnimation() {
        findViewById<DYLoadingView>(R.id.full_loading).stop()
        findViewById<DYLoadingView>(R.id.full_loading).setVisibility(View.GONE)
    }

    private fun startLoadingAnimation() {
        LogUtil.i(TAG,"startLoadingAnimation")
        findViewById<DYLoadingView>(R.id.full_loading).start()
        findViewById<DYLoadingView>(R.id.full_loading).setVisibility(View.VISIBLE)
    }

    /**
     * On first start the player from onCreate still exists and nothing happens; after onPause or
     * onStop it is rebuilt and resumes at mProgress.
     */
    override fun onResume() {
        super.onResume()
        if (mVodPlayer == null) {
            // initvideo clears isMute, so the earlier value is saved first.
            val wasMute = isMute
            mstartProgress = mProgress
            initvideo()
            palyVideo()
            if (wasMute) {
                mVodPlayer?.setMute(true)
                isMute = true
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback is dropped rather than paused; onResume rebuilds the player.
        mVodPlayer?.stopPlay(false)
        mVodPlayer = null
    }

    override fun onStop() {
        super.onStop()
        // After onPause the player is already null, so this does nothing.
        mVodPlayer?.stopPlay(false)
        mVodPlayer = null

    }

    override fun onDestroy() {
        super.onDestroy()
        mVodPlayer?.stopPlay(false)
        mVodPlayer = null
    }


    /**
     * Both exit icons end here; the caller gets mProgress under the "videoproess" key with
     * RESULT_OK.
     */
    protected open fun setIntentResult() {
        val intent = Intent()
        intent.putExtra("videoproess",mProgress)
        setResult(RESULT_OK, intent)
        finish()
    }
}
