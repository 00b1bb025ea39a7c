/*
 * Shows a game-detail bean's recommended videos in a RecyclerView and plays one row at a time
 * through a single shared TXVodPlayer. onViewCreated sets up the player and its cache. onStart
 * rebuilds the adapter empty, then fills it from mGameDatailBean if showData has already stored
 * one. A tap on a row goes to RootClick: a tap on the row that is already playing is passed to
 * that row's view, and a tap on any other row stops the previous row's view and binds the player
 * to the new row through aboutstartPlay. Mute state lives in isMute and is shared by the voice
 * button, setMute and every new playback. The landscape button pauses the player and opens a
 * full-screen activity, and that activity's result seeks and resumes the same player.
 */
package net.dalmefen.fragment.computerteach

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer
import kotlin.jvm.JvmStatic
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.hpcgamedetail.HpcGameDetailBean
import net.dalmefen.activity.hpcgamedetail.RecommendVideoBean
import net.dalmefen.activity.videofull.VideoFullActivity
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.GoodPlayVideo.OnPlayItemListener
import net.dalmefen.fragment.describe.ComputerDetailAboutVideoAdapter
import net.dalmefen.fragment.describe.GameDetailAboutVideoViewHolder
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import org.jetbrains.anko.internals.AnkoInternals

class NewComputerTeacherFragment :
        BaseFragment<NewComputerTeacherContract.NewComputerTeacherView, NewComputerTeacherContract.NewComputerTeacherPresenter>(),
        NewComputerTeacherContract.NewComputerTeacherView {
    override var presenter: NewComputerTeacherContract.NewComputerTeacherPresenter = NewComputerTeacherPresenterImpl()
    companion object {
        @JvmStatic
        fun newInstance() = NewComputerTeacherFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_newcomputerteach, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initvideo()
    }
    override fun onStart() {
        super.onStart()
        // onStart builds a new, empty adapter each time, so aboutpos is reset to -1 and the next
        // tap is handled as a first play.
        initGameDetailAboutVideoAdapter(ArrayList())
        aboutpos = -1

        // If showData ran before the adapter existed, its call on the null adapter did nothing, so
        // the stored bean is applied here.
        if (mGameDatailBean != null){
            val items = mGameDatailBean?.recommendVideo
            if (items != null) {
                mComputerDetailAboutVideoAdapter?.setNewData(items)
            }
        }
    }
    /**
     * URL last given to startPlay. LandClick forwards it to the full-screen activity.
     */
    var playurl: String = ""
    var mVodPlayer: TXVodPlayer? = null
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    /**
     * View of the row tapped most recently. RootClick tells it to change state when a different
     * row is chosen.
     */
    private var mlastGameDetailTXVideoView: GameDetailTXVideoView? = null
    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0
    private var isMute = true
    val REQUESTCODE_VIDEO = 1001
    var toppos = -1
    var mHomeVideoUrl: String = ""
    /**
     * Adapter position of the row that is playing, or -1 when no row has been started since the
     * last onStart.
     */
    var aboutpos = -1
    var mGameDatailBean: HpcGameDetailBean? = null
    var mComputerDetailAboutVideoAdapter: ComputerDetailAboutVideoAdapter? = null
    /**
     * The player is created only once. Mute comes from isMute, which starts as true, so playback
     * begins silent and loops.
     */
    private fun initvideo() {
        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0
        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(context)
        }
        TXPlayerGlobalSetting.setCacheFolderPath(
                context?.cacheDir?.path + "/" + "txgamecache"
        )
        TXPlayerGlobalSetting.setMaxCacheSize(100) // 设置最大缓存大小
        mVodPlayer?.setMute(isMute)
        mVodPlayer?.setLoop(true)

    }
    /**
     * Stores the bean even when the adapter is not built yet. aboutstartPlay later reads URLs from
     * this bean by position, so the list and the bean must stay in step.
     */
    fun showData(gameDatailBean: HpcGameDetailBean) {
        mGameDatailBean = gameDatailBean
        val items = mGameDatailBean?.recommendVideo
        if (items != null) {
            mComputerDetailAboutVideoAdapter?.setNewData(items)
        }
    }
    private fun initGameDetailAboutVideoAdapter(recommendVideo: List<RecommendVideoBean>) {
        val recommendVideo = recommendVideo as MutableList<RecommendVideoBean>
        val itemPlayListener = object : OnPlayItemListener {
            override fun voiceClick(voice: ImageView) {
                // Flips the shared mute state. For example, when isMute is true, a tap shows the
                // goodplay_voice icon, unmutes the player and sets isMute to false.
                if (isMute) {
                    XrEvent.addEvent("fun_gamedetailpage_openvolume")
                    voice.background = context?.getDrawable(R.mipmap.goodplay_voice)
                    mVodPlayer?.setMute(false)
                    isMute = false
                } else {
                    XrEvent.addEvent("fun_gamedetailpage_closevolume")
                    voice.background = context?.getDrawable(R.mipmap.goodplay_novoice)
                    mVodPlayer?.setMute(true)
                    isMute = true
                }
            }

            override fun rootClick(isHongPc: String, videoId: String) {}

            override fun typeclick(typeCode: String) {
            }

            // Example: with aboutpos at -1, a tap on row 2 skips the null previous view, plays row
            // 2 and sets aboutpos to 2. A second tap on row 2 calls onRootClick on that row. A
            // later tap on row 4 calls onstatechangeClick on row 2's view and plays row 4.
            override fun RootClick(position: Int, mGamedetailtxVideoView: GameDetailTXVideoView) {
                toppos = -1
                if (aboutpos != -1) {
                    if (aboutpos == position) {
                        //                        联系上次播放一致
                        mGamedetailtxVideoView.onRootClick()
                    } else {
//                        联系上次不一致
                        mlastGameDetailTXVideoView?.onstatechangeClick()
                        aboutstartPlay(position)
                    }
                } else {
                    mlastGameDetailTXVideoView?.onstatechangeClick()
                    aboutstartPlay(position)
                }
                aboutpos = position
                // This runs on the previous row's view before the reference moves to the tapped
                // view. When the same row is tapped again, both are the same view.
                mlastGameDetailTXVideoView?.setGoodsVisibility()
                mlastGameDetailTXVideoView = mGamedetailtxVideoView
            }

            // Pauses the shared player, then passes the URL and the progress of the current row's
            // view so the full-screen activity can continue from that point.
            override fun LandClick() {
                mVodPlayer?.pause()
                startActivityForResult(
                        AnkoInternals.createIntent(
                                requireActivity(),
                                VideoFullActivity::class.java,
                                arrayOf<Pair<String, Any?>>(
                                        "url" to playurl,
                                        "videoprogress" to mGameDetailTXVideoView?.mVideoProgress
                                )
                        ),
                        REQUESTCODE_VIDEO
                )
            }

        }

        mComputerDetailAboutVideoAdapter = ComputerDetailAboutVideoAdapter(recommendVideo, itemPlayListener)

        // If the fragment has no view yet, the adapter is built but not attached to the list.
        view?.findViewById<RecyclerView>(R.id.newcomputer_teach_rv)?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mComputerDetailAboutVideoAdapter
        }
    }

    fun setMute(mute: Boolean) {
        isMute = mute
        mVodPlayer?.setMute(mute)
    }
    /**
     * Scans only the child views the RecyclerView has attached at the moment, matching each
     * holder's mPosition. If the tapped row is not attached, nothing plays. Every child's tag must
     * be a GameDetailAboutVideoViewHolder.
     */
    private fun aboutstartPlay(position: Int) {
        view?.findViewById<RecyclerView>(R.id.newcomputer_teach_rv)?.also {
            for (i in 0 until (view?.findViewById<RecyclerView>(R.id.newcomputer_teach_rv)?.childCount ?: 0)) {
                val childAt = view?.findViewById<RecyclerView>(R.id.newcomputer_teach_rv)?.getChildAt(i)
                val holder = childAt?.tag as GameDetailAboutVideoViewHolder
                val recommendVideoBean = holder
                if (recommendVideoBean.mPosition == position) {//找到视图
//                    1.替换URL
                    playurl = mGameDatailBean?.recommendVideo?.get(position)?.home_video_url ?: ""
                    LogUtil.i("startPlay: position: $position  url: $playurl")
//                    2.停止播放
                    mVodPlayer?.stopPlay(false)
                    //        3.设置视图
                    mVodPlayer?.setPlayerView(recommendVideoBean.mTxcloudVideoVidew)
                    //        4.设置进度监听
                    mVodPlayer?.setVodListener(recommendVideoBean.mGameDetailAboutVideo)
                    //        5.设置进度条
                    mGameDetailTXVideoView = recommendVideoBean.mGameDetailAboutVideo
                    // setTXVodPlayer takes a non-null player, so it is called only when both the
                    // player and the view exist.
                    if (mVodPlayer != null && mGameDetailTXVideoView != null) {
                        mGameDetailTXVideoView?.setTXVodPlayer(this.mVodPlayer!!)
                    }
                    mGameDetailTXVideoView?.setUrl(playurl)
//                    6.设置静音
                    recommendVideoBean.mGameDetailAboutVideo?.setVoiceMute(isMute)
//                    7.播放
                    mVodPlayer?.startPlay(playurl)

                    // Stops scanning after the first matching row.
                    return
                }
            }

        }
    }
    override fun onStop() {
        super.onStop()
        mVodPlayer?.pause()

    }
    override fun onDestroy() {
        super.onDestroy()
        mVodPlayer?.stopPlay(false)
        // Clearing the field means a later initvideo creates a fresh player.
        mVodPlayer = null
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only an OK result resumes playback. Without data, the player resumes from where it
            // was paused. If the progress extra is missing, it seeks to 0. On any other result the
            // player stays paused.
            REQUESTCODE_VIDEO -> if (resultCode == RESULT_OK) {
                if (data != null) {
                    val videoproess = data.getIntExtra("videoproess", 0)
                    mVodPlayer?.seek(videoproess)
                }
                mVodPlayer?.resume()
            }
        }
    }
//    dp和px转换
        fun dip2px(dpValue: Float) : Int {

            val density = context?.resources?.displayMetrics?.density
            // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at
            // density 2.0 gives 20.5, which becomes 20.
            return (dpValue * density!! + 0.5f).toInt()

        }
}
