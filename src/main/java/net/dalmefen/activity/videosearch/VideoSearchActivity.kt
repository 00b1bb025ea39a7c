/*
 * Runs a video search screen: typing asks the presenter for title suggestions, and tapping a
 * suggestion, history, want or hot item, or pressing the keyboard search key, asks it for page 1
 * of matching videos for the keyword. The presenter answers through the view callbacks, which swap
 * between five panels with setVisibilityStatus and fill the result adapter. A single TXVodPlayer
 * is moved between result rows: autoPlayVideo picks the fully visible row when scrolling stops,
 * and visstartPlay rebinds the player to that row's view. The keyword, curPage and the row indices
 * allposition, lastPosition and mCurPos are shared by the click, scroll, paging and lifecycle
 * handlers. Search history lives in AppManager.videoSearchHistory as one comma-terminated string,
 * newest first.
 */
package net.dalmefen.activity.videosearch

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXPlayerGlobalSetting
import com.tencent.rtmp.TXVodPlayer

import kotlinx.android.synthetic.main.activity_video_search.*

import net.dalmefen.R
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.AppManager
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.fragment.videos.SelectTikTokBean
import net.dalmefen.fragment.videos.TiktokBean
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * Is both the activity and the contract's view: the presenter calls back into showSearchMore,
 * initHotAndWant and the two showSearchVideo overloads with its results.
 */
class VideoSearchActivity : BaseActivity<VideoSearchContract.VideoSearchView, VideoSearchContract.VideoSearchPresenter>(), VideoSearchContract.VideoSearchView {
    private var isLiked = false

    /**
     * Set just before a tapped item's text is written into the edit box, so the text-change
     * handler hides the history panel instead of showing suggestions, then clears the flag again.
     */
    private var adapterClick = false

    /**
     * Shows at most four entries, because initHistory fills it from getSearchHistory(false).
     */
    var searchHistoryAdapter = VideoSearchHistoryAdapter(mutableListOf())

    var wantSearchAdapter = VideoWantSearchAdapter(mutableListOf())
    var hotSearchAdapter = VideoWantSearchAdapter(mutableListOf())
    /**
     * Lists title suggestions, fed by addSearch while typing and replaced by showSearchMore when
     * the presenter answers.
     */
    var searchmoreAdapter = VideoSearchMoreAdapter(mutableListOf())
    /**
     * Created in initView rather than here because its click listener reads curPage, keyword and
     * the player; it stays null until initView runs.
     */
    var resultSearchAdapter: VideoResultRecyclerViewAdapter? = null
    /**
     * Holds a copy of the first page only; it is refilled on each successful non-empty page 1 and
     * left alone by load-more.
     */
    private val mVideoList: MutableList<NewTiktokBean> = ArrayList()

    // 点赞相关
    private var isLikeChanging = false
    override var showTopBar = false
    /**
     * One player for all rows; each start rebinds it to the chosen row's video view with
     * setPlayerView.
     */
    private var mVodPlayer: TXVodPlayer? = null
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Both start at 0, so on the first idle scroll that finds row 0 fully visible, lastPosition
     * and allposition are both 0 and autoPlayVideo starts nothing; row 0 then plays only when
     * tapped.
     */
    var lastPosition = 0
    /**
     * The adapter position of the row that autoPlayVideo last found fully visible; the player
     * listener uses it to find the row whose icon turns to the stop image.
     */
    var allposition = 0
    /**
     * Full count of stored history entries, updated on each non-empty read in getSearchHistory.
     */
    var historySize = 0
    var likeCount = 0
    var TAG = "VideoSearchActivity"
    var textchange = ""
    /**
     * The last page the presenter reported as loaded successfully; load-more requests curPage + 1
     * and only showSearchVideo moves it forward.
     */
    private var curPage = 1
    /**
     * Position of the row started by the last visstartPlay, or -1 after releaseVideoView.
     */
    protected var mCurPos = -1
    protected var mLastPos = -1
    /**
     * The query reused by pull-to-refresh, load-more and the player screen; it changes only when a
     * search is fired, not on every keystroke.
     */
    private var keyword = ""

    override var presenter: VideoSearchContract.VideoSearchPresenter = VideoSearchPresenterImpl()


    /**
     * setContentView has to come first, since every synthetic view property used by the init
     * methods resolves against this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_search)
        initView()
        initViewEvent()
        initst()
        initadapterClick()
        // The reply arrives in initHotAndWant and fills the want and hot grids.
        presenter.getHotShortVideoSearch("4")
    }

    /**
     * Wires the four word lists; each tap writes the word into the edit box, sets keyword and
     * requests page 1 of results for it.
     */
    private fun initadapterClick() {
        searchHistoryAdapter.setOnItemChildClickListener { adapter, view, position ->
            val list = adapter?.data as List<String>
            when (view?.id) {
                R.id.item_history_tv -> {
                    adapterClick = true
                    video_search_edit.setText(list[position])
                    video_search_edit.setSelection(list[position].length)
                    keyword = list[position]
                    // A history tap only searches; unlike the other three lists it neither
                    // re-saves the word nor closes the keyboard.
                    presenter.videoVideos(list[position], LoginManager.getToken(), "1")
                }
                R.id.item_history_delete -> {
                    // History is stored as one comma-terminated string ("a,b,"), so it is rebuilt
                    // without the entry whose whole text matches, keeping that format; the match is
                    // case-sensitive.
                    AppManager.videoSearchHistory = AppManager.videoSearchHistory?.split(",")?.filter { it != "" && it != adapter.data[position].toString() }?.joinToString("") { "$it," }
                    // The stored string and the shown list are separate copies, so the entry is
                    // removed from both and the list is redrawn.
                    adapter.data.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // A suggestion tap also saves the word to history and hides the keyboard.
        searchmoreAdapter.setOnItemChildClickListener { adapter, view, position ->
            val list = adapter?.data as List<String>

            when (view?.id) {
                R.id.search_more_root -> {
                    adapterClick = true
                    video_search_edit.setText(list[position].toString())
                    video_search_edit.setSelection(list[position].length)
                    keyword = list[position]
                    presenter.videoVideos(list[position], LoginManager.getToken(), "1")
                    saveSearchHistory(list[position])
                    closeKeyboard()
                }
            }
        }
        // The want and hot handlers are the same except for the analytics event name they log.
        wantSearchAdapter.setOnItemChildClickListener { adapter, view, position ->
            val wantlist = adapter?.data as List<String>
            when (view?.id) {
                R.id.item_want_and_hot_root -> {
                    XrEvent.addEvent("video_search_guess")
                    adapterClick = true
                    video_search_edit.setText(wantlist[position])
                    video_search_edit.setSelection(wantlist[position]?.length ?: 0)
                    keyword = wantlist[position] ?: ""
                    presenter.videoVideos(wantlist[position] ?: "", LoginManager.getToken(), "1")
                    saveSearchHistory(wantlist[position] ?: "")
                    closeKeyboard()
                }
            }
        }
        hotSearchAdapter.setOnItemChildClickListener { adapter, view, position ->
            val hotlist = adapter?.data as List<String>
            when (view?.id) {
                R.id.item_want_and_hot_root -> {
                    XrEvent.addEvent("video_search_hot")
                    adapterClick = true
                    video_search_edit.setText(hotlist[position])
                    video_search_edit.setSelection(hotlist[position]?.length ?: 0)
                    keyword = hotlist[position] ?: ""
                    presenter.videoVideos(hotlist[position] ?: "", LoginManager.getToken(), "1")
                    saveSearchHistory(hotlist[position] ?: "")
                    closeKeyboard()
                }
            }
        }
    }


    private fun initView() {
        search_more_recycler.run {
            layoutManager = LinearLayoutManager(context)
            adapter = searchmoreAdapter
        }
        video_search_history_recycler.run {
            layoutManager = LinearLayoutManager(context)
            adapter = searchHistoryAdapter
        }
        want_to_search_recycler.run {
            layoutManager = GridLayoutManager(context, 2)
            adapter = wantSearchAdapter
        }
        search_hot_recycler.run {
            layoutManager = GridLayoutManager(context, 2)
            adapter = hotSearchAdapter
        }
        resultSearchAdapter = VideoResultRecyclerViewAdapter(mutableListOf(), object : OnResultClickListener {
            override fun onclick(mVideos: List<NewTiktokBean>, position: Int) {
                // Hands the loaded result list and current page to Consts so the player screen can
                // carry on from them, then stops the inline player before opening that screen.
                Consts.newVideosList = resultSearchAdapter?.data as ArrayList<NewTiktokBean>
                Consts.curPage = curPage
                mVodPlayer?.stopPlay(false)
                releaseVideoView()
                AllVideosPlayerActivity.startSeachVideosPlay(getActivity(), position, keyword)
            }

            override fun onPlayVideo(mVideos: List<NewTiktokBean>, position: Int) {
                // Tapping toggles playback: starts this row when idle, otherwise pauses and
                // restores the play icon on the tapped row.
                if (mVodPlayer?.isPlaying != true) {
                    visstartPlay(position)
                } else {
                    mVodPlayer?.pause()
                    // Returns when the tapped row is no longer attached, since findViewByPosition
                    // gives null for rows off screen.
                    val layoutManager = linearLayoutManager?.findViewByPosition(position)
                            ?: return
                    val tempHolder = layoutManager.tag as VideosSearchViewHolder
                    tempHolder.mTxCloudVideoView?.visibility = View.VISIBLE
                    tempHolder.mStartPlay?.background = getContext().resources.getDrawable(R.mipmap.search_video_play)
                }

            }

        })

        search_result_refresh.run {
            setEnableLoadmore(true)
            setEnableAutoLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            val refreshHeader = MyRefreshHeader(context!!)
            refreshHeader.setPrimaryColors(refreshHeader.resources.getColor(R.color.white))
            refreshHeader.setLoaingColor(R.color.comm_bg_green)
            setRefreshHeader(refreshHeader)
            setOnRefreshListener {
                // finishRefresh(2000) closes the header after 2000 ms even with no reply;
                // showSearchVideo closes it earlier when the reply arrives.
                search_result_refresh.finishRefresh(2000)
                curPage = 1
                presenter.videoVideos(keyword, LoginManager.getToken(), curPage.toString())
            }
            setOnLoadmoreListener {
                search_result_refresh.finishLoadmore(2000)
                // curPage is not changed here; for example with curPage 2 this asks for "3", and
                // if that load fails the next load-more asks for "3" again.
                presenter.videoVideos(keyword, LoginManager.getToken(), (curPage + 1).toString())
            }
        }
        search_result_recycler.run {
            layoutManager = LinearLayoutManager(context)
            // Kept so handlers can map an adapter position to its attached row view with
            // findViewByPosition.
            linearLayoutManager = layoutManager as LinearLayoutManager
            adapter = resultSearchAdapter
        }
    }

    /**
     * Creates the player once, points the global cache at a folder under the app cache directory,
     * turns on looping and installs the event listener.
     */
    private fun initst() {
        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(this)
        }
        //缓存目录
        TXPlayerGlobalSetting.setCacheFolderPath(cacheDir?.path + "/goodlook")
        //缓存大小
        TXPlayerGlobalSetting.setMaxCacheSize(100)
        mVodPlayer?.setLoop(true)
        mVodPlayer?.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
                // 2004: 开始播放
                if (event == 2004) {
                    // Looks up the row by allposition, not by the position passed to visstartPlay,
                    // and returns when that row is off screen.
                    val layoutManager = linearLayoutManager?.findViewByPosition(allposition)
                            ?: return
                    val tempHolder = layoutManager.tag as VideosSearchViewHolder
                    tempHolder.mTxCloudVideoView?.visibility = View.VISIBLE
                    tempHolder.mStartPlay?.background = getContext().resources.getDrawable(R.mipmap.search_video_stop)
                }
            }

            override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
            }
        })
    }

    private fun initViewEvent() {
        // Clearing the text hides both the result list and its refresh layout, then resets
        // orientation and mCurPos.
        video_search_clear.onClick {
            video_search_edit.setText("")
            textchange = ""
            search_result_recycler.visibility = View.GONE
            search_result_refresh.visibility = View.GONE
            releaseVideoView()
        }
        // Auto-play is checked only when scrolling comes to rest, not on every scroll frame.
        search_result_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var thisPosition = -1
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView)
                }
            }
        })
        video_search_cancle.onClick {
            XrEvent.addEvent("video_search_cancel")
            onBackPressed()
        }
        // Each text change scrolls the page to the top and stops the player, so a video never
        // keeps playing behind the suggestion panels.
        video_search_edit.textChange {
            releaseVideoView()
            video_search_sv.scrollTo(0, 0)
            textchange = it
            LogUtil.d("historyClick", "historyClick:$adapterClick")
            if (!adapterClick) {
                // Non-empty text shows only the suggestion panel and asks the presenter for
                // titles; empty text falls back to the history view.
                if (it.isNotEmpty()) {
                    setVisibilityStatus(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE)
                    searchmoreAdapter.addSearch(it)
                    presenter.searchTitle(it)
                } else {
                    initHistory()
                    search_more_recycler.visibility = View.GONE
                }
            } else {
                // After a tapped item the results panel is not shown here; it appears when
                // showSearchVideo answers.
                video_search_history_rl.visibility = View.GONE
                adapterClick = false
            }
            mVodPlayer?.stopPlay(true)
        }
        video_search_edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search key uses the full edit text as keyword, saves it to history and hides
                // the keyboard.
                keyword = video_search_edit.text.toString()
                presenter.videoVideos(video_search_edit.text.toString(), LoginManager.getToken(), "1")
                saveSearchHistory(video_search_edit.text.toString())
                closeKeyboard()
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            false
        }
    }

    /**
     * With six stored entries this shows the first four and the want/hot panel; with nothing
     * stored only the want/hot panel is shown.
     */
    private fun initHistory() {
        // 没有搜索就显示历史记录
        if (getSearchHistory(false) != null) {
            setVisibilityStatus(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE)
            searchHistoryAdapter.setNewData(getSearchHistory(false))
            if (historySize > 4) {
            }
        } else {
            setVisibilityStatus(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE)
        }
    }


    /**
     * Walks the attached children in layout order and plays the first one whose player container
     * is fully visible.
     */
    private fun autoPlayVideo(view: RecyclerView?) {
        if (view == null) {
            return
        }
        for (i in 0 until view.childCount) {
            val childt = view.getChildAt(i) ?: continue
            // Every attached child must carry a VideosSearchViewHolder as its tag, or this cast
            // throws.
            val holder = childt.tag as VideosSearchViewHolder
            val rect = Rect()
            holder.mPlayerContainer.getLocalVisibleRect(rect)
            val height = holder.mPlayerContainer.height
            LogUtil.d(TAG, "top" + rect.top + ",height" + height + ",rect.bottom" + rect.bottom)
            // A fully visible container reports top 0 and bottom equal to its height; with height
            // 600 and 150 px hidden above, the rect is 150..600 and the row is skipped.
            if (rect.top == 0 && rect.bottom == height) {
                lastPosition = allposition
                allposition = holder.mPosition
                LogUtil.d(TAG, "lastPosition" + lastPosition + ",allposition" + allposition + ",holder.mPosition" + holder.mPosition)
                if (lastPosition != allposition) {
                    visstartPlay(holder.mPosition)
                }
                // Stops at the first fully visible row, so at most one start is made per scroll
                // stop.
                return
            }
        }
    }

    private fun visstartPlay(position: Int) {
        if (mLastPos == position) {
            return
        }
        if (lastPosition != -1) {
            releaseVideoView()
        }
        // Positions outside the loaded list, or an empty list, start nothing.
        if (resultSearchAdapter?.data?.size == 0 || resultSearchAdapter?.data!!.size <= position || resultSearchAdapter?.data?.get(position) == null) {
            return
        }
        // The play icon is reset on the row at lastPosition when that row is attached and tagged
        // with a VideosSearchViewHolder; playback then switches if the new row is attached.
        val layoutManager = linearLayoutManager?.findViewByPosition(lastPosition)
        if (layoutManager != null && layoutManager.tag is VideosSearchViewHolder) {
            val tempHolder = layoutManager.tag as VideosSearchViewHolder
            tempHolder.mStartPlay?.background = getContext().resources.getDrawable(R.mipmap.search_video_play)
        }
        val layoutManager2 = linearLayoutManager?.findViewByPosition(position)
                ?: return
        val holder = layoutManager2.tag as VideosSearchViewHolder
        val url: String? = resultSearchAdapter?.data?.get(position)?.homeVideoUrl
        LogUtil.i("startPlay: " + "position: " + position + "  url: " + url)
        // The player is stopped before being rebound, so it moves from the old row's view to the
        // new one and then starts the new URL.
        mVodPlayer?.stopPlay(false)
        mVodPlayer?.setPlayerView(holder.mTxCloudVideoView)
        mVodPlayer?.startPlay(url)
        mCurPos = position
        // lastPosition records the started row so resume can start it again after the screen
        // returns.
        lastPosition = mCurPos
    }

    /**
     * Does not stop the player; it only forces portrait orientation and clears mCurPos.
     */
    private fun releaseVideoView() {
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT// 切换竖屏
        }
        mCurPos = -1
    }

    // 保存
    fun saveSearchHistory(inputText: String) {
        if (inputText == "") {
            return
        }
        if (AppManager.videoSearchHistory == null) {
            // The first entry is written with its trailing comma, matching the format the split
            // below expects.
            AppManager.videoSearchHistory = "$inputText,"
        } else {
            val split: MutableList<String> = AppManager.videoSearchHistory!!.split(",").toMutableList()
            split.removeAll { it == "" }
            // 按照中使搜索最近的显示在最前面
            if (split.size > 0) {
                if (!split.contains(inputText)) {
                    split.add(0, inputText)
                }
                // At most one word is added per call, so dropping a single oldest entry keeps the
                // history at ten.
                if (split.size > 10) {
                    split.removeAt(split.size - 1)
                }
                val stringBuilder = StringBuilder()
                split.forEach { stringBuilder.append("$it,") }
                LogUtil.d(TAG, stringBuilder.toString())
                AppManager.videoSearchHistory = stringBuilder.toString()
            }
        }
    }

    // 获取
    fun getSearchHistory(isall: Boolean): List<String>? {
        val videoSearchHistory = AppManager.videoSearchHistory
        LogUtil.d(TAG, "videoSearchHistory：$videoSearchHistory")
        if (videoSearchHistory != null) {
            // 取出来的字符串中,最后一个逗号之后是空字符串
            val split: MutableList<String> = videoSearchHistory.split(",").toMutableList()
            split.removeAll { it == "" }
            if (split.size != 0) {
                historySize = split.size
                if (isall) {
                    return split
                } else {
                    if (split.size > 4) {
                        // With six entries this returns entries 0 to 3 and leaves historySize at
                        // 6.
                        return split.subList(0, 4)
                    } else {
                        LogUtil.d(TAG, "videoSearchHistorysize：${split.size}")
                        return split
                    }
                }
            }
        }
        return null
    }


    /**
     * Drops the stored history and hides its panel; the history adapter keeps its rows until it is
     * next filled.
     */
    fun clearHistory() {
        AppManager.videoSearchHistory = null
        video_search_history_rl.visibility = View.GONE
    }


    // 关闭软件盘
    fun closeKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
        imm.hideSoftInputFromWindow(getActivity().window.decorView.windowToken, 0)
    }

    override fun onPause() {
        super.onPause()
        // Pausing pauses the player and resets orientation and mCurPos; onResume starts the row again.
        mVodPlayer?.pause()
        releaseVideoView()
    }

    override fun onResume() {
        super.onResume()
        // resume checks lastPosition before starting any row again.
        resume()
    }

    protected fun resume() {
        // lastPosition starts at 0, so the first resume after onCreate calls visstartPlay(0),
        // which returns at the size check while the results are still empty.
        if (lastPosition == -1) {
            return
        }
        //从后台返回只需要resume当前的视频即可
        visstartPlay(lastPosition)
    }

    /**
     * An empty suggestion list falls back to the want/hot panel instead of leaving a blank screen.
     */
    override fun showSearchMore(mVideoSearchHistoryBean: List<String>) {
        if (mVideoSearchHistoryBean.size > 0) {
            searchmoreAdapter.setNewData(mVideoSearchHistoryBean)
            setVisibilityStatus(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE)
        } else {
            setVisibilityStatus(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE)
        }
    }

    /**
     * Arguments are in the order history, suggestions, results, want/hot, error; the results value
     * is applied to both the list and its refresh layout.
     */
    fun setVisibilityStatus(historyStatus: Int, moreStatus: Int, resultStatus: Int, wantHotStatus: Int, errorStatus: Int) {
        video_search_history_rl.visibility = historyStatus
        search_more_recycler.visibility = moreStatus
        search_result_recycler.visibility = resultStatus
        search_result_refresh.visibility = resultStatus
        search_want_hot.visibility = wantHotStatus
        searchvideo_erroe_rl.visibility = errorStatus
    }

    /**
     * Appends to the current results rather than replacing them; an empty reply shows only the
     * error panel.
     */
    override fun showSearchVideo(mVideos: List<NewTiktokBean>) {
        LogUtil.d(TAG, "mVideos" + mVideos.size)
        if (mVideos.size > 0) {
            setVisibilityStatus(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE)
            resultSearchAdapter?.addData(mVideos)
            closeKeyboard()
        } else {
            setVisibilityStatus(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE)
        }
    }

    override fun initHotAndWant(videoHotWantBean: VideoHotWantBean) {
        wantSearchAdapter.setNewData(videoHotWantBean.wantSarch)
        hotSearchAdapter.setNewData(videoHotWantBean.hotcontent)
    }

    /**
     * Both branches match results by video id and redraw only the changed row.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // 同步选中视频的点赞数和点赞状态
            EventType.EVENT_FOCUSLIKE -> {
                val tempPosition = event.data as SelectTikTokBean
                val mAdapter = resultSearchAdapter?.getData() as ArrayList<NewTiktokBean>
                LogUtil.d(TAG, "Select--" + tempPosition.tikTokBean?.member?.nickname + tempPosition.selectPosition + tempPosition.tikTokBean?.ispraise)
                for (item in mAdapter) {
                    if (item.id == tempPosition.tikTokBean?.id) {
                        val indexOf = mAdapter.indexOf(item)
                        LogUtil.d(TAG, "indexOf" + indexOf)
                        // Like count and like state come from the event's bean, and default to 0
                        // when they are null.
                        mAdapter[indexOf].likeNum = tempPosition.tikTokBean?.likeNum ?: 0
                        mAdapter[indexOf].ispraise = tempPosition.tikTokBean?.ispraise ?: 0
                        resultSearchAdapter?.notifyItemChanged(indexOf)
                    }
                }
            }
            // 按 id 给对应视频的 upnumber 加一
            EventType.EVENT_COMMENT -> {
                val tradeId = event.data as String?
                val mAdapter = resultSearchAdapter?.mVideos as ArrayList<TiktokBean>
                mAdapter.forEach {
                    val indexOf = mAdapter.indexOf(it)
                    if (it.id == tradeId) {
                        (resultSearchAdapter?.mVideos as ArrayList<TiktokBean>)[indexOf].upnumber += 1
                        resultSearchAdapter?.notifyItemChanged(indexOf)
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Playback is stopped when the screen is destroyed.
        mVodPlayer?.stopPlay(false)
    }

    /**
     * Page "1" is a new search or a refresh and replaces the results; any other page is a
     * load-more and appends. A successful page "3" sets curPage to 3; a failed one leaves curPage
     * unchanged.
     */
    override fun showSearchVideo(isSuccess: Boolean, mVideos: List<NewTiktokBean>?, page: String) {
        LogUtil.d(TAG)
        if (page == "1") {
            //刷新
            search_result_refresh?.finishRefresh()
            if (isSuccess) {
                curPage = page.toInt()
                if (mVideos != null) {
                    if (mVideos.isNotEmpty()) {
                        mVideoList.clear()
                        mVideoList.addAll(mVideos)
                        resultSearchAdapter?.setNewData(mVideos)
                        setVisibilityStatus(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE)
                    } else {
                        // A successful but empty first page clears the shown results and shows the
                        // error panel.
                        resultSearchAdapter?.setNewData(mVideos)
                        setVisibilityStatus(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE)
                    }
                } else {
                    setVisibilityStatus(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE)
                    findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)?.setEnableLoadmore(false)
                }
            } else {
                setVisibilityStatus(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE)
                findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)?.setEnableLoadmore(false)
            }
        } else {
            search_result_refresh?.finishLoadmore()
            if (isSuccess) {
                // curPage advances only on success, so a failed load-more is retried with the same
                // page number.
                curPage = page.toInt()
                if (mVideos != null) {
                    resultSearchAdapter?.addData(mVideos)
                }
                // Redraws rows from the one after the playing row; with 20 results and mCurPos -1
                // this starts at row 0 with a count of 19.
                resultSearchAdapter?.notifyItemRangeChanged(mCurPos + 1, resultSearchAdapter?.getData()?.size!! - 1)
            }
        }
    }
}
