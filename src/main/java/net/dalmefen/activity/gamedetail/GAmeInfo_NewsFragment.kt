/*
 * Shows a game's paged news list and keeps each item's like state and like count current.
 * Pull-to-refresh and load-more ask the presenter for a page keyed by steamId, and the presenter
 * hands the result back through showNewsList, which either replaces or appends the adapter data
 * and records curPage. Tapping a like button sends a like request, shows a one-time popup, and
 * then flips the item's like state. Like changes made elsewhere arrive through onEvent and are
 * applied to the matching item, either by position or by gid.
 */
package net.dalmefen.activity.gamedetail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.skydoves.androidveil.VeilRecyclerFrameView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.PageEntity
import net.dalmefen.entity.SimpleResult
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.startGetRequest
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.initConfAll

import org.jetbrains.anko.intentFor

class GAmeInfo_NewsFragment : BaseFragment<GameNewsView, GameNewsPresenter>(), GameNewsView,
    SubscriberListener {

    private val TAG = "GAmeInfo_NewsFragment"
    private var gameId: String? = null
    private var gameName: String? = null
    /**
     * Guards the scroll analytics event so that it is recorded at most once for each fragment
     * instance.
     */
    private var isRecordScrllEvent = false
    private var steamId: String? = null

    override var presenter: GameNewsPresenter = GameNewsPersenterImpl()

    /**
     * Holds the page number of the data last shown; showNewsList sets it and load-more requests
     * curPage + 1.
     */
    private var curPage = 1

    private val newsAdapter = GameNewsAdapter(ArrayList())

    companion object {
        @JvmStatic
        fun newInstance(
            gameId: String? = "",
            steamId: String? = "",
            gameName: String? = ""
        ) = GAmeInfo_NewsFragment().apply {
            // A null argument leaves its key out of the bundle, so onCreate reads that field back
            // as null; the "" defaults store empty strings instead.
            arguments = Bundle().apply {
                gameId?.let {
                    putString("gameId", gameId)
                }
                gameName?.let {
                    putString("gameName", gameName)
                }
                steamId?.let {
                    putString("steamId", steamId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            gameId = it.getString("gameId")
            gameName = it.getString("gameName")
            steamId = it.getString("steamId")
        }
        EventManager.unRegister(this)
        // Registers with CommentEventManager so that onEvent receives EVENT_NEWS_ZAN updates.
        CommentEventManager.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_game_info_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        newsAdapter.setOnItemChildClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as GameNewsEntity
            when (view.id) {
                R.id.gamenewstype0likecount, R.id.gamenewstype1likecount -> {
                    // The callback runs only after a successful response with a non-null view, so
                    // the local count changes only once the server has accepted the tap.
                    steamNewsLike(entity.gid, entity.isLike, view) {
                        // Toggles the current state: a liked item (isLike 1) loses one like,
                        // floored at 0, and a null count becomes 0; anything else gains one, and a
                        // null count becomes 1. For example, isLike 1 with likeNum 5 becomes
                        // isLike 0 with likeNum 4.
                        if (entity.isLike != null && entity.isLike == 1) {
                            entity.likeNum = (entity.likeNum?.run {
                                if (this > 0) this - 1 else 0
                            } ?: 0)
                            entity.isLike = 0
                        } else {
                            entity.likeNum = (entity.likeNum?.run { this + 1 } ?: 1)
                            entity.isLike = 1
                        }
                        newsAdapter.notifyItemChanged(position)
                    }
                }
                R.id.gamenewstype0top, R.id.gamenewstype1top -> {
                    startActivity(
                        requireContext().intentFor<NewsDetailActivity>(
                            "position" to position,
                            "newsinfo" to entity,
                            "gid" to entity.gid
                        )
                    )
                }
            }
        }
        // The first lambda reloads page 1 on refresh, and the second asks for the page after
        // curPage. With curPage 2, load-more requests page 3. A null steamId is sent as "".
        requireView().findViewById<SmartRefreshLayout>(R.id.gamenewsrefresh).initConfAll(
            requireContext(), {
                presenter.getNewsList(steamId ?: "", 1)
            }, {
                presenter.getNewsList(steamId ?: "", curPage + 1)
            }
        )
        requireView().findViewById<VeilRecyclerFrameView>(R.id.gamenewsrecyclerview).apply {
            setLayoutManager(LinearLayoutManager(requireContext()))
            setAdapter(newsAdapter)
            getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition =
                        layoutManager.findFirstCompletelyVisibleItemPosition()

                    if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                        LogUtil.i(
                            "RecyclerView",
                            "First completely visible item: ${firstVisibleItemPosition}"
                        )
                        // Fires once the first fully visible row is at index 4 or later, meaning
                        // at least four rows have scrolled past.
                        if (!isRecordScrllEvent && firstVisibleItemPosition > 3) {
                            isRecordScrllEvent = true
                            XrEvent.addEvent("Gamedetailpage_news_newslist_sliderate")
                            LogUtil.i(TAG, "record Gamedetailpage_news_newslist_sliderate")
                        }
                    }
                }
            })
        }
    }


    /**
     * Sends the token and gid; the current isLike value is not part of the request and is only
     * used to decide whether the popup is shown.
     */
    private fun steamNewsLike(gid: String?, isLike: Int?, view: View?, callback: () -> Unit) {
        startGetRequest(
            "steamNews/steamNewsLike.json",
            params = addMac(
                "token" to LoginManager.token,
                "gid" to (gid ?: "")
            ),
            callback = object : JsonCallback<SimpleResult>() {
                override fun onSuccess(response: Response<SimpleResult>?) {
                    super.onSuccess(response)
                    view ?: return
                    // The popup appears only when the tap is a like, not an unlike.
                    if (isLike != 1) {
                        showPopWindow(view)
                    }
                    callback()
                }
            }
        )
    }

    override fun showNewsList(pageData: PageEntity<List<GameNewsEntity>>?) {
        LogUtil.i(TAG, "showNewsList ${pageData?.data?.size}")
        // The veil is removed and both the refresh and load-more spinners are stopped, whether or
        // not data arrived.
        requireView().findViewById<VeilRecyclerFrameView>(R.id.gamenewsrecyclerview)?.unVeil()
        requireView().findViewById<SmartRefreshLayout>(R.id.gamenewsrefresh)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.gamenewsrefresh)?.finishLoadmore()
        pageData?.run {
            // Page 1 replaces the list, as on a first load or a refresh; any other page is
            // appended.
            if (this.page == 1) {
                newsAdapter.setNewData(this.data)
            } else {
                newsAdapter.addData(this.data)
            }
            curPage = this.page
            requireView().findViewById<SmartRefreshLayout>(R.id.gamenewsrefresh)
                ?.setEnableLoadmore(this.page < this.totalPage)
            this.data.forEach {
                // A headrestype of 1 means the cover image is headres; any other type uses the
                // video thumbnail headvidimg. Each one is fetched through Glide's submit so it is
                // cached before its row is bound.
                var preImg = if (it.headrestype == 1) it.headres else it.headvidimg
                Glide.with(requireContext()).load(preImg).submit()
            }
        } ?: requireView().findViewById<SmartRefreshLayout>(R.id.gamenewsrefresh)
            ?.setEnableLoadmore(false)

    }

    private var popupWindow: PopupWindow? = null
    /**
     * Once set, this flag stops showPopWindow from doing anything, so the like popup appears only
     * the first time per fragment instance.
     */
    private var popShowed = false
    private fun showPopWindow(anchorView: View) {
        if (!popShowed) {
            popupWindow = PopupWindow(context)
            popupWindow?.width = resources.getDimension(R.dimen.qb_px_72).toInt()
            popupWindow?.height = resources.getDimension(R.dimen.qb_px_72).toInt()
            popupWindow?.setBackgroundDrawable(resources.getDrawable(R.drawable.transparent_bg))
            popupWindow?.contentView = View.inflate(context, R.layout.dialog_pop_zan, null)
            popupWindow?.isOutsideTouchable = true
            // Centers the popup horizontally over the anchor. For example, a popup 100 wide over a
            // 60-wide anchor gives left 40 and startOffset 20, so the popup starts 20 to the left
            // of the anchor, plus the qb_px_4 shift.
            val left =
                resources.getDimension(R.dimen.qb_px_72) - anchorView.width
            val startOffset = (left / 2).toInt()
            val xy = IntArray(2)
            anchorView.getLocationInWindow(xy)
            val xPos = xy[0] + resources.getDimension(R.dimen.qb_px_4) - startOffset
            // Places the popup's top qb_px_84 above the anchor's top edge in window coordinates,
            // which puts it above the like button.
            val yPos = xy[1] - resources.getDimension(R.dimen.qb_px_84)
            popupWindow?.showAtLocation(anchorView, Gravity.NO_GRAVITY, xPos.toInt(), yPos.toInt());
            // Waits 1500 ms off the main thread, then dismisses the popup on the main thread,
            // because PopupWindow must be touched from the UI thread.
            CoroutineScope(Dispatchers.Default).launch {
                delay(1500)
                withContext(Dispatchers.Main) {
                    popupWindow?.dismiss()
                }
            }
            popShowed = true
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // news like state changed
            CommentEventType.EVENT_NEWS_ZAN -> {
                LogUtil.i(TAG, "EVENT_NEWS_ZAN ${event.data}")
                event.data?.run {
                    val bundle = this as Bundle
                    // Bundle.getInt returns 0 for a missing key, so a bundle without "position"
                    // updates the item at index 0.
                    val position = bundle.getInt("position")
                    val isLike = bundle.getInt("like")
                    // A non-negative position addresses the item directly. A negative one means
                    // the sender has no position, so the item is looked up by gid instead.
                    if (position >= 0) {
                        newsAdapter.data[position].apply {
                            this.isLike = isLike
                            // Applies the new state the event reports rather than toggling: like 1
                            // adds one to the count, where null counts as 0, and any other value
                            // subtracts one, floored at 0.
                            if (isLike == 1) {
                                this.likeNum = (this.likeNum ?: 0).plus(1)
                            } else {
                                this.likeNum =
                                    this.likeNum?.run { if (this > 0) this - 1 else 0 } ?: 0
                            }
                        }
                        newsAdapter.notifyItemChanged(position)
                    } else {
                        val datas = newsAdapter.data.filter {
                            it.gid == bundle.getString("gid")
                        }
                        // Only the first item with a matching gid is updated; if none match,
                        // nothing changes apart from the full refresh below.
                        if (datas.isNotEmpty()) {
                            datas[0].apply {
                                this.isLike = isLike
                                if (isLike == 1) {
                                    this.likeNum = (this.likeNum ?: 0).plus(1)
                                } else {
                                    this.likeNum =
                                        this.likeNum?.run { if (this > 0) this - 1 else 0 } ?: 0
                                }
                            }
                        }
                        // The whole list is redrawn here because the matched item's index is not
                        // computed.
                        newsAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    fun startRefresh() {
        // Starts the layout's refresh animation, which triggers its refresh callback and so
        // reloads page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.gamenewsrefresh)?.autoRefresh()
    }

}
