/*
 * Frame layout that inflates a video item and plays url in it with a TXVodPlayer, muted, looped
 * and auto-started. Binding and starting run through post, so they wait until the view is attached
 * and its inflated video view can be found. Detaching from the window calls stopPlay(true).
 * Playback starts only from init, so a view detached and then attached again stays stopped.
 */
package net.dalmefen.fragment.my.mineinfo

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import net.dalmefen.R

class MineInfoVideoPlayerView(context: Context, val url: String) : FrameLayout(context) {

    private val mVodPlayer: TXVodPlayer = TXVodPlayer(context)

    init {
        LayoutInflater.from(context).inflate(R.layout.item_mine_info_plat_other_videoview, this, true)
        post {
            mVodPlayer.setPlayerView(findViewById<TXCloudVideoView>(R.id.videovidew))
            mVodPlayer.setMute(true)
            mVodPlayer.setLoop(true)
            mVodPlayer.setAutoPlay(true)
            mVodPlayer.startPlay(url)
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mVodPlayer.stopPlay(true)
    }

}
