package net.dalmefen.activity.videoplayer

import android.content.Context
import android.os.Bundle
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import net.dalmefen.utils.LogUtil

/**
 * One TXVodPlayer for one video of a feed. [PlayerManager] prepares it ahead (the clip is loaded
 * but not started); the page that shows the video binds it to its surface and listener and calls
 * [resumePlay]. Player events are turned into [TxVodStatus] changes and progress bundles for the
 * bound [IVodPlayerWapperListener].
 */
class TXVodPlayerWrapper(context: Context) : ITXVodPlayListener {

    enum class TxVodStatus {
        TX_VIDEO_PLAYER_STATUS_UNLOAD,
        TX_VIDEO_PLAYER_STATUS_LOADING,
        TX_VIDEO_PLAYER_STATUS_PREPARED,
        TX_VIDEO_PLAYER_STATUS_BEGIN,
        TX_VIDEO_PLAYER_STATUS_PLAYING,
        TX_VIDEO_PLAYER_STATUS_PAUSED,
        TX_VIDEO_PLAYER_STATUS_ENDED,
        TX_VIDEO_PLAYER_STATUS_STOPPED,
        TX_VIDEO_PLAYER_STATUS_ERROR
    }

    interface IVodPlayerWapperListener {
        fun onPlayerStatusChange(status: TxVodStatus)

        /** The progress bundle: EVT_PLAY_PROGRESS and EVT_PLAY_DURATION in seconds. */
        fun seekbarChanged(bundle: Bundle)
    }

    private val player = TXVodPlayer(context)
    private var listener: IVodPlayerWapperListener? = null

    /** Set by resumePlay before the clip is prepared: play as soon as it is. */
    private var startOnPrepared = false

    var url: String = ""
        private set

    var status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD
        private set

    init {
        player.setVodListener(this)
        player.setLoop(true)
        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
    }

    /** Loads [videoUrl] without starting it. */
    fun preStartPlay(videoUrl: String) {
        url = videoUrl
        startOnPrepared = false
        player.setAutoPlay(false)
        changeStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING)
        if (player.startPlay(videoUrl) != 0) {
            changeStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_ERROR)
        }
    }

    fun setPlayerView(view: TXCloudVideoView?) {
        player.setPlayerView(view)
    }

    fun setVodChangeListener(listener: IVodPlayerWapperListener?) {
        this.listener = listener
    }

    fun isPlaying(): Boolean = player.isPlaying

    /** Plays on from where it stands; a stopped or failed clip is loaded again and played. */
    fun resumePlay() {
        when (status) {
            TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED,
            TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED,
            TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED -> player.resume()
            TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING -> startOnPrepared = true
            TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD,
            TxVodStatus.TX_VIDEO_PLAYER_STATUS_STOPPED,
            TxVodStatus.TX_VIDEO_PLAYER_STATUS_ERROR -> if (url.isNotEmpty()) {
                preStartPlay(url)
                startOnPrepared = true
            }
            else -> {
            }
        }
    }

    fun pausePlay() {
        startOnPrepared = false
        if (player.isPlaying) {
            player.pause()
            changeStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED)
        }
    }

    fun stopPlay() {
        startOnPrepared = false
        player.stopPlay(true)
        changeStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_STOPPED)
    }

    /** Moves to [seconds]. */
    fun seekTo(seconds: Int) {
        player.seek(seconds)
    }

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
        when (event) {
            TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> {
                changeStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED)
                if (startOnPrepared) {
                    startOnPrepared = false
                    this.player.resume()
                }
            }
            TXLiveConstants.PLAY_EVT_PLAY_LOADING -> changeStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING)
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                changeStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_BEGIN)
                changeStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING)
            }
            TXLiveConstants.PLAY_EVT_VOD_LOADING_END -> if (this.player.isPlaying) {
                changeStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING)
            }
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> listener?.seekbarChanged(param ?: Bundle())
            TXLiveConstants.PLAY_EVT_PLAY_END -> changeStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED)
            else -> if (event < 0) {
                LogUtil.i(TAG, "play error $event $url")
                startOnPrepared = false
                changeStatus(TxVodStatus.TX_VIDEO_PLAYER_STATUS_ERROR)
            }
        }
    }

    override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
    }

    private fun changeStatus(newStatus: TxVodStatus) {
        status = newStatus
        listener?.onPlayerStatusChange(newStatus)
    }

    companion object {
        private const val TAG = "TXVodPlayerWrapper"
    }
}
