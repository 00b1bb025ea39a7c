/*
 * Shows a video's comments in a bottom-sheet dialog as one flat list: top-level comments, the
 * replies placed under each one, and a load-more row after any comment that has replies. show()
 * stores the video id, onViewCreated sets up the sheet, and initView builds a MultiTypeAdapter
 * over the shared items list before initData requests the first page and wires up the row
 * callbacks. Each server callback edits items in place and then notifies the adapter. Stored
 * positions (firstPonsition, morePosition) and the counters on FirstComment and LoadMoreComment
 * keep replies tied to their parent and their load-more row. mySelfCode and mySelfChildCode hold
 * the codes of the user's freshly posted comments, so later pages skip them.
 */
package net.dalmefen.fragment.videos.comment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.MyException
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.addMac
import net.dalmefen.utils.onClick
import net.dalmefen.view.CommentInputWindow

import privilin.com.peipei.adapter.ChildCommentAdapter
import privilin.com.peipei.adapter.LoadMoreAdapter
import privilin.com.peipei.adapter.ParentCommentAdapter

/**
 * Implements SubscriberListener so EventManager can deliver events to it; it registers in onCreate
 * and unregisters in onDestroy.
 */
class CommentDialog3 : BottomSheetDialogFragment(), SubscriberListener {
    private val TAG = "CommentDialog2"
    private val allList = mutableListOf<MultiItemEntity>()
    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    /**
     * Set by show(), so a second call on the same instance adds no second fragment transaction.
     */
    private var isShowing = false
    /**
     * orderTypeTime is sent with reply-page requests and orderTypeHot with top-level page
     * requests.
     */
    var orderTypeTime: String = "1"
    var orderTypeHot: String = "2"

    /**
     * firstPage is the last top-level page requested; firstAllPage is the page count from the
     * latest getAllComment response, and the load-more listener stops requesting once firstPage
     * passes it.
     */
    var firstPage: Int = 1
    var firstPageSize: String = "5"
    var firstAllPage: Int = 0

    var childPage: Int = 1
    /**
     * Sent as pageSize by every getReplayInfo call.
     */
    var childPageSize: String = "3"

    internal var multiTypeAdapter: MultiTypeAdapter? = null

    var loadMoreAdapter: LoadMoreAdapter? = null

    var parentCommentAdapter: ParentCommentAdapter? = null
    var childCommentAdapter: ChildCommentAdapter? = null

    private var inputPopupWindow: CommentInputWindow? = null
    private var imm: InputMethodManager? = null

    var shortvideoid = ""

    /**
     * The list the adapter renders; initView creates it, so nothing may add rows before initView
     * has run.
     */
    lateinit var items: MutableList<Any>

    /**
     * The code of the comment being answered, set by the row callbacks and cleared after the input
     * window submits.
     */
    var replayCode = ""
    var lastChildCode: String? = ""

    /**
     * Adapter position of the row the user tapped to reply; reply() inserts the new reply at the
     * index just after it.
     */
    var firstPonsition = 0

    /**
     * Screen height divided by width; for example 1920x1080 gives about 1.778, which takes the
     * branch in onStart.
     */
    var dipRatio: Float? = null

    /**
     * Codes of the user's own top-level comment and reply just posted, used to skip those entries
     * when the server returns them again in a page.
     */
    var mySelfCode: String? = ""
    var mySelfChildCode: String? = ""

    /**
     * Set to the load-more row's position in initChildData and moved down by one for each reply
     * inserted above it.
     */
    var morePosition = 0

    /**
     * Single-comment mode: firstCode is the top-level comment to open and secondCode a reply
     * inside it; both go to the server as topcode.
     */
    var isSingleCommentShow = false
    var firstCode = ""
    var secondCode = ""

    var childItemCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventManager.register(this)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyCommonDialog_nodim)
        isCancelable = true
        activity?.resources?.displayMetrics?.let {
            // On a 2340x1080 screen this is about 2.17, so onStart leaves the sheet's default peek
            // height alone.
            dipRatio = it.heightPixels.toFloat() / it.widthPixels
        }
    }

    override fun onStart() {
        super.onStart()
        dipRatio?.let {
            // On screens no taller than about 16:9, the peek height is set to the content's own
            // height so the sheet opens fully, and the sheet is pinned to the top.
            if (it <= 1.78) {
                view?.let { view ->
                    val parentView = view.parent as View
                    val behavior = BottomSheetBehavior.from(parentView)
                    // Measuring with zero specs (UNSPECIFIED) gives the content's natural height,
                    // which becomes the peek height.
                    view.measure(0, 0)
                    behavior.peekHeight = view.measuredHeight

                    val params = parentView.layoutParams as CoordinatorLayout.LayoutParams
                    params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                    parentView.layoutParams = params
                }
            }
        }
    }

    override fun getTheme(): Int = R.style.CustomCommentBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_comment, null)
    }

    private fun initView() {
        // Only loading more at the bottom is enabled; pull-to-refresh is off.
        var smartRefreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.comment_refresh)
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setEnableLoadmore(true)
            smartRefreshLayout.setEnableAutoLoadmore(true)
            smartRefreshLayout.setEnableRefresh(false)
            smartRefreshLayout.setRefreshFooter(ClassicsFooter(smartRefreshLayout.context))
            smartRefreshLayout.setOnLoadmoreListener {
                // The page is incremented before the check. With firstAllPage = 3, the listener
                // requests pages 2 and 3 and then only stops the footer.
                firstPage = firstPage + 1
                if (firstPage <= firstAllPage) {
                    getAllComment(
                        orderTypeHot,
                        firstPage,
                        firstPageSize,
                        LoginManager.token!!,
                        shortvideoid
                    )
                }
                // Stops the footer animation after 2 seconds whether or not a request was sent or
                // answered.
                view?.findViewById<SmartRefreshLayout>(R.id.comment_refresh)?.finishLoadmore(2000)
            }
        }

        loadMoreAdapter = LoadMoreAdapter()
        // These adapters exist only when a context is present; the register calls below unwrap
        // them with !!.
        parentCommentAdapter = context?.let { ParentCommentAdapter(it) }
        childCommentAdapter = context?.let { ChildCommentAdapter(it) }
        items = ArrayList()

        multiTypeAdapter = MultiTypeAdapter()
        multiTypeAdapter!!.register(LoadMoreComment::class.java, loadMoreAdapter!!)
        multiTypeAdapter!!.register(FirstComment::class.java, parentCommentAdapter!!)
        multiTypeAdapter!!.register(ChildComment::class.java, childCommentAdapter!!)
        // The adapter keeps this same list reference, so later edits to items show up once notify
        // is called.
        multiTypeAdapter!!.items = items

        view?.findViewById<RecyclerView>(R.id.comment_recyclerview)?.adapter =
            multiTypeAdapter
        view?.findViewById<RecyclerView>(R.id.comment_recyclerview)?.layoutManager =
            LinearLayoutManager(view?.findViewById<RecyclerView>(R.id.comment_recyclerview)?.context)

    }

    private fun initFirstData(info: List<FirstComment>) {
        // An empty page opens the top-level input window straight away.
        if (info.size <= 0) {
            showInputPopWindow(0)
        }
        info.forEach {
            // The user's own new comment is already at index 0 (updateFirstComment), so it is
            // skipped here. Every comment that has replies gets a load-more row right after it.
            if (it.code != mySelfCode) {
                items.add(it)
                if (it.numbers > 0)
                    items.add(LoadMoreComment(true, 1, 1, it))
            }
        }
        multiTypeAdapter!!.notifyDataSetChanged()

        // In single-comment mode the server is expected to return the target comment first. If it
        // has replies, page 1 of them is loaded into the load-more row at index 1. That row's page
        // is then advanced so its next tap asks for page 2.
        if (isSingleCommentShow && items.isNotEmpty() && items[0] is FirstComment) {
            val top = items[0] as FirstComment
            if (top.code == firstCode && top.numbers > 0) {
                // Posted so it runs after the RecyclerView has handled the notifyDataSetChanged
                // above.
                view?.findViewById<RecyclerView>(R.id.comment_recyclerview)?.post {
                    getReplayInfo(firstCode, 1, childPageSize, LoginManager.token!!, orderTypeTime, 1)
                    (items.getOrNull(1) as? LoadMoreComment)?.let { it.page++ }
                }
            }
        }

    }

    private fun initData() {

        // No video id means no request; show() supplies the id from its tag.
        if (shortvideoid != "") {
            getAllComment(orderTypeHot, firstPage, firstPageSize, LoginManager.token!!, shortvideoid)
        }

        // Tapping reply on a top-level comment opens the input at level 1; tapping reply on a
        // reply opens it at level 2. Both first record the target code and position for reply().
        parentCommentAdapter?.onReplayFirstInterface = (object :
            ParentCommentAdapter.onReplayFirst {
            override fun ReplayFirst(code: String?, position: Int) {
                replayCode = code ?: ""
                firstPonsition = position
                if (LoginManager.token == "") {//先去登陆再说
                    EventManager.sendEvent(Event(EventType.EVENT_SHOWLOGIN))
                } else
                    showInputPopWindow(1)
            }
        })

        childCommentAdapter?.onReplayChildInterface = (object : ChildCommentAdapter.onReplayChild {
            override fun ReplayChild(code: String?, position: Int) {
                replayCode = code ?: ""
                firstPonsition = position
                if (LoginManager.token == "") {//先去登陆再说
                    EventManager.sendEvent(Event(EventType.EVENT_SHOWLOGIN))
                } else
                    showInputPopWindow(2)
            }
        })

        // The position is the load-more row's index in items. When isMore is false the row acts as
        // a collapse button; otherwise it fetches the next reply page.
        loadMoreAdapter?.onLoadMoreInterface = (object : LoadMoreAdapter.onLoadMore {
            override fun onLoadMore(position: Int, code: String?, pageSize: Int) {
                try {
                    var item =
                        loadMoreAdapter?.adapterItems?.get(position) as LoadMoreComment
                    var firstComment = item.parent
                    // childitem is the number of reply rows currently shown directly above this
                    // load-more row.
                    var childSize = firstComment.childitem

                    if (!item.isMore) {//收起
                        item = loadMoreAdapter?.adapterItems?.get(position) as LoadMoreComment
                        item.isMore = true
                        item.page = 1
                        item.moreChildCount = 0
                        multiTypeAdapter!!.notifyItemChanged(position)
                        // Removes the shown replies from just above the row upward. With parent at
                        // 4, replies at 5, 6, 7 and the row at 8: removing 7 shifts the row to 7,
                        // then index 6 and index 5 remove the older replies in turn.
                        for (i in 1..childSize) {
                            items.removeAt(position - i)
                            multiTypeAdapter!!.notifyItemRemoved(position - i)
                        }
                        firstComment.childitem = 0
                        mySelfChildCode = ""
                    }
                    else {
                        // Requests the row's current page and increments page at once, without
                        // waiting for the response.
                        getReplayInfo(code ?: "", (loadMoreAdapter?.adapterItems?.get(position) as LoadMoreComment).page, childPageSize, LoginManager.token!!, orderTypeTime, position)//加载更多
                        item = loadMoreAdapter?.adapterItems?.get(position) as LoadMoreComment
                        item.page++
                    }

                } catch (ex: Exception) {
                    // A row of another type at this position, or a missing adapter, is logged here
                    // rather than crashing.
                    LogUtil.e(TAG, ex.message, ex)
                }
            }
        })
    }

    private fun initChildData(info: List<ChildComment>, position: Int, isopen: Boolean) {
        morePosition = position
        val data: MutableList<ChildComment> = ArrayList()
        data.addAll(info)
        // Every reply is inserted at the same index, which pushes the earlier ones down, so the
        // list is reversed first. Server order A, B, C becomes C, B, A, and inserting each at p
        // gives A, B, C with the load-more row at p + 3.
        data.reverse()

        try {
            val moreComment: LoadMoreComment =
                loadMoreAdapter?.adapterItems?.get(position) as LoadMoreComment
            // Both counters grow by the rows actually inserted, leaving out any own reply skipped
            // below.
            val added = data.count { it.code != mySelfChildCode }
            moreComment.moreChildCount += added
            val firstComment = moreComment.parent
            firstComment.childitem += added

            // getReplayInfo passes false when the page just loaded is the last one. The row then
            // switches isMore off so its next tap collapses the replies.
            if (!isopen) {//展开
                firstComment.isOpen = true
                var item = loadMoreAdapter?.adapterItems?.get(position) as LoadMoreComment
                item.isMore = false
                multiTypeAdapter!!.notifyItemChanged(position)
                // Starts at the page size and drops by one for each skipped own reply, so it
                // matches the rows actually inserted.
                var size = data.size
                data.forEach {
                    if (mySelfChildCode != it.code) {
                        it.firstCode = firstComment.code
                        it.parent = firstComment
                        items.add(position, it)
                        morePosition += 1
                    } else {
                        size -= 1
                    }
                }
                // Cleared after the last page so a later reopen shows the user's own reply from
                // the server again.
                mySelfChildCode = ""
                multiTypeAdapter!!.items = items
                multiTypeAdapter!!.notifyItemRangeInserted(position, size)
            } else {
                data.forEach { it ->
                    if (mySelfChildCode != it.code) {
                        it.firstCode = firstComment.code
                        it.parent = firstComment
                        items.add(position, it)
                    }
                }
                // In this branch the row stays in load-more mode, and only the inserted count is
                // reported to the adapter.
                multiTypeAdapter!!.items = items
                multiTypeAdapter!!.notifyItemRangeInserted(position, added)
            }
        } catch (ex: Exception) {
            LogUtil.e(TAG, ex.message, ex)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }
        // The behavior is taken from the inner comment_layout and started expanded. Dragging it
        // down to collapsed dismisses the whole dialog.
        val sheetView = requireView().findViewById<RelativeLayout>(R.id.comment_layout)
        sheetBehavior = BottomSheetBehavior.from<View>(sheetView)
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        sheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                LogUtil.i(TAG, "onStateChanged $newState")
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        // initView must come first because initData's requests and callbacks write into the items
        // and adapters it creates.
        initView()
        initData()
        onClick(view.findViewById<ImageView>(R.id.comment_close)) {
            dismiss()
        }
        // Users who are not logged in get EVENT_SHOWLOGIN instead of the input window.
        onClick(view.findViewById<TextView>(R.id.comment_edit_btn)) {
            LogUtil.i(TAG, "add comment")
            if (LoginManager.token == "") {//先去登陆再说
                EventManager.sendEvent(Event(EventType.EVENT_SHOWLOGIN))
            } else
                showInputPopWindow(0)
        }
    }

    private fun showInputPopWindow(level: Int) {
        // The window is built once, sized to comment_input_layout, and reused. Its callback routes
        // by the level the window returns, not by the level captured here: 0 posts a top-level
        // comment, and 1 and 2 reply to replayCode.
        if (inputPopupWindow == null) {
            inputPopupWindow = context?.let {
                CommentInputWindow(
                    it,
                    requireView().findViewById<RelativeLayout>(R.id.comment_input_layout).width,
                    requireView().findViewById<RelativeLayout>(R.id.comment_input_layout).height
                ) { commentContent, commentLevel ->
                    LogUtil.i(TAG, "add comment $commentContent")
                    when (commentLevel) {
                        0 -> {//一级评论
                            comment(
                                LoginManager.token!!,
                                commentContent, shortvideoid
                            )
                        }
                        1 -> {//二级评论
                            reply(LoginManager.token!!, commentContent, replayCode, commentLevel)
                        }
                        2 -> {//回复子评论
                            reply(LoginManager.token!!, commentContent, replayCode, commentLevel)
                        }
                    }
                    replayCode = ""
                }
            }
        }
        activity?.window?.decorView?.run {
            // Anchored at the top with a y offset of the decor view's height, so it is placed at
            // the bottom of the window.
            inputPopupWindow?.showAtLocation(
                requireView().findViewById<RelativeLayout>(R.id.comment_input_layout),
                Gravity.TOP,
                0,
                this.height
            )
            inputPopupWindow?.showInput(level)
            // The keyboard is toggled 100 ms later on this thread's looper, after the window has
            // been shown and showInput has run.
            Handler().postDelayed({
                imm?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }, 100)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The tag doubles as the video id and is stored even if the dialog is already showing.
        shortvideoid = tag ?: ""
        if (isShowing) return
        isShowing = true
        // commitAllowingStateLoss lets this run after the host has saved its state, at the risk of
        // the transaction being lost on restore.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    /**
     * The commit in show() is asynchronous, so these fields are set before onViewCreated starts
     * the first request. A non-blank parentCode means code is a reply: its parent is opened and
     * the reply becomes secondCode.
     */
    fun show(manager: FragmentManager, videoId: String?, code: String, parentCode: String) {
        show(manager, videoId)
        isSingleCommentShow = true
        if (parentCode.isNotBlank()) {
            firstCode = parentCode
            secondCode = code
        } else {
            firstCode = code
        }
    }

    //获取全部评论
    fun getAllComment(
        orderType: String, page: Int, pageSize: String,
        token: String, shortvideoid: String
    ) {
        // The token sent is read from LoginManager, not taken from the token argument. firstCode
        // goes along as topcode.
        startRequest(
            "getAllComment",
            addMac(
                "orderType" to orderType,
                "page" to page.toString(),
                "pageSize" to pageSize,
                "token" to LoginManager.token!!,
                "shortvideoid" to shortvideoid,
                "topcode" to firstCode
            ),
            callback = object : JsonCallback<ComResult<CommentEntity>>() {
                override fun onSuccess(response: Response<ComResult<CommentEntity>>?) {
                    super.onSuccess(response)
                    val result = response?.body()
                    LogUtil.i(TAG, "getInformation result:$result ${result?.result}")
                    // A missing result leaves zero pages, so the bottom load-more listener sends
                    // no further requests.
                    firstAllPage = result?.result?.pages ?: 0
                    result?.result?.info?.let {
                        initFirstData(it)
                    }
                }

                override fun onError(response: Response<ComResult<CommentEntity>>) {
                    super.onError(response)
                    val isNetError = response.exception is MyException
                }
            }
        )
    }

    //获取指定评论的回复
    private fun getReplayInfo(
        code: String, page: Int, pageSize: String, token: String,
        orderType: String, position: Int
    ) {
        // secondCode is sent as topcode; it is empty unless single-comment mode was opened on a
        // reply.
        startRequest(
            "getReplayInfo",
            addMac(
                "code" to code,
                "page" to page.toString(),
                "pageSize" to pageSize,
                "token" to LoginManager.token!!,
                "orderType" to orderType,
                "topcode" to secondCode
            ),
            callback = object : JsonCallback<ComResult<ChildCommentEntity>>() {
                override fun onSuccess(response: Response<ComResult<ChildCommentEntity>>?) {
                    super.onSuccess(response)
                    val result = response?.body()
                    LogUtil.i(TAG, "getInformation result:$result ${result?.result}")
                    // An empty reply list inserts nothing. A page equal to the reported page count
                    // (compared as strings, e.g. pages "2" for page 2) is treated as the last
                    // page.
                    val isFinal = result?.result?.replay?.size == 0
                    if (!isFinal) {
                        if (result?.result?.pages == page.toString())
                            result?.result?.replay?.let { initChildData(it, position, false) }
                        else
                            result?.result?.replay?.let { initChildData(it, position, true) }
                    }
                }

                override fun onError(response: Response<ComResult<ChildCommentEntity>>) {
                    super.onError(response)
                    val isNetError = response.exception is MyException
                }
            }
        )
    }

    //一级评论
    private fun comment(token: String, content: String, shortvideoid: String) {

        startRequest(
            "comment",
            addMac(
                "token" to LoginManager.token!!,
                "content" to content.toString(),
                "shortvideoid" to shortvideoid
            ),
            callback = object : JsonCallback<ComResult<FirstComment>>() {
                override fun onSuccess(response: Response<ComResult<FirstComment>>?) {
                    super.onSuccess(response)
                    val result = response?.body()
                    LogUtil.i(TAG, "getInformation result:$result ${result?.result}")
                    result?.result?.let {
                        // The new comment goes to the top of the list, and EVENT_COMMENT with the
                        // video id is sent even when the body has no result.
                        updateFirstComment(it)
                    }
                    EventManager.sendEvent(Event(EventType.EVENT_COMMENT, shortvideoid))
                }

                override fun onError(response: Response<ComResult<FirstComment>>) {
                    super.onError(response)
                    val isNetError = response.exception is MyException
                }
            }
        )

    }

    //一二三级评论
    private fun reply(token: String, content: String, code: String, commentLevel: Int) {

        startRequest(
            "reply",
            addMac(
                "token" to LoginManager.token!!,
                "content" to content.toString(),
                "code" to code
            ),
            callback = object : JsonCallback<ComResult<ChildComment>>() {
                override fun onSuccess(response: Response<ComResult<ChildComment>>?) {
                    super.onSuccess(response)
                    val result = response?.body()
                    LogUtil.i(TAG, "getInformation result:$result ${result?.result}")
                    result?.result?.also {
                        val sizeBefore = items.size
                        // Recorded so the next reply page for this parent skips the reply just
                        // inserted.
                        mySelfChildCode = it.code
                        LogUtil.d("commentLevel===========" + commentLevel)
                        // At level 2 the tapped row is a reply, so the new reply goes right under
                        // it and is counted on that reply's parent.
                        if (commentLevel == 2) {
                            var firstComment =
                                childCommentAdapter?.adapterItems?.get(firstPonsition) as ChildComment
                            var parentComment = firstComment.parent
                            parentComment.childitem += 1
                            it.parent = parentComment
                            items.add(firstPonsition + 1, it)
                        } else {
                            var firstComment =
                                parentCommentAdapter?.adapterItems?.get(firstPonsition) as FirstComment
                            it.parent = firstComment
                            // A parent that already shows replies, or that has a load-more row
                            // because numbers > 0, gets only the new row. A parent with no replies
                            // also gets a load-more row in collapse mode so the reply can be
                            // hidden again.
                            if (firstComment.childitem > 0)
                                items.add(firstPonsition + 1, it)
                            else {
                                firstComment.isOpen = true
                                if (firstComment.numbers > 0) {
                                    items.add(firstPonsition + 1, it)
                                } else {
                                    items.add(firstPonsition + 1, it)
                                    items.add(
                                        firstPonsition + 2,
                                        LoadMoreComment(false, 1, 1, firstComment)
                                    )
                                }
                            }
                            firstComment.childitem += 1
                        }
                        multiTypeAdapter!!.items = items
                        // The inserted count is the growth of items: 1 row, or 2 when a load-more
                        // row was added.
                        multiTypeAdapter!!.notifyItemRangeInserted(firstPonsition + 1, items.size - sizeBefore)
                    }
                }

                override fun onError(response: Response<ComResult<ChildComment>>) {
                    super.onError(response)
                    val isNetError = response.exception is MyException
                }
            }
        )
    }

    fun updateFirstComment(firstComment: FirstComment) {
        // Stored so initFirstData skips this comment when a later page returns it again.
        mySelfCode = firstComment.code
        items.add(0, firstComment)
        // Scrolls the outer scroll view back to the top so the comment just inserted at index 0 is
        // visible.
        requireView().findViewById<NestedScrollView>(R.id.comment_nestedscrollview)
            .scrollTo(0, 0)
        multiTypeAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate.
        EventManager.unRegister(this)
    }

    /**
     * Events delivered through the registration are received but not acted on.
     */
    override fun onEvent(event: Event) {

    }

}
