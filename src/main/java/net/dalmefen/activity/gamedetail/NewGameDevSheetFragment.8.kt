package net.dalmefen.activity.gamedetail

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import kotlin.jvm.JvmStatic
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract.GameDetailPresenter
import net.dalmefen.activity.gamedetail.GameDetailContract.GameDetailView
import net.dalmefen.activity.hpcgamedetail.RecommendUpListBean
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectSuperSheetFragment
import net.dalmefen.utils.realNameVerify
import org.jetbrains.anko.internals.AnkoInternals

// Game detail bottom sheet: the game detail view callbacks, the real-name check before
// publishing, preview video playback, and the companion factory that builds the fragment.
class NewGameDevSheetFragment : BaseComConnectSuperSheetFragment<GameDetailView, GameDetailPresenter>(), GameDetailView {

    private val mUpFollowIdList = mutableListOf<String>()
    private var mGameHotupAdapter: GameHotupAdapter? = null

    private var mCurrentRenderMode = 0
    private var mCurrentRenderRotation = 0
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    private var mVodPlayer: TXVodPlayer? = null
    private var playurl = ""

    override fun updateAuthor(type: String?, position: Int, companyIdB: String) {
        super.updateAuthor(type, position, companyIdB)
        // A null type is passed on as "0".
        mGameHotupAdapter?.updateData(position,type?:"0")
    }

    override fun setNewUp(it: MutableList<RecommendUpListBean>) {
        super.setNewUp(it)
        mUpFollowIdList.clear()

        it.forEach {
            // A null companyId is stored as "" so this list stays index-aligned with the beans
            // passed to the adapter.
            mUpFollowIdList.add(it.companyId ?: "")
        }
        mGameHotupAdapter?.setNewData(it)
    }

    private fun realNameAuthAndPublish() {
        // Publishing opens directly when needCheckVerified is 0 or isAuth() returns "0"; otherwise
        // realNameVerify runs first, and both of its last two callbacks open the publish screen.
        if (LoginManager.needCheckVerified == 0 || LoginManager.isAuth() == "0") {
            startActivity(AnkoInternals.createIntent(requireActivity(), PublishActivity::class.java, emptyArray()))
        } else {
            context?.realNameVerify("game", {},
                {
                    startActivity(AnkoInternals.createIntent(requireActivity(), PublishActivity::class.java, emptyArray()))
                },{
                    startActivity(AnkoInternals.createIntent(requireActivity(), PublishActivity::class.java, emptyArray()))
                })
        }
    }

    /**
     * @annotation 播放视频
     */
    private fun startPlay(url: String) {
        mGameDetailTXVideoView = view!!.findViewById(R.id.ssdev_gamepre_txvideoView)
        playurl = url

        // Stop any current playback before rebinding view, listener and URL, so one player
        // instance is reused and never plays two URLs at once.
        mVodPlayer?.stopPlay(false)
        this.mVodPlayer?.setPlayerView(view!!.findViewById<TXCloudVideoView>(R.id.gamedetail_txcloudvideoview))
        this.mVodPlayer?.setVodListener(view!!.findViewById<GameDetailTXVideoView>(R.id.ssdev_gamepre_txvideoView) as ITXVodPlayListener?)

        mGameDetailTXVideoView = view!!.findViewById(R.id.ssdev_gamepre_txvideoView)
        mVodPlayer?.let { view!!.findViewById<GameDetailTXVideoView>(R.id.ssdev_gamepre_txvideoView)?.setTXVodPlayer(it) }
        mGameDetailTXVideoView?.setUrl(playurl)
        mVodPlayer?.startPlay(playurl)
    }

    override fun onPause() {
        super.onPause()
        mVodPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        mVodPlayer?.resume()
        // The status bar color is reapplied only while the top bar is visible.
        if (view!!.findViewById<RelativeLayout>(R.id.ssdev_name_top_rl).visibility == View.VISIBLE) {
            setStatusBarColor()
        }
    }

    private fun initVideo() {
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0
        // The player is created once and kept across later calls; only the settings below are
        // applied again.
        if (mVodPlayer == null) mVodPlayer = TXVodPlayer(context)
        TXPlayerGlobalSetting.setCacheFolderPath(context?.cacheDir?.path + "/txgamecache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)

        // The preview plays muted and loops.
        this.mVodPlayer?.setMute(true)
        this.mVodPlayer?.setLoop(true)
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    override fun RefreshResultlike(like: String, position: Int) {
    }

    companion object {
        @JvmStatic
        fun newInstance(gameId: String? = "", gameName: String? = "",
                        videoId: String? = "", fromType: String? = "2"
        ): NewGameDevSheetFragment {
            val fragment = NewGameDevSheetFragment()
            val bundle = Bundle()
            // Null arguments are left out of the bundle rather than stored as null. Omitted
            // arguments default to "", or to "2" for fromType.
            gameId?.let { bundle.putString("gameId", it) }
            gameName?.let { bundle.putString("gameName", it) }
            videoId?.let { bundle.putString("videoId", it) }
            fromType?.let { bundle.putString("fromType", it) }
            fragment.arguments = bundle

            return fragment
        }
    }
}
