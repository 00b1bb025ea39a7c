/*
 * Shows a game's story feed in two veiled recycler lists: the game's own stories and a recommended
 * list used when the game has none. The first page loads once the fragment both has a view and is
 * visible to the user; onViewCreated or setUserVisibleHint can each start it. The shared
 * openerType picks one of two presenter requests. The presenter answers through showStory, which
 * moves curPage forward, sets isPrepared and sends the items to one adapter. A single click
 * handler serves both adapters, and callbacks from the share and forward dialogs write changes
 * back to the list that was clicked.
 */
package net.dalmefen.fragment.story

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.dalmefen.R
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.newfollow.FowardFragmentDialog
import net.dalmefen.fragment.newfollow.OnFollowListener
import net.dalmefen.fragment.sharedialog.ShareFollowDialogFragment
import net.dalmefen.fragment.sharedialog.ShareType
import net.dalmefen.fragment.sharedialog.UpdateBookmake
import net.dalmefen.http.Apis
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.startUserCenter
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.lookdialog.LookDialogFragment
import net.dalmefen.view.refreshheader.MyRefreshHeader

class DLCStoryFragment : BaseFragment<StoryContract.StoryView, StoryContract.StoryPresenter>(), StoryContract.StoryView {

    /**
     * Log tag used by the debug, info and error calls below.
     */
    private val TAG = "DLCStoryFragment"
    /**
     * Set to true by showStory once a result arrives, so later visibility changes do not load the
     * first page again.
     */
    private var isPrepared = false
    /**
     * Mirrors the last visibility hint; initData checks it before loading.
     */
    private var isViewVisible = false


    /**
     * Adds nothing here; the call is handed straight to the base implementation.
     */
    override fun showMessage(bean: UsreMessageBean?, page: Int, hasMorePage: Boolean) {
        super.showMessage(bean, page, hasMorePage)
    }

    companion object {
        @JvmStatic
        fun newInstance(gameName: String, gameId: String, openerType: String, mcompanyId: String? = ""): DLCStoryFragment {
            val fragment = DLCStoryFragment()
            val bundle = Bundle()
            bundle.putString("gameName", gameName)
            bundle.putString("gameId", gameId)
            bundle.putString("openerType", openerType)
            bundle.putString("companyId", mcompanyId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override var presenter: StoryContract.StoryPresenter = StoryPresenterImpl()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dlcstory, container, false)
    }

    /**
     * Built lazily, on first use in initRecycler. Each item child click passes the adapter itself
     * to adapterClick, so the handler can tell which list was clicked.
     */
    val mGameStoryAdapter: StoryContract.GameStoryAdapter by lazy {
        StoryContract.GameStoryAdapter(ArrayList()).apply {
            setOnItemChildClickListener { adapter, view, position ->
                adapterClick(adapter, view, position)
            }
        }
    }

    /**
     * Second instance of the same adapter type. It holds the recommended stories that showStory
     * sends when the status is not "1".
     */
    val mGuessStoryAdapter: StoryContract.GameStoryAdapter by lazy {
        StoryContract.GameStoryAdapter(ArrayList()).apply {
            setOnItemChildClickListener { adapter, view, position ->
                adapterClick(adapter, view, position)
            }
        }
    }


    private var mGameid = ""
    private var mGameName = ""
    private var openerType = ""
    /**
     * Last page that showStory delivered. Refresh resets it to 1. Load more requests curPage + 1
     * and leaves curPage unchanged until that page actually arrives.
     */
    private var curPage = 1
    private var companyId: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            mGameName = getString("gameName") ?: ""
            mGameid = getString("gameId") ?: ""
            // A missing opener type falls back to "1", which selects listDynamicByOpener; any
            // other value uses usreMessageList.
            openerType = getString("openerType") ?: "1"
            companyId = getString("companyId")
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapters and refresh listeners are set up before the first request, so they already
        // exist when showStory runs.
        initRecycler()
        initData()
    }

    private fun initData() {
        LogUtil.d(TAG, "mGameName" + mGameid)
        //isviewVisiable and not load data may be show ui and load net data
        if (isViewVisible && !isPrepared) {
            if (openerType == "1") {
                presenter.listDynamicByOpener(mGameid, curPage, openerType)
            } else {
                presenter.usreMessageList(mGameid, curPage)
            }
        }
    }

    private fun initRecycler() {
        // The non-null assertion holds because this runs only from onViewCreated, where the view
        // already exists.
        view!!.findViewById<SmartRefreshLayout>(R.id.dlc_story_refresh).run {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            // Resetting to 1 before the request makes showStory pass page 1 on, and the list is
            // then replaced rather than appended.
            setOnRefreshListener {
                curPage = 1
                if (openerType == "1") {
                    presenter.listDynamicByOpener(mGameid, curPage, openerType)
                } else {
                    presenter.usreMessageList(mGameid, curPage)
                }
                // Closes the header after a 1.5 second delay whether or not a reply has come;
                // showStory also closes it when the data arrives.
                view?.findViewById<SmartRefreshLayout>(R.id.dlc_story_refresh)?.finishRefresh(1500)
            }
            // Example: with curPage 2 this asks for page 3, and showStory sets curPage to 3 on
            // reply. If no reply comes, the next load more asks for page 3 again.
            setOnLoadmoreListener {
                view?.findViewById<SmartRefreshLayout>(R.id.dlc_story_refresh)?.finishLoadmore(1500)
                if (openerType == "1") {
                    presenter.listDynamicByOpener(mGameid, curPage + 1, openerType)
                } else {
                    presenter.usreMessageList(mGameid, curPage + 1)
                }
            }

        }


        // openerType "1" gets its own empty layout; every other value shares the second layout.
        // The same choice applies to both lists.
        mGameStoryAdapter.setEmptyView(
                if (openerType == "1") View.inflate(context, R.layout.story_empty_1, null)
                else View.inflate(context, R.layout.story_empty, null))

        mGuessStoryAdapter.setEmptyView(
                if (openerType == "1") View.inflate(context, R.layout.story_empty_1, null)
                else View.inflate(context, R.layout.story_empty, null))

        // Shows 10 skeleton rows until showStory calls unVeil.
        view?.findViewById<VeilRecyclerFrameView>(R.id.dlc_story_rv)?.run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGameStoryAdapter)
            addVeiledItems(10)
            veil()
        }
        view?.findViewById<VeilRecyclerFrameView>(R.id.dlc_story_gusee_rv)?.run {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGuessStoryAdapter)
            addVeiledItems(10)
            veil()
        }

    }

    private fun adapterClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The cast assumes that every item in either adapter is a StoryEntity.
        val mgamestoryentry = adapter.data[position] as StoryEntity
        when (view.id) {
            R.id.item_like -> {
                // checkToken comes from the base class; when it returns false, no request is sent.
                if (checkToken()) {
                    // A like value of exactly "true" sends "0" to remove the like. Any other
                    // value, including null, sends "1". The result returns through
                    // RefreshResultlike with this position.
                    if (mgamestoryentry.like == "true")
                        presenter.collection(mgamestoryentry.target ?: "",
                                mgamestoryentry.targetId ?: "",
                                "0", position)
                    else
                        presenter.collection(mgamestoryentry.target ?: "",
                                mgamestoryentry.targetId ?: "",
                                "1", position);
                }


            }
            R.id.item_share -> {
                if (checkToken()) {
                    context?.run {
                        // Stories with targetType 2 are shared as video with their cover picture.
                        // All others are shared as a web page that carries the author's avatar.
                        if (mgamestoryentry.targetType != 2){
                            context?.run {
                                // The dialog is built inside the bitmap callback, so it opens only
                                // after the image loads. If jumpLinkVo or shareLink is null, no
                                // dialog appears.
                                loadImage(mgamestoryentry.member?.headPoart, this){bitmap->
                                    hideProgressDialog()
                                    mgamestoryentry.jumpLinkVo?.shareLink?.let {link->
                                        Consts.setShareApp(false)
                                        fragmentManager?.run {
                                            // The takeIf keeps the content only when it is not
                                            // blank. For example, content "  " gives null, and a
                                            // fixed title is used instead.
                                            ShareFollowDialogFragment().withShareChannels(Apis.getShalleChannel()?.communityVideo?:"")
                                                    .widthShareType(ShareType.WEB)
                                                    .withUrl(link,mgamestoryentry.content?.takeIf { content->(content.isNullOrBlank())?.not()?:true }?:"分享动态","来自 ${mgamestoryentry.member?.nickname} 的动态",mgamestoryentry.member?.headPoart,bitmap)
                                                    .withTagetid(mgamestoryentry.targetId, mgamestoryentry.target, mgamestoryentry.bookmark, object : UpdateBookmake {
                                                        // A bookmark change from the dialog is applied at
                                                        // the same position in whichever adapter was
                                                        // clicked.
                                                        override fun updateBookmake(position: Int, bookmake: String) {
                                                            super.updateBookmake(position, bookmake)
                                                            // Both adapters share one click handler, so the
                                                            // clicked adapter decides which list the position is
                                                            // applied to.
                                                            if ((adapter as Any) === mGuessStoryAdapter)
                                                                mGuessStoryAdapter.updatedatabook(bookmake, position)
                                                            else
                                                                mGameStoryAdapter.updatedatabook(bookmake, position)
                                                        }
                                                    }, position)
                                                    .widthShareType(ShareType.WEB)
                                                    .show(this, "")
                                        }
                                    }
                                }
                            }
                        }else{
                            // Video branch: same flow as above, but it uses the cover picture and
                            // passes the video id to the dialog.
                            loadImage(mgamestoryentry.coverPic, this){bitmap->
                                hideProgressDialog()
                                mgamestoryentry.jumpLinkVo?.shareLink?.let {link->
                                    Consts.setShareApp(false)
                                    fragmentManager?.run {
                                        ShareFollowDialogFragment().widthShareType(ShareType.VIDEO)
                                                .withShareChannels(Apis.getShalleChannel()?.communityVideo?:"")
                                                .withVideoId(mgamestoryentry.videoId?:"")
                                                .withUrl(link, mgamestoryentry.content?.takeIf { content->(content.isNullOrBlank())?.not()?:true }?:"分享视频", "来自 ${mgamestoryentry.member?.nickname} 的视频", mgamestoryentry.coverPic, bitmap)
                                                .withTagetid(mgamestoryentry.targetId, mgamestoryentry.target, mgamestoryentry.bookmark, object : UpdateBookmake {
                                                    override fun updateBookmake(position: Int, bookmake: String) {
                                                        super.updateBookmake(position, bookmake)
                                                        if ((adapter as Any) === mGuessStoryAdapter)
                                                            mGuessStoryAdapter.updatedatabook(bookmake, position)
                                                        else
                                                            mGameStoryAdapter.updatedatabook(bookmake, position)
                                                    }
                                                }, position)
                                                .show(this, "")
                                    }
                                }
                            }
                        }
                    }
                }


            }
            // Opens the detail web page by appending blogid and target query parameters to the
            // dynamicInfo URL; view_vote below opens the same page.
            R.id.item_story_root -> {
                context?.run {
                    startWebActivity(Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + mgamestoryentry.targetId + "&target=" + mgamestoryentry.target , this)
                }

            }
            R.id.view_vote -> {
                context?.run {
                    startWebActivity(Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + mgamestoryentry.targetId + "&target=" + mgamestoryentry.target , this)
                }
            }
            R.id.item_story_videolayout -> {
                // Without a video id the tap does nothing.
                if (mgamestoryentry.videoId != null) {
                    context?.run {
                        AllVideosPlayerActivity.startVideoidVideo(this, mgamestoryentry.videoId
                                ?: "")
                    }
                }
            }
            R.id.item_story_heard -> {
                // Opens the author's user center; a missing member or companyId becomes an empty
                // string.
                val targetId = mgamestoryentry.member?.companyId;
                context?.startUserCenter(targetId ?: "")
            }
            R.id.item_forward -> {
                if (checkToken()) {
                    // The forward dialog gets the clicked entity; its updateData callback writes
                    // the returned entity back at the clicked position.
                    fragmentManager?.run { FowardFragmentDialog().widthData(mgamestoryentry, object : OnFollowListener {
                        override fun updateData(storyEntity: StoryEntity) {
                            super.updateData(storyEntity)
                            // The clicked adapter decides which list receives the forwarded data.
                            if ((adapter as Any) !== mGuessStoryAdapter) {
                                mGameStoryAdapter.updatedata(storyEntity, position)
                            } else {
                                mGuessStoryAdapter.updatedata(storyEntity, position)
                            }
                        }
                    }).show(this, "")
                    }
                }
            }
            R.id.story_look_count -> {
                fragmentManager?.run {
                    // Passes the browse count as text, converted with toString.
                    LookDialogFragment().show(this, mgamestoryentry.browsenum.toString())
                }
            }
        }
    }

    override fun showStory(data: storyData?, page: Int, hasMorePage: Boolean) {
        // The developer block is shown only for opener type "2" and hidden for all others.
        if (openerType == "2") {
            view?.findViewById<RelativeLayout>(R.id.todeveloper_rl)?.run {
                visibility = View.VISIBLE
            }
        } else {
            view?.findViewById<RelativeLayout>(R.id.todeveloper_rl)?.run {
                visibility = View.GONE
            }

        }
        // Both lists are unveiled on every result, whichever of them receives the items.
        view?.findViewById<VeilRecyclerFrameView>(R.id.dlc_story_rv)?.run { unVeil() }
        view?.findViewById<VeilRecyclerFrameView>(R.id.dlc_story_gusee_rv)?.run { unVeil() }

        // Marks the first load as done; setUserVisibleHint and initData check it to avoid a second
        // initial request.
        isPrepared = true
        view?.findViewById<SmartRefreshLayout>(R.id.dlc_story_refresh)?.run {
            // Load more stays enabled only while the server reports further pages.
            setEnableLoadmore(hasMorePage)
        }

        view?.findViewById<SmartRefreshLayout>(R.id.dlc_story_refresh)?.run { finishRefresh() }
        view?.findViewById<SmartRefreshLayout>(R.id.dlc_story_refresh)?.run { finishLoadmore() }
        // With null data the spinners still stop, but curPage and both lists stay unchanged.
        data?.run {
            curPage = page
            // Status "1" means the game has its own stories; any other status fills the
            // recommended list.
            if (status == "1") {
                //有动态
                showNormalStory(this.data, page)

            } else {
                //动态空
                showRecommendStory(this.data, page)
            }
        }
    }

    /**
     * The position is the one that adapterClick passed to presenter.collection.
     */
    override fun RefreshResultlike(like: String, position: Int) {
        // An empty recommended list means the like result belongs to the game list.
        if (mGuessStoryAdapter.data?.size ?: 0 <= 0) {
            mGameStoryAdapter.updatedatalike(like, position)
        } else {
            mGuessStoryAdapter.updatedatalike(like, position)
        }
    }

    private fun showNormalStory(data: List<StoryEntity>, curpage: Int) {
        // Runs on the main thread so the views can be updated after the IO step returns.
        CoroutineScope(Dispatchers.Main).launch {
            // Span text is computed off the main thread; the same list is returned
            val pls = withContext(Dispatchers.IO) {
                data.forEach {
                    it.findTotalSpanText(context)
                }
                data
            }
            view?.findViewById<RelativeLayout>(R.id.dlc_story_hasstory_rl)?.run {
                visibility = View.VISIBLE
            }
            view?.findViewById<RelativeLayout>(R.id.dlc_story_nostory_rl)?.run {
                visibility = View.GONE
            }
            // Page 1 replaces the list and later pages append; for example, page 3 from load more
            // is added to the end.
            if (curpage == 1) {

                mGameStoryAdapter.setNewData(pls)
            } else if (curpage != 1) {

                mGameStoryAdapter.addData(pls)
            } else {

                mGameStoryAdapter.setNewData(pls)
            }
        }

    }

    /**
     * Same flow as showNormalStory, but for the recommended list: it hides the has-story layout
     * and shows the no-story layout.
     */
    private fun showRecommendStory(data: List<StoryEntity>, curpage: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val pls = withContext(Dispatchers.IO) { data.forEach { it.findTotalSpanText(context) }; data }
            CoroutineScope(Dispatchers.Main).launch {
                val pls1 = withContext(Dispatchers.IO) { pls.forEach { it.findTotalSpanText(context) }; pls }

                view?.findViewById<RelativeLayout>(R.id.dlc_story_hasstory_rl)?.run {
                    visibility = View.GONE
                }
                view?.findViewById<RelativeLayout>(R.id.dlc_story_nostory_rl)?.run {
                    visibility = View.VISIBLE
                }
                if (curpage == 1) {

                    mGuessStoryAdapter.setNewData(pls1)
                } else if (curpage != 1) {

                    mGuessStoryAdapter.addData(pls1)
                } else {

                    mGuessStoryAdapter.setNewData(pls1)
                }
            }
        }

    }


    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            EventType.EVENT_DELETESTORY -> {
                try {
                    val dynamicId: String = event.data as String
                    LogUtil.i(TAG, "dynamicId:" + dynamicId)
                    // Removes every item in the game list whose targetId matches the deleted id;
                    // the recommended list is left as it is. Any exception, such as event data
                    // that is not a String, is only logged.
                    mGameStoryAdapter.data?.run { removeAll { it?.targetId == dynamicId } }
                    mGameStoryAdapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Read after the super call, which has just stored the new hint.
        if (userVisibleHint) {
            isViewVisible = true
            //viewreload but aready loaded from web
            if (!isPrepared && view != null) {
                if (openerType == "1") {
                    presenter.listDynamicByOpener(mGameid, curPage, openerType)
                } else {
                    presenter.usreMessageList(mGameid, curPage)
                }
            }
        } else {
            isViewVisible = false
        }
    }


}
