/*
 * Shows a game's related-video list in this tab and plays one clip at a time in the tapped row,
 * using a single TXVodPlayer shared by every row. onViewCreated must run before any data arrives,
 * because initvideo creates the player there and initViewData then fills the list from the bean's
 * down.hongpc entries. A row tap stops whatever the hosting detail activity, the previous row or
 * the layout's own video view is showing, then aboutstartPlay finds the visible holder for that
 * position and binds the player to it. The isMute flag is the shared mute state; taps push it to
 * the player and to both possible hosts, and hosts push it back through setMute.
 */
package net.dalmefen.fragment.gamedescribe

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer

import kotlin.jvm.JvmStatic

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.ComputerGameDetailAboutVideoAdapter
import net.dalmefen.activity.gamedetail.GameDatailBean
import net.dalmefen.activity.gamedetail.GameDetailAboutVideoViewHolder
import net.dalmefen.activity.gamedetail.GameDetailExperienceVideoAdapter
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.gamedetail.GameHotGameAdapter
import net.dalmefen.activity.gamedetail.NewComputerDetailActivity
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.gamedetail.experienceBean
import net.dalmefen.activity.videofull.VideoFullActivity
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.GoodPlayVideo.OnPlayItemListener
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent

import org.jetbrains.anko.support.v4.startActivityForResult

/**
 * Serves as both the view side of the describe contract and the owner of its presenter, which is
 * created once as a field initializer.
 */
class ComputerGameDescribeFragment : BaseFragment<GameDescribeContract.GameDescribeView, GameDescribeContract.GameDescribePresenter>() ,
    GameDescribeContract.GameDescribeView {
    override var presenter: GameDescribeContract.GameDescribePresenter = GameDescribePresenterImpl()
    private var TAG ="GameDescribeFragment"
    companion object{
        @JvmStatic
        fun newInstance(): ComputerGameDescribeFragment = ComputerGameDescribeFragment()
    }
    /**
     * Starts true, so clips play muted until the voice button is tapped; initvideo applies it to
     * the new player.
     */
    private var isMute=true
    /**
     * URL of the clip last started by aboutstartPlay, and the one LandClick hands to the
     * full-screen screen; it is empty when the entry has no homevideourl.
     */
    var playurl: String = ""
    private var mCurrentRenderMode = 0
    private var mCurrentRenderRotation = 0
    var mVodPlayer: TXVodPlayer? = null
    private var mGameDetailExperienceVideoAdapter: GameDetailExperienceVideoAdapter?= null
    private var mHomeHotGameAdapter: GameHotGameAdapter?= null
    private var aboutLinearLayoutManager: LinearLayoutManager? = null
    private var experienceLinearLayoutManager: LinearLayoutManager? = null
    private var mGameDetailAboutVideoAdapter: ComputerGameDetailAboutVideoAdapter? = null
    private var mGameDetailTXVideoView: GameDetailTXVideoView?=null
    private var mNewGameDetailActivity: NewComputerDetailActivity?=null
    private var mGameDetailHost: NewGameDetailActivity? = null
    var mAboutList: List<experienceBean>?=null
    var mexList: List<experienceBean>?=null
    /**
     * Adapter position of the row last tapped, or -1 when none; RootClick compares against it to
     * choose between restarting playback and toggling the current row.
     */
    var aboutpos =-1
    var exppos=-1
    /**
     * Row view tapped most recently; the next tap toggles its state if it is a different row and
     * resets its goods visibility before the reference is replaced.
     */
    private var mlastGameDetailTXVideoView: GameDetailTXVideoView?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_gamedescribe, container, false)

        return rootView
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The computer and the game detail screens both host this tab and take its player calls;
        // another host (the mod screen) takes none.
        mNewGameDetailActivity = getActivity() as? NewComputerDetailActivity
        mGameDetailHost = getActivity() as? NewGameDetailActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initvideo()
        // Both pull-to-refresh and load-more are switched off, so the layout only scrolls and
        // never triggers loading.
        val refresh=requireView().findViewById<SmartRefreshLayout>(R.id.gamedescribe_rf)//刷新加载控件
        if (refresh!=null){
            refresh.setEnableRefresh(false)
            refresh.setEnableLoadmore(false)
        }
    }



    override fun onStart() {
        super.onStart()

    }

    override fun onDestroy() {
        // The true argument also clears the last frame; nulling the field turns later setMute or
        // setAboutexp calls into no-ops.
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
        super.onDestroy()
    }

    private   fun initvideo(){
        mCurrentRenderMode=TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION
        mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT
        // Keeps an existing player, so a recreated view reuses the same instance instead of making
        // a second one.
        if (mVodPlayer==null){
            mVodPlayer =   TXVodPlayer(this.context)
        }
        mVodPlayer?.setLoop(true)
        val sdcardPath: String? =this.context?.cacheDir?.path
        // Cache folder and size are global player settings, so they apply to every TXVodPlayer in
        // the process, not only this one.
        TXPlayerGlobalSetting.setCacheFolderPath("$sdcardPath/txgamecache")
        TXPlayerGlobalSetting.setMaxCacheSize(100)
        mVodPlayer?.setMute(isMute)

    }

    /**
     * Request code passed with the full-screen launch in LandClick.
     */
    val REQUESTCODE_VIDEO=1001
    /**
     * Only stores the ids and type; nothing else in this class reads them.
     */
    fun getFragmentData(videoId: String,
                               gameId: String,
                               fromType: String){
        this.videoId=videoId
        this.gameId=gameId
        this.fromType=fromType
    }
    private var videoId=""
    private var gameId=""
    private var fromType=""
    fun setViewData(gameDatailBean: GameDatailBean){
        initViewData(gameDatailBean)
    }
    /**
     * The about-game section is always hidden; the about-video section is shown only for a
     * non-null, non-empty hongpc list. The branch after ?: runs only when that list is null, since
     * the let block otherwise yields Unit; an empty list takes the inner else branch instead.
     */
    override fun initViewData(gameDatailBean: GameDatailBean) {
        Log.d(TAG, "initData:"+(gameDatailBean?.down?.hongpc?.size))
        requireView().findViewById<RelativeLayout>(R.id.gamedescribe_aboutgame_rl).visibility = View.GONE
        gameDatailBean?.down?.hongpc?.let {
            if (it.size > 0) {
                mAboutList = gameDatailBean?.down?.hongpc
                requireView().findViewById<RelativeLayout>(R.id.gamedescribe_aboutvideo_rl).visibility =
                    View.VISIBLE
                gameDatailBean?.down?.hongpc?.let { initGameDetailAboutVideoAdapter(it) }
            } else {
                requireView().findViewById<RelativeLayout>(R.id.gamedescribe_aboutvideo_rl).visibility =
                    View.GONE
            }
        }?:also {
            requireView().findViewById<RelativeLayout>(R.id.gamedescribe_aboutvideo_rl).visibility = View.GONE
        }
    }


    /**
     * Builds the adapter with a listener whose callbacks coordinate the shared player and the
     * hosts, then attaches it to the list with a LinearLayoutManager.
     */
    private fun initGameDetailAboutVideoAdapter(it: List<experienceBean>) {
        mGameDetailAboutVideoAdapter =
            ComputerGameDetailAboutVideoAdapter(
                it as MutableList<experienceBean>,
                object : OnPlayItemListener {
                    override fun typeclick(typeCode: String) {
                    }

                    override fun voiceClick(
                        voicess: ImageView
                    ) {
                        // Each toggle updates the player, both possible hosts and the button image
                        // together, so the host's own player stays in the same mute state as this
                        // one.
                        if (isMute) {
                            XrEvent.addEvent("fun_gamedetailpage_openvolume")
                            voicess.background =
                                resources.getDrawable(R.mipmap.goodplay_voice)
                            //开启声音
                            mVodPlayer?.setMute(false)
                            mNewGameDetailActivity?.setMute(false)
                            mGameDetailHost?.setMute(false)
                            isMute = false
                        } else {
                            XrEvent.addEvent("fun_gamedetailpage_closevolume")
                            voicess.background =
                                resources.getDrawable(R.mipmap.goodplay_novoice)
                            mVodPlayer?.setMute(true)
                            mNewGameDetailActivity?.setMute(true)
                            mGameDetailHost?.setMute(true)
                            //静音
                            isMute = true
                        }
                    }

                    // Example: with aboutpos 2, tapping row 2 just calls onRootClick on that row,
                    // while tapping row 3 stops the previous row, the host's video and the
                    // layout's video view, then starts row 3. Tapping any row also clears the
                    // host's top state and exppos.
                    override fun RootClick(
                        clickposition: Int,
                        mGamedetailtxVideoView: GameDetailTXVideoView
                    ) {
                        //隐藏经验


                        mNewGameDetailActivity?.setTop(-1)
                        mGameDetailHost?.setTop(-1)
                        exppos=-1
                        if (aboutpos==-1||aboutpos!=clickposition) {
                            //关闭上一个

                            mlastGameDetailTXVideoView?.onstatechangeClick()
                            mNewGameDetailActivity?.onstatechangeClick()
                            mGameDetailHost?.onstatechangeClick()
                            requireView().findViewById<GameDetailTXVideoView>(R.id.gamedetail_txvideoView)?.onstatechangeClick()
                            aboutstartPlay(clickposition)
                        }else{
                            mGamedetailtxVideoView.onRootClick()
                        }
                        aboutpos=clickposition
                        // The old row's goods are reset before the reference moves, then the new
                        // row is handed to whichever host is present.
                        mlastGameDetailTXVideoView?.setGoodsVisibility()
                        mlastGameDetailTXVideoView=mGamedetailtxVideoView
                        mlastGameDetailTXVideoView?.let { mNewGameDetailActivity?.setlastGameDetailTXVideoView(it); mGameDetailHost?.setlastGameDetailTXVideoView(it) }

                    }

                    override fun rootClick(isHongPc: String, videoId: String) {

                    }

                    // Pauses the inline clip and opens full screen at the bound row's current
                    // progress; no result handler for this request code exists in this class.
                    override fun LandClick() {
                        mVodPlayer?.pause()

                        startActivityForResult<VideoFullActivity>(
                            REQUESTCODE_VIDEO,
                            "url" to playurl,
                            "videoprogress" to mGameDetailTXVideoView?.mVideoProgress
                        )
                    }
                })
        requireView().findViewById<RecyclerView>(R.id.gamedescribe_aboutvideo_rv)?.let {
            aboutLinearLayoutManager = LinearLayoutManager(it.context)
            it.layoutManager = aboutLinearLayoutManager
            it.adapter = mGameDetailAboutVideoAdapter
        }
    }

    /**
     * Scans only attached children, so a position scrolled off screen matches nothing and nothing
     * plays. Example: with rows 3 to 6 on screen, position 4 matches at i = 1. Every child's tag
     * must be a GameDetailAboutVideoViewHolder, or the cast throws.
     */
    private fun aboutstartPlay(position: Int) {
        LogUtil.i(TAG,"startPlay "+position)
        if (requireView().findViewById<RecyclerView>(R.id.gamedescribe_aboutvideo_rv)!=null){
            val rvcount =requireView().findViewById<RecyclerView>(R.id.gamedescribe_aboutvideo_rv)?.childCount ?:0

            var i =0
            while (i< rvcount){
                var holder = requireView().findViewById<RecyclerView>(R.id.gamedescribe_aboutvideo_rv)?.getChildAt (i)?.tag
                        as GameDetailAboutVideoViewHolder

                if (holder.mPosition==position){
                    var aboutBen=(if (mAboutList!=null) mAboutList!![position] else null)
                    playurl=(if (aboutBen!=null&&aboutBen.homevideourl!=null&&aboutBen.homevideourl!=null) aboutBen?.homevideourl else "")!!
                    LogUtil.i("startPlay: position: $position  url: $playurl")

                   // Stops the current clip without clearing its last frame, and stops the host's
                   // video, before rebinding the view and listener so player events reach the new
                   // row.
                   mVodPlayer?.stopPlay(false)
                    mNewGameDetailActivity?.setStopVideo()
                    mGameDetailHost?.setStopVideo()
                    mVodPlayer?.setPlayerView(holder?.mTxcloudVideoVidew)
                    mVodPlayer?.setVodListener(holder?.mGameDetailAboutVideo)
                    mGameDetailTXVideoView=holder?.mGameDetailAboutVideo
                    // Gives the row view the same player instance so its controls act on the clip
                    // that is actually playing.
                    mVodPlayer?.let { mGameDetailTXVideoView?.setTXVodPlayer(it) }
                    mGameDetailTXVideoView?.setUrl(playurl)
                    holder?.mGameDetailAboutVideo?.setVoiceMute(isMute)
                    mVodPlayer?.startPlay(playurl)
                    break
                }else{
                    i++
                }

            }



        }

    }

    /**
     * Lets the host overwrite both tracked positions and stop the clip; for example, passing -1
     * makes the next tap on any row restart playback.
     */
    fun setAboutexp(abot: Int, exp: Int) {
        aboutpos=abot
        exppos=exp
        mVodPlayer?.stopPlay(false)

    }

    /**
     * Called by the host so the next voice tap toggles from the host's current mute state rather
     * than a stale one.
     */
    fun setMute(mute: Boolean) {
        isMute = mute
        mVodPlayer?.setMute(mute)
    }


    override fun showAdapterData(it: List<GameGoods>, count: String?) {

    }

    fun initGameDetailAboutAdapter(it: List<GameGoods>) {

    }


    fun setVideoMute(){
    }

    fun stopPlay(){
    }

}
