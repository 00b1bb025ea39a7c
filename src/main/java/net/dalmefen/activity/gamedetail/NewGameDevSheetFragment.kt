package net.dalmefen.activity.gamedetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solrofen.superbottomsheet.BehaviorListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.rtmp.TXVodPlayer
import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.GameSignBean
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.activity.hpcgamedetail.InstallGameInfo
import net.dalmefen.activity.hpcgamedetail.IntroduceInfoBean
import net.dalmefen.activity.hpcgamedetail.NoticeBean
import net.dalmefen.base.BaseComConnectSuperSheetFragment
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.gamedetail.newgamedescribe.FansAdapter
import net.dalmefen.view.dynamicview.MkVideoScrollListener

class NewGameDevSheetFragment :
       BaseComConnectSuperSheetFragment<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(),GameDetailContract.GameDetailView {

    private var mCurrentRenderMode = 0
    private var mCurrentRenderRotation = 0
    private var mGameDetailTXVideoView: GameDetailTXVideoView? = null
    private var mGameHotAdapter: GameHotAdapter? = null
    private var mGameHotupAdapter: GameHotupAdapter? = null
    private var mGameMorHotAdapter: GameMorHotAdapter? = null
    private var mGameMorNoiceAdapter: GameMorNoiceAdapter? = null
    private var mGameNoiceAdapter: GameNoiceAdapter? = null
    lateinit var mGameStoryAdapter: CommuntyStoryAdapter
    private var mGameTypeAdapter: NewGameTypeAdapter? = null
    lateinit var mGuessStoryAdapter: CommuntyStoryAdapter
    private var mIntroducedetailAdapter: IntroducedetailAdapter? = null
    private var mMkVideoScrollListener: MkVideoScrollListener? = null
    private var mVodPlayer: TXVodPlayer? = null
    private var newmInstallGameInfo: InstallGameInfo? = null

    override var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The sheet content is this layout; the base call's return value is discarded.
        return inflater.inflate(R.layout.fragment_sheet_dev_new, container, false)
    }

    private var TGA = "NewGameDevSheetFragment"
    private var mGameName: String? = ""
    private var mVideoId: String? = ""
    private var mCompanyId = ""
    private var isLike = "1"
    private var curPage = 1
    private var mType = "2"
    var mTypestatus = ""
    private val mFansAdapter = FansAdapter(ArrayList())
    private var ydnCGTList: MutableList<GameSignBean> = ArrayList()
    private var HotThreeList: MutableList<HotTopicListBean> = ArrayList()
    private var HottwoList: MutableList<HotTopicListBean> = ArrayList()
    private var HotoneList: MutableList<HotTopicListBean> = ArrayList()
    private var HotList: MutableList<MutableList<HotTopicListBean>> = ArrayList()
    private var introduceInfo2: MutableList<IntroduceInfoBean> = ArrayList()
    private var introduceInfo: MutableList<IntroduceInfoBean> = ArrayList()
    private var NoiceThreeList: MutableList<NoticeBean> = ArrayList()
    private var NoicetwoList: MutableList<NoticeBean> = ArrayList()
    private var NoiceoneList: MutableList<NoticeBean> = ArrayList()
    private var NoiceList: MutableList<MutableList<NoticeBean>> = ArrayList()
    private var mUpFollowIdList: MutableList<String> = ArrayList()
    private var playurl = ""
    private val REQUESTCODE_SCORECOMMIT = 1001

    override fun getCornerRadius(): Float {
        // Falls back to 8f when the fragment has no context, so the radius can be read before
        // attach.
        return context?.resources?.getDimension(R.dimen.qb_px_8) ?: 8f
    }

    override fun getPeekHeight(): Int {
        // Fragment.resources requires an attached context, so this must only be called while
        // attached; the dimension is truncated, not rounded, to whole pixels.
        return resources.getDimension(R.dimen.qb_px_499).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every field keeps its empty-string default; with arguments but a
        // missing key, getString returns null and that field becomes null.
        arguments?.apply {
            mGameId = getString("gameId")
            mGameName=  getString("gameName")
            mVideoId=  getString("videoId")
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener looks up its views on each state change, so it relies on the view inflated
        // in onCreateView still being present.
        initShowStatus()
        initRecycler()
        initVideo()
        initHotTagData()
        initViewClick()
    }


    // Switches the header and bottom controls as the sheet is dragged, expanded or collapsed
    private fun initShowStatus(){
        SetbehaviorListener(object : BehaviorListener{
            override fun onStateChanged(newState: Int, height: Int) {
                when (newState) {
                    // Expanded and collapsed are mirror images: the name bar shows only when
                    // expanded, while the top menu, look-more overlay and connect bar show only
                    // when collapsed.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        view!!.findViewById<ImageView>(R.id.ssdev_gameinfonew_topmenu).visibility=View.GONE
                        view!!.findViewById<RelativeLayout>(R.id.ssdev_name_top_rl).visibility=View.VISIBLE
                        view!!.findViewById<View>(R.id.ssdev_gameinfonew_lookmorebg).visibility=View.GONE
                        view!!.findViewById<TextView>(R.id.ssdev_gameinfonew_lookmore).visibility=View.GONE
                        view!!.findViewById<RelativeLayout>(R.id.ssdev_game_prinstall_connect).visibility=View.GONE
                        // Only the expanded branch sets the status bar colour; the collapsed
                        // branch leaves it as it is.
                        setStatusBarColor()
                    }
                    // Dragging hides the same controls as expanding but leaves the name bar
                    // untouched, so it keeps whatever the last settled state gave it.
                    BottomSheetBehavior.STATE_DRAGGING ->{
                        view!!.findViewById<ImageView>(R.id.ssdev_gameinfonew_topmenu).visibility=View.GONE
                        view!!.findViewById<View>(R.id.ssdev_gameinfonew_lookmorebg).visibility=View.GONE
                        view!!.findViewById<TextView>(R.id.ssdev_gameinfonew_lookmore).visibility=View.GONE
                        view!!.findViewById<RelativeLayout>(R.id.ssdev_game_prinstall_connect).visibility=View.GONE

                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        view!!.findViewById<ImageView>(R.id.ssdev_gameinfonew_topmenu).visibility=View.VISIBLE
                        view!!.findViewById<RelativeLayout>(R.id.ssdev_name_top_rl).visibility=View.GONE
                        view!!.findViewById<View>(R.id.ssdev_gameinfonew_lookmorebg).visibility=View.VISIBLE
                        view!!.findViewById<TextView>(R.id.ssdev_gameinfonew_lookmore).visibility=View.VISIBLE
                        view!!.findViewById<RelativeLayout>(R.id.ssdev_game_prinstall_connect).visibility=View.VISIBLE
                    }

                }
            }

            // Visibility changes only on settled or dragging states, never continuously as the
            // sheet slides.
            override fun onSlide(y: Float, slideOffset: Float) {

            }

        })
    }

}
