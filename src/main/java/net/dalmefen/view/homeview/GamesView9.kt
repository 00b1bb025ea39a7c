/*
 * Shows a titled vertical list of game video rows and plays video in one row at a time through a
 * single TXVodPlayer owned by this view. Construction inflates the layout, registers for
 * EventManager events and queues initView, which sets up the player and the list adapter.
 * setNewData then fills the title, the more button and the rows. startPlay moves the shared player
 * onto one row's video view and records that view in mLastGoodPlaytxVideoView, so an
 * EVENT_VIDEOPLAY event or a detach pauses it. One mute flag is kept for the whole list.
 */
package net.dalmefen.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.newgamelib.NewGameLibActivity
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.fragment.GoodPlayVideo.GoodPlayTXVideoView
import net.dalmefen.fragment.GoodPlayVideo.OnPlayItemListener
import net.dalmefen.fragment.newfind.ContentBeanX
import net.dalmefen.fragment.newfind.ModleBean
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity

import org.jetbrains.anko.intentFor

class GamesView9 : FrameLayout, SubscriberListener {

    private val TAG = "GamesView9"

    /**
     * Created in initView, so it is null until the posted initView has run, and setNewData checks
     * for that.
     */
    private var gamesAdapter: Gamesview9Adapter? = null


    private var linearLayoutManager: LinearLayoutManager? = null

    private var listener: OnComGameViewListener? = null

    /**
     * The row view that last received the player in startPlay. It stays set after that row scrolls
     * away, and it is the only view that onEvent and onDetachedFromWindow pause.
     */
    private var mLastGoodPlaytxVideoView: GoodPlayTXVideoView? = null

    /**
     * One player for the whole list, created by initvideo and moved from row to row by startPlay.
     */
    var mVodPlayer: TXVodPlayer? = null

    private var mCurrentRenderMode = 0

    private var mCurrentRenderRotation = 0

    /**
     * initvideo sets this to true when it mutes the player. voiceClick and startPlay keep the
     * player and the row's icon in line with it.
     */
    var isMute = false
    /**
     * All three constructors do the same steps: inflate view_gamesview_9 into this view, register
     * with EventManager, and queue initView.
     */
    @JvmOverloads
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_9, this, true)
        EventManager.register(this)
        // initView is posted, so it runs after the constructor returns. Until then gamesAdapter is
        // null, and setNewData posts the list it is given so it is applied after initView.
        post {
            initView(this)
        }
    }

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_9, this, true)
        EventManager.register(this)
        post {
            initView(this)
        }
    }

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet, styleableRes: Int) : super(
        context,
        attributeSet,
        styleableRes
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_gamesview_9, this, true)
        EventManager.register(this)
        post {
            initView(this)
        }
    }

    /**
     * initvideo runs first so the player exists before any row can be given it. The listener below
     * reads and writes isMute and mVodPlayer through view1.
     */
    private fun initView(view1: GamesView9) {
        view1.initvideo()
        gamesAdapter = Gamesview9Adapter(arrayListOf(), object : OnPlayItemListener {
            override fun typeclick(typeCode: String) {

            }

            // Flips the list-wide mute state. When muted, it logs fun_openvolume, shows the voice
            // icon and unmutes; otherwise it logs fun_closevolume, shows the no-voice icon and
            // mutes. The change is made on the shared player, so it also holds for the next row
            // that plays.
            override fun voiceClick(voice: ImageView) {
                if (view1.isMute) {
                    XrEvent.addEvent("fun_openvolume")
                    voice.background =
                        resources.getDrawable(R.mipmap.goodplay_voice)
                    view1.mVodPlayer?.setMute(false)
                    view1.isMute = false
                } else {
                    XrEvent.addEvent("fun_closevolume")
                    voice.background =
                        resources.getDrawable(R.mipmap.goodplay_novoice)
                    view1.mVodPlayer?.setMute(true)
                    view1.isMute = true
                }
            }

            override fun RootClick(position: Int, mGamedetailtxVideoView: GameDetailTXVideoView) {

            }

            override fun LandClick() {

            }

            override fun rootClick(isHongPc: String, videoId: String) {

            }
        }).apply {
            // A tap on item_gamesview_root opens the full video player with the row's score, or an
            // empty string when score is null.
            setOnItemChildClickListener { adapter, view, position ->
                var item = adapter.data.get(position) as ContentBeanX
                when (view.id) {
                    R.id.item_gamesview_root -> {
                        AllVideosPlayerActivity.startVideoidVideo(context,item.score?:"")
                    }
                }
            }

        }
        findViewById<RecyclerView>(R.id.gameslist).apply {
            linearLayoutManager = LinearLayoutManager(context)
            layoutManager = linearLayoutManager
            adapter = gamesAdapter
        }
    }


    fun setNewData(comGameTypeBean: ModleBean, listener: OnComGameViewListener? = null) {
        this.listener = listener
        findViewById<TextView>(R.id.title).text = comGameTypeBean.title

        // jumptype 1 opens NewGameLibActivity with viewMore.code as "code". Any other value, or a
        // null jumpLinkVo, opens the Android button url as a web page, and nothing happens if that
        // url is null.
        findViewById<TextView>(R.id.nextbtn).onClick {
            if (comGameTypeBean.jumpLinkVo?.jumptype == 1) {
                context.startActivity(context.intentFor<NewGameLibActivity>("code" to comGameTypeBean.viewMore?.code))
            } else {
                context?.let {
                    comGameTypeBean.jumpLinkVo?.jumpclientandroidbuttonurl?.let { url ->
                        url.startWebActivity(it)
                    }
                }

            }
        }

        // A null contentBeans leaves the rows already shown in place.
        comGameTypeBean.contentBeans?.let {
            if (gamesAdapter == null) post { gamesAdapter?.setNewData(it) } else gamesAdapter?.setNewData(it)
        }
    }

    // A view registered again is ignored, so re-attaching after a detach restores the listener.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventManager.register(this)
    }

    // A detached view gets no event 105, so it pauses here as that event would.
    override fun onDetachedFromWindow() {
        mLastGoodPlaytxVideoView?.setVideoPause()
        EventManager.unRegister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Only EVENT_VIDEOPLAY is handled; other event types are ignored.
     */
    override fun onEvent(event: Event) {
        when (event.eventType) {
            EventType.EVENT_VIDEOPLAY -> mLastGoodPlaytxVideoView?.setVideoPause()
        }
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, and the call then returns
     * without doing anything. The row view's tag must hold its GameVideo9ViewHolder.
     */
    fun startPlay(position: Int) {

        LogUtil.d(TAG, "STARTPLAY:" + linearLayoutManager?.findViewByPosition(position))

        val itemView = linearLayoutManager?.findViewByPosition(position) ?: return

        var mTxcloudVideoVidew =
            (itemView.tag as GameVideo9ViewHolder).mTxcloudVideoVidew
        var mGoodPlaytxVideoView =
            (itemView.tag as GameVideo9ViewHolder).mGoodPlaytxVideoView

        try {

            // Stops the previous row before the player is moved, so only one row plays at a time.
            mVodPlayer?.stopPlay(false)

            // With a null or empty list nothing more happens, and the player stays stopped.
            val isMyData = gamesAdapter?.data != null && gamesAdapter?.data!!.isNotEmpty()
            if (isMyData) {
                mVodPlayer?.setPlayerView(mTxcloudVideoVidew)
                mVodPlayer?.setVodListener(mGoodPlaytxVideoView)
                // The row's view pauses the player it is given, on event 105 and on detach.
                mVodPlayer?.let { mGoodPlaytxVideoView?.setTXVodPlayer(it) }
                mLastGoodPlaytxVideoView = mGoodPlaytxVideoView
                mGoodPlaytxVideoView?.setVoiceMute(isMute)
                // The row's descs field is the URL given to the player.
                val playUrl = gamesAdapter?.data?.get(position)?.descs
                try {
                    mVodPlayer?.startPlay(playUrl)
                } catch (e: Exception) {
                    LogUtil.e("播放失败")
                }
            }
        } catch (e: Exception) {
            LogUtil.d(TAG, "startPlay Exception:" + e.message)
        }
    }


    /**
     * The player is created only when it is missing, but the config, mute and loop settings are
     * applied on every call. The cache goes to txcache under the app cache directory, with at most
     * 15 items.
     */
    private fun initvideo() {

        mCurrentRenderMode = 1
        mCurrentRenderRotation = 0

        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(getContext())
        }

        val mPlayConfig = TXVodPlayConfig()
        mPlayConfig.setCacheFolderPath(context?.cacheDir?.path + "/txcache")
        mPlayConfig.setMaxCacheItems(15)
        mVodPlayer?.setConfig(mPlayConfig)
        mVodPlayer?.setMute(true)
        isMute = true
        mVodPlayer?.setLoop(true)

    }

    /**
     * Stops the shared player. mLastGoodPlaytxVideoView stays set.
     */
    fun stopPlay() {
        mVodPlayer?.stopPlay(false)
    }
}
