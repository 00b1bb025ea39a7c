package net.dalmefen.activity.allgamedetail

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.dev.DevActivity
import net.dalmefen.activity.gamedetail.GameDetailContract
import net.dalmefen.activity.gamedetail.GameDetailPersenterImpl
import net.dalmefen.activity.gamedetail.GameHotAdapter
import net.dalmefen.activity.gamedetail.GameHotupAdapter
import net.dalmefen.activity.gamedetail.GameMorHotAdapter
import net.dalmefen.activity.gamedetail.GameMorNoiceAdapter
import net.dalmefen.activity.gamedetail.GameNoiceAdapter
import net.dalmefen.activity.gamedetail.IntroducedetailAdapter
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.activity.hpcgamedetail.IntroduceInfoBean
import net.dalmefen.activity.hpcgamedetail.NoticeBean
import net.dalmefen.activity.hpcgamedetail.RecommendUpListBean
import net.dalmefen.activity.topic.TopicDetailActivity
import net.dalmefen.base.BaseComConnectActivity
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.gamedetail.newgamedescribe.FansAdapter
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.startUserCenter
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.dynamicview.MkVideoScrollListener
import net.dalmefen.view.dynamicview.UpdateRelfreshListener
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.intentFor

/**
 * Developer game detail screen: sets up the topic, notice, creator, post, intro and fan lists and
 * pages the game's post feed through the presenter.
 */
class HpcDevGameDetailActivity : BaseComConnectActivity<GameDetailContract.GameDetailView, GameDetailContract.GameDetailPresenter>(), GameDetailContract.GameDetailView {

    private var mGameHotAdapter: GameHotAdapter? = null //游戏热门
    private var mGameHotupAdapter: GameHotupAdapter? = null
    private var mGameMorHotAdapter: GameMorHotAdapter? = null
    private var mGameMorNoiceAdapter: GameMorNoiceAdapter? = null
    private var mGameNoiceAdapter: GameNoiceAdapter? = null
    internal var mGameStoryAdapter: CommuntyStoryAdapter? = null //游戏热门帖子
    internal var mGuessStoryAdapter: CommuntyStoryAdapter? = null //猜你喜欢
    private var mIntroducedetailAdapter: IntroducedetailAdapter? = null
    private var mMkVideoScrollListener: MkVideoScrollListener? = null

    private var presenter: GameDetailContract.GameDetailPresenter = GameDetailPersenterImpl()

    private var mGameName: String? = ""
    private var mCompanyId: String? = ""

    private val mFansAdapter: FansAdapter  //粉丝榜单
    private var curPage = 0
    private var mType: String? = null

    /**
     * 热门话题
     */
    private fun initHotTagData() {
        // A null game id is sent as an empty string rather than skipping the request.
        getPresenter()?.devGameInfo(mGameId ?: "")
    }

    /**
     * 整体初始化
     */

    private fun initRecycler() {
        var dev_game_pre_refresh = findViewById<SmartRefreshLayout>(R.id.dev_game_pre_refresh)
        dev_game_pre_refresh.setEnableRefresh(true)
        dev_game_pre_refresh.setEnableLoadmore(true)
        dev_game_pre_refresh.setRefreshFooter(ClassicsFooter(dev_game_pre_refresh.getContext()))
        dev_game_pre_refresh.setRefreshHeader(MyRefreshHeader(dev_game_pre_refresh.getContext()))

        dev_game_pre_refresh.setOnRefreshListener {
            // A pull-to-refresh restarts paging at page 1 with the same name and type filter.
            curPage = 1
            getPresenter().listDynamicGameInfo(mGameName ?: "", mType, curPage)
            dev_game_pre_refresh?.finishRefresh(1500)
        }
        dev_game_pre_refresh.setOnLoadmoreListener {
            // The footer is closed after 1.5 s whatever the request returns, so it never waits for
            // the page to arrive.
            dev_game_pre_refresh?.finishLoadmore(1500)
            // This asks for curPage + 1 but does not change curPage itself, so repeated load-mores
            // ask for the same page until curPage is updated elsewhere.
            getPresenter().listDynamicGameInfo(mGameName ?: "", mType, curPage + 1)
        }

        /**
         * 游戏风云榜
         */
        val mGameHotList = ArrayList<HotTopicListBean>()
        mGameHotAdapter = GameHotAdapter(mGameHotList)
        // Each entry here is a whole group of topics, laid out side by side in the horizontal
        // list.
        val mGameMorHotList = ArrayList<List<HotTopicListBean>>()
        mGameMorHotAdapter = GameMorHotAdapter(mGameMorHotList)
        val list = ArrayList<IntroduceInfoBean>()
        mIntroducedetailAdapter = IntroducedetailAdapter(list)

        // 点击动态游戏热门话题
        mGameHotAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as HotTopicListBean
            when (view.id) {
                R.id.item_game_hotroot -> {
                    // The topic page is opened by topic name, not by an id.
                    startActivity(intentFor<TopicDetailActivity>("topicTitle" to item.topicName))
                }
            }
        }

        val mGameNoiceList = ArrayList<NoticeBean>()
        mGameNoiceAdapter = GameNoiceAdapter(mGameNoiceList)
        // As with topics, each entry is a group of notices for the horizontal list.
        val mGameMorNoiceList = ArrayList<List<NoticeBean>>()
        mGameMorNoiceAdapter = GameMorNoiceAdapter(mGameMorNoiceList)

        // 公告点击，进入开发者页面
        mGameNoiceAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_gamenoice_root -> {
                    // The developer page gets the current id, name and company id as they stand,
                    // which may still be null or empty.
                    startActivity(intentFor<DevActivity>("mGameId" to mGameId, "mGameName" to mGameName, "mCompanyId" to mCompanyId
                    ))
                }
            }
        }


        /**
         *  up主推荐
         */

        val mGameHotupList = ArrayList<RecommendUpListBean>()
        mGameHotupAdapter = GameHotupAdapter(mGameHotupList)
        //up主推荐监听事件
        mGameHotupAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as RecommendUpListBean
            when (view.id) {
                R.id.item_gamefollow -> {
                    // Following needs a logged-in user; without a token the click does nothing
                    // further here.
                    if (!checkToken()) return@setOnItemChildClickListener
                    // isFollow "1" means already followed, so "0" is sent to unfollow, otherwise
                    // "1" to follow; the position lets the result update that row.
                    if (item.isFollow == "1") {
                        getPresenter().updateAuthorAttentionChat((item.companyId ?: ""), "0", position)
                    } else {
                        getPresenter().updateAuthorAttentionChat((item.companyId ?: ""), "1", position)
                    }
                }
                R.id.item_gameup_root -> {
                    // Items without a companyId do not open a user center.
                    item.companyId?.let { startUserCenter(it) }
                }
            }
        }
        findViewById<VeilRecyclerFrameView>(R.id.dev_game_hot_one)?.run {
            setLayoutManager(LinearLayoutManager(context))
            // The spacing dimension is converted to pixels and truncated to a whole number.
            recyclerView.addItemDecoration(SpacesItemDecorationtwo(resources.getDimension(R.dimen.qb_px_16).toInt()))
            setAdapter(mGameHotAdapter)
            // Ten placeholder rows are shown veiled until the list is unveiled.
            addVeiledItems(10)
            veil()
        }

        findViewById<VeilRecyclerFrameView>(R.id.dev_game_hot_more)?.run {
            setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
            setAdapter(mGameMorHotAdapter)
            addVeiledItems(10)
            veil()
        }


        findViewById<RecyclerView>(R.id.dev_game_noice_one)?.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mGameNoiceAdapter
        }

        findViewById<RecyclerView>(R.id.dev_game_noice_more)?.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mGameMorNoiceAdapter
        }
        findViewById<VeilRecyclerFrameView>(R.id.dev_game_hot_up)?.run {
            setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
            setAdapter(mGameHotupAdapter)
            // Twelve placeholders fill the horizontal strip of recommended creators.
            addVeiledItems(12)
            veil()
        }


        //帖子
        val mGaemStoryList = ArrayList<Any>()
        mGameStoryAdapter = CommuntyStoryAdapter(mGaemStoryList, false, null, null, this)
        mGameStoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (TennageUtil.loadPostTennage()?.isTeen == "1") {
                if (TennageUtil.loadPostTennage()?.isSocialize == "0") {
                    return@setOnItemChildClickListener
                }
            }
            adapterClick(
                adapter as BaseQuickAdapter<Any, BaseViewHolder>,
                view,
                position
            )
        }

        //猜你喜欢

        val mGussStoryList = ArrayList<Any>()
        mGuessStoryAdapter = CommuntyStoryAdapter(mGussStoryList, false, null, null, this)
        mGuessStoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (TennageUtil.loadPostTennage()?.isTeen == "1") {
                if (TennageUtil.loadPostTennage()?.isSocialize == "0") {
                    return@setOnItemChildClickListener
                }
            }
            adapterClick(
                adapter as BaseQuickAdapter<Any, BaseViewHolder>,
                view,
                position
            )
        }
        findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_gusee_rv)?.run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGuessStoryAdapter)
            addVeiledItems(10)
            veil()
        }
        findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_rv)?.run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGameStoryAdapter)
            addVeiledItems(10)
            veil()
        }

        findViewById<RecyclerView>(R.id.dev_introducedetailrv).run {
            layoutManager = LinearLayoutManager(context)
            adapter = mIntroducedetailAdapter
        }


        // The cast holds only because a LinearLayoutManager was set on this view above, so this
        // line must stay after that setup.
        val mLayoutManger = findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_rv).recyclerView.layoutManager as LinearLayoutManager
        /**动态列表刷新事件回调 **/
        mMkVideoScrollListener = MkVideoScrollListener(
            mLayoutManger, "tag", true, object :
                UpdateRelfreshListener {
                override fun updateRelfresh() {
                }

                override fun updateload() {
                    // Scroll-triggered paging runs only while load-more is enabled on the refresh
                    // layout, so turning load-more off stops both the footer and this path.
                    if (dev_game_pre_refresh.isEnableLoadmore()) {
                        getPresenter().listDynamicGameInfo(mGameName ?: "", mType, curPage + 1)

                    }
                }
            }
        )
        mMkVideoScrollListener?.let { findViewById<VeilRecyclerFrameView>(R.id.dev_gamepre_story_rv).recyclerView.addOnScrollListener(it) }
        mFansAdapter.setOnItemChildClickListener { _, _, _ ->
        }
        findViewById<RecyclerView>(R.id.dev_new_dlcfans_rv)?.run {
            layoutManager = LinearLayoutManager(this@HpcDevGameDetailActivity)
            adapter = mFansAdapter

        }
    }
}
