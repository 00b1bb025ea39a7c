/*
 * Shows the comments on one short video in a dialog, with two sort tabs, pull-to-refresh,
 * load-more paging and a popup box for posting. The fragment builds its views in onViewCreated and
 * passes paging requests to the presenter. Results come back through the VideoCommentView
 * callbacks showStory, getCommentListFinish and addCommentSuccess. mType and curPage are the
 * shared paging state: a tab change or refresh resets the page to 1, load-more asks for curPage +
 * 1, and showStory stores the page only once data arrives. Posting needs a non-blank login token.
 */
package net.dalmefen.activity.videoplayer.videocomment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.activity.login.LoginActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseDialogFragment
import net.dalmefen.fragment.story.StoryContract
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.storyData
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * entity supplies the initial counters and builds the presenter; onAddCommentCallback runs once
 * after each successful post.
 */
class VideoCommentDialogFragment(val entity: NewTiktokBean, val onAddCommentCallback: () -> Unit) : BaseDialogFragment<VideoCommentView, VideoCommentPresenter>(), VideoCommentView {

    private var imm: InputMethodManager? = null
    private var inputPopupWindow: VideoCommentInputWindow? = null
    /**
     * Runs on Main so results touch the adapter on the UI thread; SupervisorJob keeps one failed
     * child from cancelling the others, and onDestroyView cancels the children.
     */
    private val commentScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    var mGameStoryAdapter: StoryContract.GameStoryAdapter? = null
    /**
     * Sent to the presenter unchanged: "2" for the hot tab and "1" for any other checked id.
     */
    private var mType = "1"
    /**
     * Advanced only in showStory when data is non-null, so a failed load-more leaves it unchanged
     * and the next attempt asks for the same page again.
     */
    private var curPage = 1
    override var presenter: VideoCommentPresenter = VideoCommentPresenterImpl(entity)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_comment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept for showInputPopWindow, which toggles the soft keyboard after opening the input
        // window.
        imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Starting counts come from the entity, with null shown as 0; showStory replaces them when
        // the server sends otherData.
        requireView().findViewById<TextView>(R.id.transcounttv).text = (entity.forwardNum ?: 0).toString()
        requireView().findViewById<TextView>(R.id.likecounttv).text = entity.likeNum.toString()
        requireView().findViewById<TextView>(R.id.commentounttv).text = (entity.commentNum ?: 0).toString()
        requireView().findViewById<ImageView>(R.id.videocomment_close).onClick {
            dismissAllowingStateLoss()
        }
        // Tapping the dimmed root dismisses the dialog.
        requireView().findViewById<RelativeLayout>(R.id.videocommentroot).onClick {
            dismissAllowingStateLoss()
        }
        // An empty click handler makes the panel clickable, so taps inside it are consumed and
        // never reach the root's dismiss handler.
        requireView().findViewById<RelativeLayout>(R.id.videocomment_layout).onClick {
        }
        requireView().findViewById<TextView>(R.id.videocomment_edit_btn).onClick {
            XrEvent.addEvent("video_comment_sent")
            if(!LoginManager.token.isBlank()){
                showInputPopWindow()
            }else{
                startActivity(AnkoInternals.createIntent(requireActivity(), LoginActivity::class.java, arrayOf()))
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.videocomment_refresh).apply{
            setEnableAutoLoadmore(true)
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener {
                curPage = 1
                presenter.getCommentList(mType, curPage)
            }
            // Requests the next page without moving curPage; showStory updates it when the page
            // arrives.
            setOnLoadmoreListener { refreshLayout ->
                LogUtil.i(TAG, "nomalloadmore")
                presenter.getCommentList(mType, curPage + 1)
            }
        }

        mGameStoryAdapter = StoryContract.GameStoryAdapter(ArrayList())
        mGameStoryAdapter?.setOnItemChildClickListener { adapter, view, position ->
            adapterClick(adapter as BaseQuickAdapter<Any, BaseViewHolder>, view, position)
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.videocomment_recyclerview)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = mGameStoryAdapter
        }
        // For example, checking the hot button sends type "2" with page 1, and the list is
        // replaced on arrival because the page is 1.
        requireView().findViewById<RadioGroup>(R.id.videocomment_type_rg).onCheckedChange { _, checkId ->
            mType = if (checkId == R.id.videocomment_type_hot_rb) "2" else "1"
            curPage = 1
            presenter.getCommentList(mType, curPage)
        }
        // The listener is registered first, so if this call changes the checked button it issues
        // the first page-1 request.
        requireView().findViewById<RadioGroup>(R.id.videocomment_type_rg).check(R.id.videocomment_type_history_rb)
    }

    /**
     * 第一次进页面，没有评论，就直接弹出发表框
     */
    var isFirstLoadData = true
    /**
     * hasMore turns load-more on or off. For example, a non-empty page 3 is appended and curPage
     * becomes 3, while a non-empty page 1 replaces the list. An empty result, or null data, opens
     * the input window only the first time this happens.
     */
    override fun showStory(data: storyData?, page: Int, hasMore: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.videocomment_refresh)?.setEnableLoadmore(hasMore)
        data?.let { storyData ->
            curPage = page
            val data = storyData.data
            commentScope.launch {
                // Span text for each item is computed on the IO dispatcher, then the same list is
                // handed back to the Main coroutine.
                withContext(Dispatchers.IO) {
                    for (item in data) {
                        item.findTotalSpanText(context)
                    }
                    data
                }.also {
                    if (it.isNotEmpty()) {
                        if (page == 1) {
                            mGameStoryAdapter?.setNewData(it)
                        } else {
                            mGameStoryAdapter?.addData(it)
                        }
                    } else {
                        if (isFirstLoadData) {
                            isFirstLoadData = false
                            showInputPopWindow()
                        }
                    }
                }
            }
            // The server counters arrive as strings, and a null one is shown as "0".
            storyData.otherData?.let {otherData->
                requireView().findViewById<TextView>(R.id.transcounttv).text = otherData.forwardNum?:"0"
                requireView().findViewById<TextView>(R.id.likecounttv).text = otherData.likeNum?:"0"
                requireView().findViewById<TextView>(R.id.commentounttv).text = otherData.commentNum?:"0"
            }
        } ?: kotlin.run {
            if (isFirstLoadData) {
                isFirstLoadData = false
                showInputPopWindow()
            }
        }
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one started the request.
     */
    override fun getCommentListFinish() {
        requireView().findViewById<SmartRefreshLayout>(R.id.videocomment_refresh)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.videocomment_refresh)?.finishLoadmore()
    }

    override fun addCommentSuccess() {
        requireView().findViewById<SmartRefreshLayout>(R.id.videocomment_refresh).autoRefresh()
        // A null count stays null because of the safe call.
        entity.commentNum = entity.commentNum?.plus(1)
        // Parses the displayed count and adds one, for example "12" becomes "13"; the autoRefresh
        // above reloads page 1 so the new comment appears.
        requireView().findViewById<TextView>(R.id.commentounttv).text = (requireView().findViewById<TextView>(R.id.commentounttv).text.toString().toInt() + 1).toString()
        onAddCommentCallback.invoke()
    }

    /**
     * The row root opens the post detail page built from targetId and target, and the avatar opens
     * the author's page from companyId. The dialog is dismissed after every child click, including
     * ids not matched here.
     */
    private fun adapterClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val entity = adapter.getData()[position] as StoryEntity
        when (view.getId()) {
            R.id.item_story_root -> {
                context?.let {
                    startWebActivity(Apis.getSQUrlNew("dynamicInfo") + "&" + "blogid=" + entity.targetId + "&target=" + entity.target, it)
                }
            }
            R.id.item_story_heard -> {
                val member = entity.member
                val idTo = member.companyId
                context?.let {
                    startWebActivity(Apis.getHwUrlNew("userLink") + idTo, it)
                }
            }
        }
        dismissAllowingStateLoss()
    }

    /**
     * The dialog closes whenever the host is paused.
     */
    override fun onPause() {
        super.onPause()
        LogUtil.i(TAG, "onpause")
        dismissAllowingStateLoss()
    }

    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG, "onStop")
    }

    override fun onDestroyView() {
        // Cancelled before super, so pending span work cannot update the adapter after the view is
        // destroyed.
        commentScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    /**
     * The window is created once and reused. Its callback sends the text to presenter.addComment,
     * whose success returns through addCommentSuccess. If there is no context, the window stays
     * null and nothing is shown.
     */
    fun showInputPopWindow() {
        if (inputPopupWindow == null) {
            inputPopupWindow = context?.let {
                VideoCommentInputWindow(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) { commentContent ->
                    LogUtil.i(TAG, "add comment $commentContent")
                    presenter.addComment(commentContent)
                }
            }
        }
        inputPopupWindow?.showAtLocation(requireView().findViewById<RelativeLayout>(R.id.videocomment_layout), Gravity.BOTTOM, 0, 0)
        // After a 100 ms delay the soft keyboard is toggled, not forced open, so an already
        // visible keyboard would be hidden.
        Handler().postDelayed({ imm?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS) }, 100)
    }
}
