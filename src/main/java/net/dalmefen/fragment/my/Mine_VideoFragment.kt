/*
 * Shows one account's videos in a three-column grid with pull-to-refresh and paged load-more, and
 * loads nothing until the fragment is first visible with a view. Whichever of setUserVisibleHint
 * or onViewCreated sees that first runs initView once, guarded by isInited. initView wires the
 * refresh layout, empty view, adapter and click handling, then asks the presenter for page 1. The
 * presenter answers through showMyVideoList, which replaces or appends adapter data, copies it
 * into videosList and turns load-more on or off from totalPage. Login events reload the list, and
 * logout or token loss clear it when the fragment shows the user's own profile.
 */
package net.dalmefen.fragment.my

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.dalmefen.R
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.initConf
import net.dalmefen.view.decoration.GridSpacingItemDecorationTwo

class Mine_VideoFragment:BaseFragment<MineDynamicView, MineDynamicPresenter>(), MineDynamicView {
    /**
     * Makes initView run at most once, whether the visibility hint or onViewCreated is first to
     * find the fragment visible with a view.
     */
    private var isInited = false
    override var presenter: MineDynamicPresenter = MineDynamicPresenterImpl()
    /**
     * Set from the arguments in onCreate, and empty when the key is absent; on login and logout
     * events it is replaced for the own-profile case.
     */
    private var companyId = ""
    private val emtptyView by lazy { MineComEmptyView(requireContext()) }
    /**
     * False when there are no arguments or the key is missing.
     */
    private val isMineArg: Boolean by lazy { arguments?.getBoolean("isMine") ?: false }

    override fun RefreshResultlike(comment_id: String, position: Int) {
        super.RefreshResultlike(comment_id, position)
    }

    override fun showDynamicList(dynamicPageEntity: DynamicPageEntity?, curPage: Int) {
        super.showDynamicList(dynamicPageEntity, curPage)
    }

    override fun showMyEvaluateList(pageEntity: PageEntity<List<MineShopCommentEntity>>?) {
        super.showMyEvaluateList(pageEntity)
    }

    override fun showupdateItem(refStoryEntity: RefStoryEntity?, position: Int) {
        super.showupdateItem(refStoryEntity, position)
    }




    private fun isMine() = isMineArg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        companyId = arguments?.getString("companyId") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_minevideo, container, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (!isInited) {
                // If the hint arrives before onCreateView, initialisation waits, and onViewCreated
                // picks it up because isInited is still false.
                if (view == null) return
                isInited = true
                initView()
            } else {
                // After the first load, becoming visible again reloads page 1 only on the user's
                // own profile.
                if (isMine()) {
                    startRefresh()
                }
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (userVisibleHint && !isInited) {
            isInited = true
            initView()
        }
    }

    private fun initView() {
        // The first lambda reloads page 1 and the second loads curPage + 1. curPage is read when
        // load-more fires, so after page 2 has been shown it requests page 3.
        view!!.findViewById<SmartRefreshLayout>(R.id.video_refresh).initConf(requireContext(), false, false, {
            presenter.getUserVideos(companyId, 1)
        }, {
            presenter.getUserVideos(companyId, curPage + 1)
        })

        if (isMine()) {
            // A blank token puts the empty view into its no-login state.
            emtptyView.setShowNologin(LoginManager.getToken().isBlank())
        }

        videoAdapter.setEmptyView(emtptyView)
        videoAdapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as NewTiktokBean
                // The player receives the whole videosList. It is filled in the same order as the
                // adapter data in showMyVideoList, so the clicked position also indexes it.
                Consts.newVideosList = videosList
                //视频播放页
                context?.let {
                    AllVideosPlayerActivity.startVideosPlay(
                        it, position,item.companyid
                    )
                }

        }
        view!!.findViewById<RecyclerView>(R.id.video_recyclerview)?.apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            addItemDecoration(GridSpacingItemDecorationTwo(3,resources.getDimension(R.dimen.qb_px_1).toInt(),resources.getDimension(R.dimen.qb_px_1).toInt(),false))
            adapter = videoAdapter
        }
        presenter.getUserVideos(companyId, 1)
    }

    private var videoAdapter = MineVideoAdapter(arrayListOf())
    /**
     * Last page that was shown successfully; it stays unchanged when a result is null.
     */
    private var curPage = 1
    private var videosList:MutableList<NewTiktokBean> =mutableListOf<NewTiktokBean>()
    fun startRefresh() {
        presenter.getUserVideos(companyId, 1)
    }
    override fun showMyVideoList(result: MineVideoEntity?, curPage: Int) {
        // Stops the load-more spinner first, so it also ends when the result is null.
        view!!.findViewById<SmartRefreshLayout>(R.id.video_refresh)?.finishLoadmore()
        // Page 1 replaces the adapter data and clears videosList, and later pages append to both.
        // With totalPage 3, page 2 leaves load-more on and page 3 turns it off. A null result
        // gives false.
        val hasMoreData = if (null != result) {
            if (curPage == 1) {
                videoAdapter.setNewData(result.data)
                videosList.clear()
            } else {
                result.data?.let { videoAdapter.addData(it) }
            }
            result.data?.let { videosList.addAll(it) }
            this.curPage = curPage
            (result.totalPage ?: 0) > curPage
        } else false

        // After one second, the view is looked up again because it may be gone by then. The "no
        // more" footer is added only when there is no next page and the list is not empty.
        view!!.findViewById<SmartRefreshLayout>(R.id.video_refresh).postDelayed({
            val root = view ?: return@postDelayed
            root.findViewById<SmartRefreshLayout>(R.id.video_refresh)?.setEnableLoadmore(hasMoreData)
            videoAdapter.removeAllFooterView()
            if (!hasMoreData && !videoAdapter.data.isNullOrEmpty()) {
                videoAdapter.addFooterView(View.inflate(root.context, R.layout.item_mine_nomore, null))
            }
        }, 1000)
    }

    companion object {
        @JvmStatic
        fun newInstance(isMine:Boolean,companyId:String,isVideo:Boolean=false) =
            Mine_VideoFragment().apply {
                arguments = Bundle().apply {
                    putString("companyId", companyId)
                    putBoolean("isMine", isMine)
                }
            }
    }



    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // reload the list for the logged-in account
            EventType.EVENT_LOGINED -> {
                if (isMine()) {
                    // On the own profile, the reload switches to the logged-in company id; other
                    // profiles reload the same id.
                    companyId = LoginManager.getCompanyid()
                }
                emtptyView.setShowNologin(false)
                presenter.getUserVideos(companyId, 1)
            }
            // clear the list and show the no-login view
            EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE -> {
                // Only the own profile is cleared: its id, data, footer and load-more are reset,
                // and the no-login view is shown.
                if (isMine()) {
                    companyId = ""
                    emtptyView.setShowNologin(true)
                    videoAdapter.setNewData(arrayListOf())
                    videoAdapter.removeAllFooterView()
                    view!!.findViewById<SmartRefreshLayout>(R.id.video_refresh)?.setEnableLoadmore(false)
                }
            }
        }
    }

}
