package net.dalmefen.activity.allgamedetail

import android.os.Bundle
import com.tencent.rtmp.TXVodPlayer
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.gamedetail.GameDetailTXVideoView
import net.dalmefen.activity.gamedetail.GameHotAdapter
import net.dalmefen.activity.gamedetail.GameHotupAdapter
import net.dalmefen.activity.gamedetail.GameMorHotAdapter
import net.dalmefen.activity.gamedetail.GameMorNoiceAdapter
import net.dalmefen.activity.gamedetail.GameNoiceAdapter
import net.dalmefen.activity.gamedetail.IntroducedetailAdapter
import net.dalmefen.activity.gamedetail.NewGameTypeAdapter
import net.dalmefen.activity.hpcgamedetail.GameSignBean
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.activity.hpcgamedetail.InstallGameInfo
import net.dalmefen.activity.hpcgamedetail.IntroduceInfoBean
import net.dalmefen.activity.hpcgamedetail.NoticeBean
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.gamedetail.newgamedescribe.FansAdapter
import net.dalmefen.view.dynamicview.MkVideoScrollListener

class HpcDevGameDetailActivity:BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {
    private var isInited = false
    private var isRunning = false

    private var mCurrentRenderMode: Int = 0
    private var mCurrentRenderRotation: Int = 0

    override var showTopBar: Boolean = false
    private var mIntroducedetailAdapter: IntroducedetailAdapter? = null
    private var mGameTypeAdapter: NewGameTypeAdapter? = null
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    private var TGA = "HpcDevGameDetailActivity"
    private var mGameName = ""
    private var mGameHotAdapter: GameHotAdapter? = null
    private var mGameHotupAdapter: GameHotupAdapter? = null
    private var mGameNoiceAdapter: GameNoiceAdapter? = null
    private var mMkVideoScrollListener: MkVideoScrollListener? = null
    private var mVodPlayer: TXVodPlayer? = null

    private var mCompanyId = ""
    private var mVideoId = ""
    private var isLike = "1"
    var mTypestatus = ""
    private val REQUESTCODE_SCORECOMMIT = 1001
    private var mGameMorHotAdapter: GameMorHotAdapter? = null
    private var mGameMorNoiceAdapter: GameMorNoiceAdapter? = null
    /**
     * Unlike the nullable adapters above, this one is created with the activity, starting from an
     * empty list.
     */
    private val mFansAdapter = FansAdapter(mutableListOf())
    private var ydnCGTList = mutableListOf<GameSignBean>()
    private var HotThreeList = mutableListOf<HotTopicListBean>()
    private var HottwoList = mutableListOf<HotTopicListBean>()
    private var HotoneList = mutableListOf<HotTopicListBean>()
    private var HotList = mutableListOf<MutableList<HotTopicListBean>>()
    private var introduceInfo2= mutableListOf<IntroduceInfoBean>()
    private var introduceInfo= mutableListOf<IntroduceInfoBean>()
    private var NoiceThreeList = mutableListOf<NoticeBean>() //公告
    private var NoicetwoList = mutableListOf<NoticeBean>()
    private var NoiceoneList = mutableListOf<NoticeBean>()
    private var NoiceList = mutableListOf<MutableList<NoticeBean>>()
    private var newmInstallGameInfo: InstallGameInfo? = null
    /**
     * Paging starts at 1, not 0.
     */
    private var curPage = 1
    private var mType = "2"
    private var mUpFollowIdList = mutableListOf<String>()
    private var playurl = ""
    /**
     * These are lateinit, so reading them before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mGameStoryAdapter: CommuntyStoryAdapter
    lateinit var mGuessStoryAdapter: CommuntyStoryAdapter
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hpcdevgame)
        setStatusBar(true, false)
        setConnectLocation("3")
        // Intent data is read here in onCreate. The list, video and click setup waits for the
        // first window focus.
        initIntentData()
    }

    @Suppress("DEPRECATION")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This fires on every focus gain, such as when a dialog closes or the user returns to this
        // screen. The isInited flag makes the setup below run only once, on the first gain. It
        // also means that setup is deferred until the window is first shown, not done in onCreate.
        if (hasFocus && !isInited) {
            // The flag is set before the init calls, so later focus changes skip this block.
            isInited = true
            initRecycler()
            initVideo()
            initHotTagData()
            initViewClick()
        }
    }


}
