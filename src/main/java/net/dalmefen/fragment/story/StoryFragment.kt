/*
 * Shows a game's posts in a pull-to-refresh screen with two lists: the game's own posts and a
 * recommended list with a prompt to write a post. The host calls getFragmentData with a game name.
 * Every request goes to presenter.listDynamicGameInfo with mGameName, mType and a page number, and
 * replies arrive in showStory, which picks a list by the reply's status. Each reply's entities get
 * their span text built on the IO dispatcher before they reach an adapter. Child-view clicks in
 * either list go through adapterClick, which opens dialogs, web pages or the video player, or asks
 * the presenter to toggle a like; the like result comes back through RefreshResultlike.
 */
package net.dalmefen.fragment.story

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.fragment_story.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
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
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.loadImage
import net.dalmefen.utils.onClick
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showImageCircle
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.lookdialog.LookDialogFragment
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.setTextColorResource

/**
 * 游戏动态列表
 */
class StoryFragment : BaseFragment<StoryContract.StoryView, StoryContract.StoryPresenter>(), StoryContract.StoryView {
    /**
     * Holds the game's own posts for story_rv and is filled only by showNormalStory, when a
     * reply's status is "1".
     */
    var mGameStoryAdapter: StoryContract.GameStoryAdapter? = null
    /**
     * Holds the recommended posts for story_gusee_rv and is filled only by showRecommendStory;
     * some click results pick their target adapter by checking whether this one is empty.
     */
    var mGuessStoryAdapter: StoryContract.GameStoryAdapter? = null
    override var presenter: StoryContract.StoryPresenter = StoryPresenterImpl()

    /**
     * Stays empty until getFragmentData sets it. It is sent with every list request and is used as
     * the title when the post editor opens without verification.
     */
    private var mGameName: String = ""
    private var TAG = "StoryFragment"
    /**
     * Last page that showStory accepted. Tab switches and pull-to-refresh reset it to 1, and only
     * showStory moves it forward.
     */
    private var curPage = 1
    //1：热门， 2：最新
    private var mType = "2"
    /**
     * A LayoutManager can be attached to only one RecyclerView. Each read gives a new instance for
     * the guess list, and the game list gets its own.
     */
    private val storyLayoutManager: LinearLayoutManager get() = LinearLayoutManager(context)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_story, container, false)
    }

    /**
     * Both init methods call requireView(), so they must run after the view exists; no request is
     * sent here, and the first load waits for getFragmentData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
        initViewClick()

    }

    private fun initViewClick() {
        requireView().findViewById<TextView>(R.id.story_hot).onClick {
            mType = "1"
            curPage = 1
            // Resetting to page 1 makes the reply replace the list through setNewData instead of
            // appending to it.
            presenter.listDynamicGameInfo(mGameName, mType, curPage)
            requireView().story_new.setTextColorResource(R.color.black_666)
            requireView().story_hot.setTextColorResource(R.color.green_0fd243)
        }
        requireView().findViewById<TextView>(R.id.story_new).onClick {
            requireView().story_new.setTextColorResource(R.color.green_0fd243)
            requireView().story_hot.setTextColorResource(R.color.black_666)
            mType = "2"
            curPage = 1
            presenter.listDynamicGameInfo(mGameName, mType, curPage)
        }
        // This entry is made visible only on the recommended layout, and only when the login token
        // is not blank (see showRecommendStory).
        requireView().story_nostory_sendrl.onClick {
            XrEvent.addEvent("Fun_gamedetail_blog_sent")
            if (checkToken()) {
                //去查询 实名认证
                realNameAuth()
            }
        }

    }

    /**
     * Requests the current type and curPage without resetting the page, so a call after paging
     * asks for that later page again.
     */
    private fun initData() {
        LogUtil.d(TAG, "mGameName${mGameName}")
        presenter.listDynamicGameInfo(mGameName, mType, curPage)
    }

    private fun initRecycler() {
        requireView().story_refresh.apply {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener {
                curPage = 1
                presenter.listDynamicGameInfo(mGameName, mType, curPage)
                // The header closes after 1500 ms whether or not a reply has come; showStory also
                // closes it when the reply arrives.
                requireView().story_refresh?.finishRefresh(1500)
            }
            setOnLoadmoreListener {
                requireView().story_refresh?.finishLoadmore(1500)
                // Asks for curPage + 1 without changing curPage. For example, with curPage 3 this
                // requests page 4, and curPage becomes 4 only when showStory receives page 4, so
                // after a null reply the next pull asks for page 4 again.
                presenter.listDynamicGameInfo(mGameName, mType, curPage + 1)
            }
        }
        // Both adapters share adapterClick, so the position it receives is an index into whichever
        // adapter raised the click.
        mGameStoryAdapter = StoryContract.GameStoryAdapter(arrayListOf())
        mGameStoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            adapterClick(adapter, view, position)
        }
        mGuessStoryAdapter = StoryContract.GameStoryAdapter(arrayListOf())
        mGuessStoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            adapterClick(adapter, view, position)
        }
        requireView().findViewById<RecyclerView>(R.id.story_rv)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mGameStoryAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.story_gusee_rv)?.apply {
            layoutManager = storyLayoutManager
            adapter = mGuessStoryAdapter
        }
    }

    /**
     * Routes child-view clicks by view id. Forward, like and share return early unless
     * checkToken() passes; the other actions need no token.
     */
    private fun adapterClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The cast assumes every adapter item is a StoryEntity; any other item type throws
        // ClassCastException.
        val entity = adapter.data[position] as StoryEntity
        when (view.id) {
            R.id.item_forward -> {
                if (!checkToken()) return
                fragmentManager?.let {
                    FowardFragmentDialog().widthData(entity, object : OnFollowListener {
                        override fun updateData(storyEntity: StoryEntity) {
                            super.updateData(storyEntity)
                            // A forward result goes to the guess adapter when it has items,
                            // otherwise to the game adapter, at the same position.
                            if ((mGuessStoryAdapter?.data?.size ?: 0) <= 0) {
                                mGameStoryAdapter?.updatedata(storyEntity, position)
                            } else {
                                mGuessStoryAdapter?.updatedata(storyEntity, position)
                            }
                        }
                    }).show(it, "")

                }
            }
            R.id.item_like -> {
                if (!checkToken()) return
                // The like flag is a string: "true" sends "0", and any other value, null included,
                // sends "1". The result returns through RefreshResultlike with the same position.
                if (entity.like == "true") {
                    presenter.collection(entity.target, entity.targetId, "0", position)

                } else {
                    presenter.collection(entity.target, entity.targetId, "1", position)
                }

            }
            R.id.item_share -> {
                if (!checkToken()) return
                val ctx = context ?: return
                when {
                    // A targetType of 2 is shared as a video with its cover picture; every other
                    // type is shared as a web page with the author's head portrait.
                    entity.targetType == 2 -> {
                        // The share dialog opens inside the bitmap callback, and only when the
                        // entity has a non-null jumpLinkVo.shareLink and fragmentManager is
                        // present.
                        loadImage(entity.coverPic, ctx) { bitmap ->
                            hideProgressDialog()
                            entity.jumpLinkVo?.shareLink?.let {
                                Consts.setShareApp(false)
                                fragmentManager?.let { it1 ->
                                    ShareFollowDialogFragment()
                                        .widthShareType(ShareType.VIDEO)
                                        .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                        .withVideoId(entity.videoId ?: "")
                                        .withUrl(it, if (!entity.content.isNullOrBlank()) entity.content else "分享视频",
                                            "来自 ${entity.member?.nickname} 的视频", entity.coverPic, bitmap)
                                        .withTagetid(entity?.targetId, entity?.target, entity.bookmark, object : UpdateBookmake {
                                            override fun updateBookmake(position: Int, bookmake: String) {
                                                super.updateBookmake(position, bookmake)
                                                // This callback checks whether the game adapter is
                                                // empty, while forward and like check the guess
                                                // adapter; an empty game adapter sends the bookmark
                                                // to the guess adapter.
                                                if ((mGameStoryAdapter?.data?.size ?: 0) < 1) {
                                                    mGuessStoryAdapter?.updatedatabook(bookmake, position)
                                                } else {
                                                    mGameStoryAdapter?.updatedatabook(bookmake, position)
                                                }
                                            }
                                        }, position)
                                        .show(it1, "")
                                }
                            }
                        }
                    }
                    else -> {
                        // Same flow as the video branch, but it loads the author's head portrait
                        // and builds a web share.
                        val ctx1 = context ?: return
                        loadImage(entity.member.headPoart, ctx1) { bitmap ->
                            hideProgressDialog()
                            entity.jumpLinkVo?.shareLink?.let {
                                Consts.setShareApp(false)
                                fragmentManager?.let { it1 ->
                                    ShareFollowDialogFragment()
                                        .withShareChannels(Apis.getShalleChannel()?.communityVideo ?: "")
                                        .widthShareType(ShareType.WEB)
                                        .withUrl(it, if (!entity.content.isNullOrBlank()) entity.content else "分享动态",
                                            "来自 ${entity.member?.nickname} 的动态", entity.member.headPoart,
                                            bitmap)
                                        .withTagetid(entity?.targetId, entity?.target, entity.bookmark, object : UpdateBookmake {
                                            override fun updateBookmake(position: Int, bookmake: String) {
                                                super.updateBookmake(position, bookmake)
                                                if ((mGameStoryAdapter?.data?.size ?: 0) < 1) {
                                                    mGuessStoryAdapter?.updatedatabook(bookmake, position)
                                                } else {
                                                    mGameStoryAdapter?.updatedatabook(bookmake, position)
                                                }
                                            }
                                        }, position).widthShareType(ShareType.WEB).show(it1, "")
                                }
                            }
                        }
                    }
                }

            }
            R.id.item_story_heard -> {
                //个人中心页面
                val companyId = entity.member.companyId
                // The companyId is appended directly to the userLink URL, with no separator added.
                context?.let { startWebActivity(Apis.getHwUrlNew("userLink") + companyId, it) }
            }
            R.id.item_story_root -> {
                context?.let {
                    // Builds the detail URL by appending blogid and target query parameters;
                    // view_vote opens the same URL.
                    startWebActivity(Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + entity.targetId + "&target=" + entity.target, it)
                }
            }
            R.id.item_story_videolayout -> {//视频点击事件
                // A post without a videoId ignores the click.
                val videoId = entity.videoId ?: return
                AllVideosPlayerActivity.startVideoidVideo(requireActivity(), videoId)
            }
            R.id.story_look_count -> {//围观动态
                fragmentManager?.let { LookDialogFragment().show(it, entity.browsenum) }
            }

            R.id.view_vote -> {//动态详情
                context?.let {
                    startWebActivity(Apis.getSQUrlNew("dynamicInfo") + "&blogid=" + entity.targetId + "&target=" + entity.target, it)
                }
            }
        }
    }

    /**
     * Entry point for the host; it stores the name and then loads with the current type and page.
     */
    fun getFragmentData(gameName: String) {
        mGameName = gameName
        initData()
    }

    override fun showStory(data: storyData?, page: Int, hasMorePage: Boolean) {
        // The indicators are stopped and load-more is set from hasMorePage before the null check,
        // so a null reply still ends both spinners.
        requireView().story_refresh.setEnableLoadmore(hasMorePage)
        requireView().story_refresh.finishRefresh()
        requireView().story_refresh.finishLoadmore()
        if (data == null) return
        // curPage follows the page the reply reports, not the page that was asked for.
        curPage = page
        // A status of "1" fills the game list layout; any other status, null included, fills the
        // recommended layout.
        if (data.status == "1") {
            showNormalStory(data.data, page)
        } else {
            showRecommendStory(data.data, page)
        }
    }

    /**
     * 刷新点赞
     */
    override fun RefreshResultlike(like: String, position: Int) {
        // The like result goes to the guess adapter when it has items, otherwise to the game
        // adapter.
        if ((mGuessStoryAdapter?.data?.size ?: 0) <= 0) {
            mGameStoryAdapter?.updatedatalike(like, position)
        } else {
            mGuessStoryAdapter?.updatedatalike(like, position)
        }

    }

    /**
     * 展示正常数据
     */
    private fun showNormalStory(data: MutableList<StoryEntity>, page: Int) {
        // The entities are changed in place on the IO dispatcher, and the same list is then handed
        // to the adapter on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val list = withContext(Dispatchers.IO) {
                data.forEach {
                    it.findTotalSpanText(context)
                }
                data
            }
            // The view can be destroyed while the IO work runs; without this check requireView()
            // would throw IllegalStateException.
            if (view == null) return@launch
            requireView().story_hasstory_rl?.visibility = View.VISIBLE
            requireView().story_nostory_rl?.visibility = View.GONE
            when {
                // Page 1 replaces the list and every other page is appended, so page 3 after page
                // 2 adds to the existing rows.
                page == 1 -> mGameStoryAdapter?.setNewData(list)
                page != 1 -> mGameStoryAdapter?.addData(list)
                else -> mGameStoryAdapter?.setNewData(list)
            }
        }
    }

    /**
     * 展示推荐数据
     */
    private fun showRecommendStory(data: MutableList<StoryEntity>, page: Int) {
        // Same span-text step as showNormalStory, but it fills the guess adapter and shows the
        // recommended layout instead of the game list.
        CoroutineScope(Dispatchers.Main).launch {
            val list = withContext(Dispatchers.IO) {
                data.forEach {
                    it.findTotalSpanText(context)
                }
                data
            }
            CoroutineScope(Dispatchers.Main).launch {
                val list = withContext(Dispatchers.IO) {
                    list.forEach {
                        it.findTotalSpanText(context)
                    }
                    list
                }
                if (view == null) return@launch
                requireView().story_hasstory_rl?.visibility = View.GONE
                requireView().story_nostory_rl?.visibility = View.VISIBLE
                // The send entry and the user's circular avatar are shown only when the token is
                // not blank; otherwise the entry is hidden.
                if (!LoginManager.getToken().isBlank()) {
                    requireView().story_nostory_sendrl.visibility = View.VISIBLE
                    context?.let { requireView().story_nostory_heard.showImageCircle(it, LoginManager.getHeadPortrait()) }
                } else {
                    requireView().story_nostory_sendrl.visibility = View.GONE
                }
                when {
                    page == 1 -> mGuessStoryAdapter?.setNewData(list)
                    page != 1 -> mGuessStoryAdapter?.addData(list)
                    else -> mGuessStoryAdapter?.setNewData(list)
                }
            }
        }

    }

    //去实名认证
    fun realNameAuth() {
        // When getNeedCheckVerified() is 0 or isAuth() is "0", the editor opens at once with the
        // game name as title and verification is skipped.
        if (LoginManager.getNeedCheckVerified() == 0 || LoginManager.isAuth() == "0") {
            context?.let { startWebActivity(Apis.getSQUrlNew("topicRelease") + "&title=${mGameName}", it) }
            return
        }

        // Otherwise the verification flow runs: skip and success both open the editor with an
        // empty title, and cancel does nothing.
        context?.let { ctx ->
            ctx.realNameVerify("game", cancelCallBack = {

            }, skipCallBack = {
                startWebActivity(Apis.getSQUrlNew("topicRelease") + "&title=", ctx)
            }, successCallBack = { b ->
                startWebActivity(Apis.getSQUrlNew("topicRelease") + "&title=", ctx)
            })
        }
    }

    /**
     * newInstance takes no arguments, so the game name is supplied later through getFragmentData.
     */
    companion object {
        @JvmStatic
        fun newInstance(): StoryFragment {
            return StoryFragment()
        }
    }

    /**
     * Handles delete events by removing posts from the game adapter only; the guess adapter keeps
     * its rows.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        if (event.eventType == EventType.EVENT_DELETESTORY) {
            try {
                // A non-String payload throws ClassCastException here, which the catch below logs
                // so the event is dropped.
                val dynamicId = event.data as String
                LogUtil.i(TAG, "dynamicId:$dynamicId")
                // Removes every item whose targetId equals the id, so duplicates go too; the full
                // notify redraws all rows because indices shift.
                mGameStoryAdapter?.data?.removeAll { it?.targetId == dynamicId }
                mGameStoryAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                LogUtil.e(TAG, e.message, e)
            }
        }
    }
}
