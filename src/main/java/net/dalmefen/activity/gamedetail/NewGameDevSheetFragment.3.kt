package net.dalmefen.activity.gamedetail

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.dev.DevActivity
import net.dalmefen.activity.gamedetail.GameDetailContract.GameDetailPresenter
import net.dalmefen.activity.gamedetail.GameDetailContract.GameDetailView
import net.dalmefen.activity.hpcgamedetail.FansBean
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.activity.hpcgamedetail.RecommendUpListBean
import net.dalmefen.activity.topic.TopicDetailActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseComConnectSuperSheetFragment
import net.dalmefen.fragment.communtyfauces.CommuntyStoryAdapter
import net.dalmefen.fragment.gamedetail.newgamedescribe.FansAdapter
import net.dalmefen.http.TennageUtil
import net.dalmefen.utils.TAG
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.startUserCenter
import net.dalmefen.view.decoration.SpacesItemDecorationtwo
import net.dalmefen.view.dynamicview.MkVideoScrollListener
import net.dalmefen.view.dynamicview.UpdateRelfreshListener
import net.dalmefen.view.refreshheader.MyRefreshHeader
import org.jetbrains.anko.support.v4.startActivity

class NewGameDevSheetFragment : BaseComConnectSuperSheetFragment<GameDetailView, GameDetailPresenter>(), GameDetailView {

    private var presenter: GameDetailPresenter = GameDetailPersenterImpl()
    private var mGameName: String? = ""
    private var mCompanyId: String? = ""
    private var curPage = 1
    private var mType: String? = "2"


    private fun initHotTagData() {
        // A null mGameId is sent as an empty string.
        getPresenter().devGameInfo(mGameId ?: "")
    }

    private var mGameHotAdapter: GameHotAdapter? = null
    private var mGameHotupAdapter: GameHotupAdapter? = null
    private var mGameMorHotAdapter: GameMorHotAdapter? = null
    private var mGameNoiceAdapter: GameNoiceAdapter? = null
    private var mIntroducedetailAdapter: IntroducedetailAdapter? = null
    private var mGameMorNoiceAdapter: GameMorNoiceAdapter? = null
    internal var mGameStoryAdapter: CommuntyStoryAdapter? = null
    internal var mGuessStoryAdapter: CommuntyStoryAdapter? = null
    private var mMkVideoScrollListener: MkVideoScrollListener? = null
    /**
     * Created with the fragment, so the click listener below can be set without a null check.
     */
    private val mFansAdapter = FansAdapter(arrayListOf())

    private fun initRecycler() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.ssdev_game_pre_refresh)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadmore(true)

        refreshLayout.setRefreshFooter(ClassicsFooter(refreshLayout.context))
        refreshLayout.setRefreshHeader(MyRefreshHeader(refreshLayout.context))
        // Pull-to-refresh resets to page 1 before requesting, and the header closes after 1500 ms
        // whatever the request returns.
        refreshLayout.setOnRefreshListener {
            curPage = 1
            getPresenter().listDynamicGameInfo(mGameName ?: "", mType, curPage)
            requireView().findViewById<SmartRefreshLayout>(R.id.ssdev_game_pre_refresh)?.finishRefresh(1500)
        }
        // The footer is told to close after 1500 ms before the request is sent; this listener
        // requests curPage + 1 and does not change curPage.
        refreshLayout.setOnLoadmoreListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.ssdev_game_pre_refresh)?.finishLoadmore(1500)
            getPresenter().listDynamicGameInfo(mGameName ?: "", mType, curPage + 1)
        }

        mGameHotAdapter = GameHotAdapter(arrayListOf())
        mGameMorHotAdapter = GameMorHotAdapter(arrayListOf())
        mIntroducedetailAdapter = IntroducedetailAdapter(arrayListOf())

        // Only a click on item_game_hotroot opens the topic, keyed by topicName.
        mGameHotAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val topic_list_bean = adapter.data[position] as HotTopicListBean
            when (view.id) {
                R.id.item_game_hotroot -> {
                    startActivity<TopicDetailActivity>("topicTitle" to topic_list_bean.topicName)
                }
            }
        }

        mGameNoiceAdapter = GameNoiceAdapter(arrayListOf())
        mGameMorNoiceAdapter = GameMorNoiceAdapter(arrayListOf())
        mGameNoiceAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_gamenoice_root -> {
                    // The ids are passed as they stand, so any of them may be null or empty.
                    startActivity<DevActivity>("mGameId" to mGameId, "mGameName" to mGameName, "mCompanyId" to mCompanyId)
                }
            }
        }
        mGameHotupAdapter = GameHotupAdapter(arrayListOf())
        mGameHotupAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val items_bean = adapter.data[position] as RecommendUpListBean
            when (view.id) {
                //点击关注
                R.id.item_gamefollow -> {
                    // Follow requests go out only when checkToken() returns true.
                    if (checkToken()) {
                        // isFollow "1" sends "0" to unfollow; any other value, null included,
                        // sends "1". The row position goes with the request.
                        if (items_bean?.isFollow == "1") {
                            getPresenter().updateAuthorAttentionChat(items_bean?.companyId ?: "", "0", position)
                        } else {
                            getPresenter().updateAuthorAttentionChat(items_bean?.companyId ?: "", "1", position)
                        }
                    }
                }
                R.id.item_gameup_root -> {
                    items_bean.companyId?.let { it1 ->
                        context?.startUserCenter(it1)

                    }

                }
            }

        }
        // Ten placeholder rows are added and veiled until the list has data.
        requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_one)?.apply {
            setLayoutManager(LinearLayoutManager(context))
            val space = resources.getDimension(R.dimen.qb_px_16).toInt()
            recyclerView.addItemDecoration(SpacesItemDecorationtwo(space))
            setAdapter(mGameHotAdapter)
            addVeiledItems(10)
            veil()
        }

        requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_more)?.apply {
            setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            setAdapter(mGameMorHotAdapter)

            addVeiledItems(10)
            veil()
        }

        //今日公告
        requireView().findViewById<RecyclerView>(R.id.ssdev_game_noice_one)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mGameNoiceAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.ssdev_game_noice_more)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mGameMorNoiceAdapter
        }

        // The recommended-author row uses twelve placeholders instead of ten.
        requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_game_hot_up)?.apply {
            setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            setAdapter(mGameHotupAdapter)
            addVeiledItems(12)
            veil()
        }

        mGameStoryAdapter = CommuntyStoryAdapter(
                arrayListOf(), false, null,
                null, this.activity)
        // Child clicks on the story list are dropped only when the stored teen record has isTeen
        // "1" and isSocialize "0"; if no record loads, both checks are false and the click reaches
        // adapterClick.
        mGameStoryAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (TennageUtil.loadPostTennage()?.isTeen == "1" && TennageUtil.loadPostTennage()?.isSocialize == "0") {
                return@setOnItemChildClickListener
            }
            adapterClick(adapter, view, position)
        }
        //猜你喜欢
        mGuessStoryAdapter = CommuntyStoryAdapter(
                arrayListOf(), false, null,
                null, this.activity)
        // Same teen-mode gate as the story list above.
        mGuessStoryAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (TennageUtil.loadPostTennage()?.isTeen == "1" && TennageUtil.loadPostTennage()?.isSocialize == "0") {
                return@setOnItemChildClickListener
            }
            adapterClick(adapter, view, position)

        }

        requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_gusee_rv)?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGuessStoryAdapter)//猜你喜欢
            addVeiledItems(10)
            veil()
        }

        requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_rv)?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGameStoryAdapter)
            addVeiledItems(10)
            veil()
        }

        requireView().findViewById<RecyclerView>(R.id.ssdev_introducedetailrv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mIntroducedetailAdapter
        }

        // The cast relies on ssdev_gamepre_story_rv having been given a LinearLayoutManager above,
        // so this must stay after that setup.
        val layoutManager = requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_rv).recyclerView.layoutManager as LinearLayoutManager
        // The refresh callback is empty; only reaching the end of the story list triggers a load.
        mMkVideoScrollListener = MkVideoScrollListener(layoutManager, "tag", true,
                object : UpdateRelfreshListener() {
                    override fun updateRelfresh() {
                    }

                    // A scroll-triggered load runs only while load-more is enabled on
                    // dev_game_pre_refresh, and it asks for curPage + 1 without changing curPage.
                    override fun updateload() {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.dev_game_pre_refresh).isEnableLoadmore) {
                            getPresenter().listDynamicGameInfo(mGameName ?: "", mType, curPage + 1)
                        }
                    }
                })
        // Attached to the story list only, so the other lists never trigger paging.
        mMkVideoScrollListener?.let {
            requireView().findViewById<VeilRecyclerFrameView>(R.id.ssdev_gamepre_story_rv).recyclerView.addOnScrollListener(it)
        }

        mFansAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as FansBean
            when (view.id) {
                R.id.item_fans_root -> {
                    // A room is created only when checkToken() passes, but the log line runs on
                    // every root click.
                    if (checkToken()) {
                        getPresenter().createRoom(LoginManager.companyid, item.id, item.roomName ?: "")
                    }
                    LogUtil.d(TAG, "roomId:" + item.id)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.ssdev_new_dlcfans_rv)?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mFansAdapter
        }
    }

}
