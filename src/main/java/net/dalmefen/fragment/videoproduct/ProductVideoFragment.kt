/*
 * Shows one author's short videos in a three-column grid that loads more pages on demand, above a
 * horizontal row of compilations. The presenter is asked for both lists, and it answers through
 * the view callbacks here, such as showVideo, addVideo, setTotalPage, showMerge and initViewState.
 * setAuthorid and setFromType have to run before the view is created, because onViewCreated sends
 * their values straight to the presenter. Tapping a video copies the list and paging state into
 * Consts and opens the player. onResume reads Consts back to pick up pages the player loaded, and
 * onDestroy clears it. Events from other screens update like, counter and follow fields in place.
 */
package net.dalmefen.fragment.videoproduct

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import net.dalmefen.R
import net.dalmefen.activity.videocompilation.CompilationActivity
import net.dalmefen.activity.videopersoncenter.UserFocusEntity
import net.dalmefen.activity.videopersoncenter.VedioPersonCenterActivity
import net.dalmefen.activity.videoplayer.VideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.fragment.videos.SelectTikTokBean
import net.dalmefen.fragment.videos.TiktokBean
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.postEnable
import net.dalmefen.view.decoration.GridSpacingItemDecoration

import org.jetbrains.anko.dip
import org.jetbrains.anko.intentFor

class ProductVideoFragment : BaseFragment<ProductVideoContract.ProductVideoView, ProductVideoContract.ProductVideoPresenter>(),
    ProductVideoContract.ProductVideoView {


    private var ViewStates: Int = 0

    override var presenter: ProductVideoContract.ProductVideoPresenter = ProductVideoPresenterImpl()
    private val TAG = "ProductVideoFragment"
    private var productAdapter: GoodlookAdapter? = null
    private var productListAdapter: PorductListAdapter? = null

    /**
     * One-based index of the last page requested; it is sent to the presenter as a string and
     * shared with the player through Consts.curPage.
     */
    private var count = 1
    /**
     * Category tag written to Consts.videosPlayType; onResume and onDestroy compare against it to
     * decide whether the shared Consts state belongs to this fragment.
     */
    private var teachType = "1"
    private var pageSize = "30"
    private var refreshstate = 0
    /**
     * Set by the presenter through setTotalPage; load-more stops asking for pages once count
     * passes it.
     */
    private var totalpage = 0
    private var authorid = ""
    private var mShortVideoId = ""
    var mFromType = ""
    /**
     * When move is true, scrolling to mIndex is still unfinished; moveToPosition sets it and the
     * scroll listener completes the scroll.
     */
    var move = false
    var mIndex = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedRecordPageInfo(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.video_product_layout, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.i("ProductVideoFragment", "onViewCreated");
        // initView must run first: it creates the adapters that initEvent attaches its click
        // listeners to, and with a null adapter the ?. calls would skip the listeners without any
        // error.
        initView();
        initEvent();
        authorid?.run {
            initData(this)
        }
    }

    private fun initEvent() {
        productAdapter?.setOnItemChildClickListener { adapter, view, position ->
            view.postEnable()
            // Both the empty check and the size check guard against a tap that arrives after the
            // list has been replaced and has become shorter than position.
            if (!adapter.data.isNullOrEmpty()) {
                if (adapter.data.size > position) {
                    val tiktokBean = adapter.data[position] as NewTiktokBean
                    when (view.id) {
                        R.id.item_goodlook_rook -> {

                            XrEvent.addEvent("video_Avatar_works_content")
                            context?.let {
                                val tiktokBeans = adapter.data
                                // The player reads all these Consts values, so it can keep paging
                                // through the same author's videos from where the grid stopped.
                                Consts.videosPlayType = teachType//视频播放类别
                                Consts.totalPage = totalpage
                                Consts.curPage = count
                                Consts.pageSize = pageSize
                                Consts.authorid = authorid ?: ""
                                Consts.newVideosList = tiktokBeans as MutableList<NewTiktokBean>
                                activity?.let { it1 -> VideosPlayerActivity.startVideosPlay(it1, position, tiktokBean.companyid) }
                            }
                        }
                    }
                }
            }

        }
        productListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_product_list_root -> {
                    XrEvent.addEvent("video_Avatar_label")
                    // The tapped compilation's id and name, plus mFromType, go to
                    // CompilationActivity as intent extras.
                    val mergenBean = adapter?.data?.get(position) as MergenBean
                    val listIntent = requireActivity().intentFor<CompilationActivity>("videoMergeId" to mergenBean.id, "title" to mergenBean.mergename, "fromType" to mFromType)
                    startActivity(listIntent)
                }
            }
        }
        // GridLayoutManager extends LinearLayoutManager, so the casts below work on the grid set
        // up in initView.
        requireView().findViewById<RecyclerView>(R.id.video_recyclerview).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once the scroll started by moveToPosition settles, the target's child index is
                // mIndex minus the first visible position, e.g. 20 - 12 = 8. If that child is
                // attached, the list scrolls by its top offset so the item ends at the top.
                if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    move = false
                    val n = mIndex - (requireView().findViewById<RecyclerView>(R.id.video_recyclerview).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (n >= 0 && n < (requireView().findViewById<RecyclerView>(R.id.video_recyclerview).layoutManager as LinearLayoutManager).childCount) {
                        val top: Int = requireView().findViewById<RecyclerView>(R.id.video_recyclerview).getChildAt(n).top
                        requireView().findViewById<RecyclerView>(R.id.video_recyclerview).smoothScrollBy(0, top)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Same check on each scroll step: the first callback that sees move true clears
                // it, so the correction happens at most once per moveToPosition call.
                if (move) {
                    move = false
                    val n = mIndex - (requireView().findViewById<RecyclerView>(R.id.video_recyclerview).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    if (n >= 0 && n < requireView().findViewById<RecyclerView>(R.id.video_recyclerview).childCount) {
                        val top: Int = requireView().findViewById<RecyclerView>(R.id.video_recyclerview).getChildAt(n).top
                        requireView().findViewById<RecyclerView>(R.id.video_recyclerview).scrollBy(0, top)
                    }
                }
            }

        })
    }


    private fun initView() {

        requireView().findViewById<SmartRefreshLayout>(R.id.vedio_good_refresh).apply {
            this.setEnableRefresh(false)
            this.setEnableLoadmore(true)
            this.setRefreshFooter(ClassicsFooter(this.context))
            this.setOnLoadmoreListener {

                // Ends the footer's loading state after a 2000 ms delay, whether or not a request
                // is made.
                requireView().findViewById<SmartRefreshLayout>(R.id.vedio_good_refresh).finishLoadmore(2000)
                count += 1
                refreshstate = 1
                // count goes up before this check, so with totalpage 3 and count 3 it becomes 4
                // and no request is sent; refreshstate 1 is passed to the presenter for every page
                // after the first.
                if (count <= totalpage)
                    presenter.getShortVideo(
                        teachType,
                        "" + count,
                        authorid ?: "",
                        pageSize,
                        refreshstate,
                        LoginManager.token,
                        mShortVideoId ?: ""
                    )
            }
        }
        productAdapter = GoodlookAdapter(ArrayList())
        requireView().findViewById<RecyclerView>(R.id.video_recyclerview).apply {
            this?.let {
                // Three columns with a 2 dp gap from GridSpacingItemDecoration.
                this.layoutManager = GridLayoutManager(context, 3)
                val space =this.dip(2)
                this.addItemDecoration(GridSpacingItemDecoration(3,space, false))
                this.adapter = productAdapter
            }

        }
        productListAdapter = PorductListAdapter(ArrayList())
        requireView().findViewById<RecyclerView>(R.id.video_product_recyclerview).apply {
            this?.let {
                // Horizontal single row for the compilation list filled by showMerge.
                this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                this.adapter = productListAdapter
            }

        }
    }

    fun initData(id: String) {
        // Requests the current page of the author's videos and, separately, the compilations for
        // mFromType; the results come back through showVideo, addVideo or refreshVideo and
        // showMerge.
        presenter.getShortVideo(teachType ?: "", count.toString(), id, pageSize, refreshstate, LoginManager.token, mShortVideoId ?: "")
        presenter?.getShortVideoMerge(mFromType ?: "", id)

    }

    override fun showVideo(shortVideos: List<NewTiktokBean>) {
        productAdapter?.setNewData(shortVideos)
    }

    override fun addVideo(shortVideos: List<NewTiktokBean>) {
        LogUtil.i("ProductVideoFragment", "addVideo " + shortVideos.size);
        productAdapter?.addData(shortVideos)
    }

    override fun refreshVideo(shortVideos: List<NewTiktokBean>) {
        productAdapter?.setNewData(shortVideos)
    }

    override fun onPause() {
        super.onPause()
        LogUtil.i("ProductVideoFragment", "onPause");
    }

    override fun onResume() {
        LogUtil.i("ProductVideoFragment", "onResume");
        super.onResume()
        // The player may have loaded more pages while it was open. When Consts still holds this
        // fragment's category and a different page number, the grid is replaced with
        // Consts.newVideosList and count is synced, so the next load-more continues from the
        // player's page.
        if (Consts.videosPlayType == teachType) {
            if (count != Consts.curPage) {
                count = Consts.curPage
                productAdapter?.setNewData(Consts.newVideosList)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared play state only if it still belongs to this category, so state set by
        // another screen with a different type stays as it is.
        if (Consts.videosPlayType == teachType) {
            Consts.videosPlayType = ""
            Consts.curPage = 1
            Consts.newVideosList.clear()
        }
    }

    fun setAuthorid(id: String) {
        authorid = id
    }

    override fun setTotalPage(page: Int) {
        totalpage = page
    }
    /**
     * Switches between the empty placeholder and the refreshable grid, showing exactly one of
     * them.
     */
    override fun initViewState(hasContent: Boolean) {
        if (hasContent) {
            requireView().findViewById<View>(R.id.view_empty_video_include)?.visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.vedio_good_refresh)?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<View>(R.id.view_empty_video_include)?.visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.vedio_good_refresh)?.let {
                it.visibility = View.GONE
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): ProductVideoFragment = ProductVideoFragment()
    }

    override fun showMerge(MergenLsit: List<MergenBean>) {
        // A non-empty compilation response also hides the empty placeholder, even if the grid
        // itself has no videos.
        requireView().findViewById<RecyclerView>(R.id.video_product_recyclerview).visibility = View.VISIBLE
        productListAdapter?.setNewData(MergenLsit)
        requireView().findViewById<View>(R.id.view_empty_video_include).visibility = View.GONE
    }

    override fun setJustSee(isNow: String, rown: String) {
        // Only when mFromType is "2" is the host activity cast to VedioPersonCenterActivity and
        // given the values.
        if (mFromType == "2") {
            if (activity != null) {
                (activity as VedioPersonCenterActivity).setJustSee(isNow, rown)
            }
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // a video was selected in the player: sync its like state
            EventType.EVENT_FOCUSLIKE -> {
                // Finds the grid item with the same id as the video chosen in the player and
                // copies likeNum and ispraise into it, using 0 when the source is null. Only that
                // row is redrawn.
                val select = event.data as SelectTikTokBean
                val listss = (productAdapter?.data as ArrayList<NewTiktokBean>)
                LogUtil.d(TAG, "Select--" + (event.data as SelectTikTokBean).tikTokBean?.member?.nickname + (event.data as SelectTikTokBean).selectPosition + (event.data as SelectTikTokBean).tikTokBean?.ispraise)
                listss.forEach { it ->
                    if (it.id == select.tikTokBean?.id) {
                        val idx = listss.indexOf(it)
                        listss[idx].likeNum = select.tikTokBean?.likeNum ?: 0
                        listss[idx].ispraise = select.tikTokBean?.ispraise ?: 0
                        productAdapter?.notifyItemChanged(idx)
                    }
                }

            }
            // a video was viewed: increase its counter
            EventType.EVENT_COMMENT -> {
                // The event data is a video id; the matching item's upnumber goes up by one and
                // only that row is redrawn.
                val id = event.data as String?
                (productAdapter?.data as ArrayList<TiktokBean>).forEach {
                    val idx = (productAdapter?.data as ArrayList<TiktokBean>).indexOf(it)
                    if (it.id == id) {
                        val item = (productAdapter?.data as ArrayList<TiktokBean>)[idx]
                        item.upnumber = item.upnumber + 1
                        productAdapter?.notifyItemChanged(idx)
                    }
                }
            }
            // follow state of the author changed
            EventType.EVENT_FOCUSSTATUS -> {
                // Every loaded item gets the same attention value, 1 when focusStatus is true and
                // 0 otherwise, followed by a full redraw.
                val selects  = event.data as UserFocusEntity
                val lists = (productAdapter?.data as ArrayList<NewTiktokBean>)
                lists.run {
                    this.forEach { it ->

                        if (selects.focusStatus)
                            it.attention = 1
                        else it.attention = 0
                    }
                }
                productAdapter?.notifyDataSetChanged()

            }
        }
    }

    /**
     * Scrolls the grid so the item at mPosition ends at the top; see moveToPosition.
     */
    fun setRecyclerPosition(mPosition: Int) {
        moveToPosition(mPosition)
    }

    fun moveToPosition(n: Int) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        val firstItem: Int = (requireView().findViewById<RecyclerView>(R.id.video_recyclerview).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // Three cases follow: with first 6 and last 14, n = 3 scrolls up, and
        // smoothScrollToPosition then leaves item 3 at the top. n = 9 is already on screen, so the
        // list scrolls by the top of child 9 - 6 = 3. n = 20 is below the screen and
        // smoothScrollToPosition only brings it up to the bottom, so the scroll listener finishes
        // the move.
        val lastItem: Int = (requireView().findViewById<RecyclerView>(R.id.video_recyclerview).layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            requireView().findViewById<RecyclerView>(R.id.video_recyclerview).smoothScrollToPosition(n)
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            val top: Int = requireView().findViewById<RecyclerView>(R.id.video_recyclerview).getChildAt(n - firstItem).top
            // Scrolling by the child's top offset lines that child up with the top of the list.
            requireView().findViewById<RecyclerView>(R.id.video_recyclerview).smoothScrollBy(0, top)
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            requireView().findViewById<RecyclerView>(R.id.video_recyclerview).smoothScrollToPosition(n)
            //这里这个变量是用在RecyclerView滚动监听里面的
            mIndex = n
            // Set last, so the listener sees the target index as soon as the smooth scroll starts
            // reporting.
            move = true
        }
    }

    /**
     * Must be called before the view is created: initData sends fromType to getShortVideoMerge,
     * and shortVideoId is sent with every getShortVideo request.
     */
    fun setFromType(fromType: String, shortVideoId: String) {
        mFromType = fromType
        mShortVideoId = shortVideoId
    }

}
