/*
 * Shows one banner entry as a thumbnail that turns into a Tencent VOD player, with an overlay of
 * play/pause, mute, seek bar and fullscreen controls. An owner calls initVideo with the banner
 * list and URLs, then startPlay, pause, resume, stopPlay or release. The player reports back
 * through onPlayEvent, which drives the loading animation, the seek bar, the time labels and the
 * end-of-play callback. videoProgress is filled by progress events and cleared on stop or end, and
 * it decides whether startPlay resumes or starts afresh. Each instance sends its uuid in event 145
 * when it starts, and instances that receive a different uuid pause.
 */
package net.dalmefen.activity.hpcgamedetail

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

import java.util.UUID

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.BannerEntity
import net.dalmefen.activity.videofull.GameBannerFullActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.formatDuration
import net.dalmefen.utils.hideFromBottom
import net.dalmefen.utils.hideFromTop
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFromBottom
import net.dalmefen.utils.showFromTop
import net.dalmefen.utils.showImage

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.intentFor

/**
 * Acts as its own player listener, tap listener for the video surface and event subscriber; the
 * handler and the uuid tie these roles together.
 */
class ComGameBannerVideoView : FrameLayout, ITXVodPlayListener, OnCusTXCloudVideoViewListener, SubscriberListener {

    private val TAG = "ComGameBannerVideoView"
    private var listener: OnGameBannerVideoListener? = null
    /**
     * Starts from the stored preference, where 1 means muted; a fresh startPlay overwrites it and
     * the mute button toggles it.
     */
    private var isMute = LoginManager.gameVideoMute_android == 1
    var mVodPlayer: TXVodPlayer? = null
    /**
     * Last position reported by the player. A value above zero makes startPlay take its resume
     * branch; stopPlay, release and play end reset it to 0.
     */
    private var videoProgress = 0
    private var playurl = ""
    private var imgUrl = ""
    /**
     * Index of this banner in bannerList, passed to the fullscreen screen and to onVideoPlayEnd.
     */
    private var position = 0
    private var bannerList:List<BannerEntity>? = null
    var activity: Activity ?=null
    // Message 1 hides the play bar and the mute button
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Each control interaction sends this with a 5000 ms delay, so the overlay hides 5
                // seconds after the last touch; removeMessages(1) before each send restarts that
                // countdown.
                1 -> {
                    findViewById<RelativeLayout>(R.id.item_comgame_banner_play_bar)?.hideFromBottom { }
                    findViewById<ImageView>(R.id.item_comgame_vioce_iv)?.hideFromTop {  }
                }
            }
        }
    }
    /**
     * When false the overlay is not used: a single tap toggles play directly, and the mute button
     * is only shown while playing.
     */
    private var isOptionShow = true
    /**
     * Random per instance, so event 145 can tell this view's own start notice apart from another
     * view's.
     */
    private var uuid = UUID.randomUUID().toString()
    /**
     * Guards against registering or unregistering twice. initView registers once at construction,
     * so the first attach does nothing and only a reattach after a detach registers again.
     */
    private var isDetached = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(context, attributeSet, styleableRes) {
        initView()
    }

    /**
     * Every constructor ends here, so the layout is inflated and clicks are wired before any
     * findViewById call below.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_comgame_banner_video, this)
        EventManager.register(this)
        initViewClick()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isDetached) {
            isDetached = false
            EventManager.register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (!isDetached) {
            isDetached = true
            EventManager.unRegister(this)
        }
    }

    /**
     * Creates the player only once per view, and later calls reuse it. Mute here comes from the
     * stored preference, but a fresh startPlay applies isMute right after.
     */
    private fun initVideo() {
        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(context)
            mVodPlayer?.setMute(LoginManager.gameVideoMute_android == 1)
            mVodPlayer?.setLoop(false)
            mVodPlayer?.setVodListener(this)
            mVodPlayer?.stopPlay(false)
        }
    }

    private fun initViewClick() {
        // Toggles the player and keeps the icon in step, then restarts the 5 second hide timer.
        findViewById<ImageView>(R.id.item_comgame_play_iv)?.onClick {
            if (mVodPlayer?.isPlaying == true) {
                mVodPlayer?.pause()
                findViewById<ImageView>(R.id.item_comgame_play_iv)?.imageResource = R.drawable.ic_play
            } else {
                mVodPlayer?.resume()
                findViewById<ImageView>(R.id.item_comgame_play_iv)?.imageResource = R.drawable.ic_pause
            }
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1,5000)
        }
        // Flips isMute, updates the icon, applies the new state to the player and restarts the
        // hide timer.
        findViewById<ImageView>(R.id.item_comgame_vioce_iv)?.onClick {
            if (isMute) {
                isMute = false
                findViewById<ImageView>(R.id.item_comgame_vioce_iv)?.imageResource = R.drawable.ic_vioce_nomute
            } else {
                isMute = true
                findViewById<ImageView>(R.id.item_comgame_vioce_iv)?.imageResource = R.drawable.ic_vioce_mute
            }
            mVodPlayer?.setMute(isMute)
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(1,5000)
        }
        findViewById<SeekBar>(R.id.item_comgame_seekbar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Cancels any pending hide so the bar stays up while the user drags.
                handler.removeMessages(1)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    // The bar's max is set from the player duration on PLAY_EVT_VOD_PLAY_PREPARED,
                    // and its progress comes from progress events, so its value is passed straight
                    // back to seek.
                    var progress = seekBar.progress
                    mVodPlayer?.seek(progress)
                }
                // Restarts the hide countdown after the drag ends.
                handler.sendEmptyMessageDelayed(1,5000)
            }
        })
        findViewById<ImageView>(R.id.item_comgame_fullscreen_iv)?.onClick {
            // Builds a comma-separated list of index-url pairs for video banners only, preferring
            // the max mp4, then min, then empty. For entries image, video(max a.mp4), video(only
            // min b.mp4) the result is 1-a.mp4,2-b.mp4.
            var bannerlist = ""
            bannerList?.forEachIndexed { index, bannerEntity ->
                if(bannerEntity.isVideo == true){
                    if(bannerlist.isEmpty()){
                        bannerlist += "$index-${bannerEntity.video?.mp4?.max ?:bannerEntity.video?.mp4?.min ?: ""}"
                    }else{
                        bannerlist += ",$index-${bannerEntity.video?.mp4?.max ?:bannerEntity.video?.mp4?.min ?: ""}"
                    }
                }
            }
            // Hands the URL, the current videoProgress, the banner index and the mute state to
            // GameBannerFullActivity; this view itself is not paused here.
            context.startActivity(context.intentFor<GameBannerFullActivity>("url" to playurl,"videoprogress" to videoProgress,"bannerList" to bannerlist,"position" to position,"mute" to isMute))
        }
        findViewById<CusTXCloudVideoView>(R.id.item_comgame_banner_videoview)?.setOnCusTXCloudVideoViewListener(this)
    }

    /**
     * Only stores the inputs and loads the thumbnail; nothing plays until startPlay. The thumbnail
     * load is posted to the image view's queue rather than run at once.
     */
    fun initVideo(bannerList:List<BannerEntity>,position:Int,videoUrl:String,imgUrl:String,l: OnGameBannerVideoListener,optionShow:Boolean = true){
        this.bannerList = bannerList
        this.imgUrl = imgUrl
        this.playurl = videoUrl
        this.listener = l
        this.position = position
        this.isOptionShow = optionShow
        findViewById<ImageView>(R.id.item_comgame_banner_thumb_img)?.post {
            findViewById<ImageView>(R.id.item_comgame_banner_thumb_img)?.let {imageview ->
                imageview.showImage(context,imgUrl)
            }
        }
    }

    /**
     * ismute and progress are only used on a fresh start. When videoProgress is above 0, the
     * existing player resumes and seeks back to videoProgress instead.
     */
    fun startPlay(ismute:Boolean,progress:Int = 0){
        LogUtil.i(TAG,"startPlay playurl:$playurl isPlaying:${mVodPlayer?.isPlaying} position:$position")
        findViewById<ImageView>(R.id.item_comgame_banner_play_img)?.setVisibility(View.GONE)
        // Announces this start so other banner views pause; see onEvent.
        EventManager.sendEvent(Event(145,uuid))
        if(videoProgress > 0){
            initVideo()
            mVodPlayer?.resume()
            mVodPlayer?.seek(videoProgress)
        }else{
            isMute = ismute
            showloading()
            initVideo()
            findViewById<ImageView>(R.id.item_comgame_vioce_iv)?.imageResource = if(isMute) R.drawable.ic_vioce_mute else R.drawable.ic_vioce_nomute
            // The surface is attached only on a fresh start; the resume branch relies on the one
            // set earlier.
            mVodPlayer?.setPlayerView(findViewById<CusTXCloudVideoView> (R.id.item_comgame_banner_videoview))
            mVodPlayer?.setMute(isMute)
            mVodPlayer?.startPlay(playurl)
            mVodPlayer?.seek(progress)
        }

        // In no-options mode the mute button stays hidden until PLAY_EVT_PLAY_BEGIN shows it.
        if(isOptionShow == false){
            findViewById<ImageView>(R.id.item_comgame_vioce_iv)?.visibility = View.GONE
        }
    }

    /**
     * Clearing videoProgress makes the next startPlay start from the given progress instead of
     * resuming.
     */
    fun stopPlay(){
        videoProgress = 0
        mVodPlayer?.stopPlay(false)
        findViewById<ImageView>(R.id.item_comgame_banner_play_img)?.setVisibility(View.VISIBLE)
    }


    /**
     * Forces mute on, so a restart through onSingleTap, which passes isMute, begins muted. It then
     * reports this banner's index to the listener.
     */
    private fun onVideoPlayEnd(){
        isMute = true
        videoProgress = 0
        mVodPlayer?.setMute(true)
        mVodPlayer?.stopPlay(false)
        findViewById<ImageView>(R.id.item_comgame_banner_play_img)?.setVisibility(View.VISIBLE)
        listener?.onVideoPlayEnd(position)
    }

    /**
     * Leaves videoProgress as is, so a later startPlay resumes rather than restarting.
     */
    fun pause(){
        mVodPlayer?.pause()
        findViewById<ImageView>(R.id.item_comgame_banner_play_img)?.setVisibility(View.VISIBLE)
    }

    fun resume(){
        mVodPlayer?.resume()
        findViewById<ImageView>(R.id.item_comgame_banner_play_img)?.setVisibility(View.GONE)
    }

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
        if(event != 2005){
            LogUtil.i(TAG,"onPlayEvent:${event}")
        }
        when(event){
            // The first frame has arrived, so the thumbnail and play button give way to the video.
            TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME ->{
                findViewById<ImageView>(R.id.item_comgame_banner_thumb_img).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.item_comgame_banner_play_img).setVisibility(View.GONE)
            }
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS ->{
                // Missing bundle values count as 0. videoProgress is still stored, but the bar and
                // label only change when both values are positive.
                val progress = bundle?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS) ?: 0
                val duration = bundle?.getInt(TXLiveConstants.EVT_PLAY_DURATION) ?: 0
                videoProgress = progress
                if(duration > 0 && progress > 0){
                    findViewById<SeekBar>(R.id.item_comgame_seekbar)?.progress = progress
                    findViewById<TextView>(R.id.item_comgame_time_progress)?.setText(progress.formatDuration())
                }
            }
            TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED ->{
                // Duration is converted to Int for both the label and the seek bar max.
                player?.let {
                    val duration = it.duration
                    LogUtil.i(TAG,"duration:$duration ${duration.toInt().formatDuration()}")
                    findViewById<TextView>(R.id.item_comgame_time_duration)?.setText(duration.toInt().formatDuration())
                    findViewById<SeekBar>(R.id.item_comgame_seekbar)?.max = duration.toInt()
                }
            }
            // Playback has started: the icon shows pause, the no-options mute button reappears,
            // the listener is told, and the loading animation stops.
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN ->{
                LogUtil.i(TAG,"PLAY_EVT_PLAY_BEGIN")
                findViewById<ImageView>(R.id.item_comgame_play_iv)?.imageResource = R.drawable.ic_pause
                if(isOptionShow == false){
                    findViewById<ImageView>(R.id.item_comgame_vioce_iv)?.visibility = View.VISIBLE
                }
                listener?.onvideoPlayBegin()
                hideLoading()
            }
            TXLiveConstants.PLAY_EVT_PLAY_END ->{
                LogUtil.i(TAG,"PLAY_EVT_PLAY_END")
                onVideoPlayEnd()
            }

            // Shows loading again; only the next PLAY_EVT_PLAY_BEGIN hides it.
            TXLiveConstants.PLAY_EVT_PLAY_LOADING->{
                showloading()
            }

            // Sets the play icon and, in no-options mode, hides the mute button again.
            TXLiveConstants.PAUSE_FLAG_PAUSE_VIDEO ->{
                LogUtil.i(TAG,"PAUSE_FLAG_PAUSE_VIDEO")
                findViewById<ImageView>(R.id.item_comgame_play_iv)?.imageResource = R.drawable.ic_play
                if(isOptionShow == false){
                    findViewById<ImageView>(R.id.item_comgame_vioce_iv)?.visibility = View.GONE
                }
            }
        }
    }

    override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {

    }

    /**
     * With options, a tap toggles the overlay and starts or cancels the auto-hide. Without
     * options, a tap pauses playback or calls startPlay, which resumes when videoProgress is above
     * 0.
     */
    override fun onSingleTap() {
        if(isOptionShow == true){
            if(findViewById<RelativeLayout>(R.id.item_comgame_banner_play_bar)?.visibility == View.VISIBLE){
                findViewById<RelativeLayout>(R.id.item_comgame_banner_play_bar)?.hideFromBottom { }
                findViewById<ImageView>(R.id.item_comgame_vioce_iv)?.hideFromTop { }
                handler.removeMessages(1)
            }else{
                findViewById<RelativeLayout>(R.id.item_comgame_banner_play_bar)?.showFromBottom()
                findViewById<ImageView>(R.id.item_comgame_vioce_iv)?.showFromTop()
                handler.sendEmptyMessageDelayed(1,5000)
            }
        }else{
            if (mVodPlayer?.isPlaying == true) {
                mVodPlayer?.pause()
                findViewById<ImageView>(R.id.item_comgame_banner_play_img)?.setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.item_comgame_vioce_iv)?.setVisibility(View.GONE)
            } else {
                startPlay(isMute,0)
            }
        }
    }

    /**
     * Acts only in options mode and toggles playback like the play button, but does not touch the
     * hide timer.
     */
    override fun onDoubleTap() {
        if(isOptionShow == true){
            if (mVodPlayer?.isPlaying == true) {
                mVodPlayer?.pause()
                findViewById<ImageView>(R.id.item_comgame_play_iv)?.imageResource = R.drawable.ic_play
            } else {
                mVodPlayer?.resume()
                findViewById<ImageView>(R.id.item_comgame_play_iv)?.imageResource = R.drawable.ic_pause
            }
        }
    }

    /**
     * Same steps as stopPlay; the player object is kept, so it can be started again.
     */
    fun release(){
        videoProgress = 0
        mVodPlayer?.stopPlay(false)
        findViewById<ImageView>(R.id.item_comgame_banner_play_img)?.setVisibility(View.VISIBLE)
    }

    /**
     * Hides the play button while the Lottie animation runs.
     */
    private fun showloading(){
        LogUtil.i(TAG,"showloading")
        findViewById<ImageView>(R.id.item_comgame_banner_play_img)?.visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.item_comgame_banner_loading)?.visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.item_comgame_banner_loading)?.playAnimation()
    }

    private fun hideLoading(){
        LogUtil.i(TAG,"hideLoading")
        findViewById<LottieAnimationView>(R.id.item_comgame_banner_loading)?.visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.item_comgame_banner_loading)?.cancelAnimation()
    }

    override fun onEvent(event: Event) {
        when(event.eventType){
            // another banner video started playing
            145 ->{
                // Pauses only for events from other instances, so the sender keeps playing.
                if(event.data.toString() != uuid){
                    pause()
                }
            }
        }
    }

}
