/*
 * Shows one author's short videos in a three-column grid and loads them page by page through the
 * presenter. Only load-more is enabled, not pull-to-refresh. count holds the page last asked for:
 * a load-more raises it before the request, and loadMoreFailed steps it back. The presenter
 * answers through showVideo, addVideo, setTotalPage and initViewState. Tapping a video copies the
 * paging state into Consts and opens the player, which pages through the adapter's own list;
 * onResume reads Consts.curPage back to catch up.
 */
package net.dalmefen.fragment.videolike

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import org.jetbrains.anko.dip

import net.dalmefen.R
import net.dalmefen.activity.videoplayer.VideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.application.MyApplication
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.videoproduct.GoodlookAdapter
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.fragment.videos.SelectTikTokBean
import net.dalmefen.fragment.videos.TiktokBean
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.postEnable
import net.dalmefen.view.decoration.GridSpacingItemDecoration

class LikeVideoFragment:BaseFragment<LikeVideoContract.LikeVideoView, LikeVideoContract.LikeVideoPresenter>(),LikeVideoContract.LikeVideoView {

    private val TAG:String = "LikeVideoFragment"

    private var productAdapter : GoodlookAdapter? = null

    override var presenter: LikeVideoContract.LikeVideoPresenter = LikeVideoPresenterImpl()

    /**
     * The page count from the server; it stays 0 until the first reply, so a load-more before then
     * requests nothing.
     */
    private var totalpage = 0
    private var ViewStates = 0
    /**
     * Starts at 1, so the first request asks for page 1.
     */
    private var count = 1
    private var teachType = "3"
    /**
     * This is the presenter's loadMore flag: 0 replaces the list through showVideo, and 1 appends
     * through addVideo.
     */
    private var refreshstate = 0
    private var pageSize = "9"
    private var authorid:String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isNeedRecordPageInfo = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.video_product_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.vedio_good_refresh)
        mRefreshLayout.isEnableRefresh = false
        mRefreshLayout.isEnableLoadmore = true
        mRefreshLayout.setRefreshFooter(ClassicsFooter(mRefreshLayout.context))
        mRefreshLayout.setOnLoadmoreListener {

            //finish load more
            requireView().findViewById<SmartRefreshLayout>(R.id.vedio_good_refresh).finishLoadmore(2000)
            count++
            refreshstate = 1
            // With totalpage 3 and count now 4, no request is made and the footer just closes.
            if (count <= totalpage) {
                presenter.getShortVideo(teachType, count.toString() + "", authorid, pageSize,refreshstate,LoginManager.getToken())
            }
        }
        // Reset so that the first load from initData replaces the list rather than appending to
        // it.
        refreshstate = 0
        productAdapter = GoodlookAdapter(ArrayList())
        productAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            postEnable(view)
            // The position may be stale if the list changed after the click was dispatched.
            if (adapter.data.isEmpty() || adapter.data.size <= position){
                return@setOnItemChildClickListener
            }
            var bean = adapter.data[position] as NewTiktokBean
            when (view.id) {
                R.id.item_goodlook_rook -> {
                    XrEvent.addEvent("mine_VideoCenter_content")

                    var context = mRefreshLayout.context
                    if(context == null) return@setOnItemChildClickListener

                    // These let the player keep paging the same query; onResume only acts when
                    // videosPlayType still equals this fragment's teachType.
                    Consts.videosPlayType = teachType
                    Consts.totalPage = totalpage
                    Consts.curPage = count
                    Consts.pageSize = pageSize
                    Consts.authorid = authorid
                    // A cast, not a copy, so Consts.newVideosList, the list the player pages
                    // through, is the adapter's own list.
                    Consts.newVideosList = adapter.data as MutableList<NewTiktokBean>
                    VideosPlayerActivity.startVideosPlay(context, position,bean.companyid)
                }
            }

        }
        // Without the application context the grid gets no layout manager or adapter, and loaded
        // data has nowhere to show.
        if (MyApplication._context != null) {
            val gridLayoutManager = GridLayoutManager(MyApplication._context!!, 3)
            requireView().findViewById<RecyclerView>(R.id.video_recyclerview).layoutManager = gridLayoutManager
            val context = requireView().findViewById<RecyclerView>(R.id.video_recyclerview).context
            requireView().findViewById<RecyclerView>(R.id.video_recyclerview).addItemDecoration(GridSpacingItemDecoration(
                3, context.dip(2), false))
            requireView().findViewById<RecyclerView>(R.id.video_recyclerview).adapter = productAdapter
        }
        // setAuthorid must run before the view is created, because the first request uses whatever
        // authorid holds at this point.
        authorid?.let { initData(it) }
    }



    fun initData(id:String) {
        // Uses the current count and refreshstate, so it repeats the current page in the current
        // mode.
        presenter.getShortVideo(teachType, "$count", id, pageSize, refreshstate, LoginManager.getToken())
    }
    override fun showVideo(shortVideos: List<NewTiktokBean>){
        productAdapter?.setNewData(shortVideos)
    }

    override fun addVideo(shortVideos: List<NewTiktokBean>) {
        productAdapter?.addData(shortVideos)
    }

    override fun refreshVideo(shortVideos: List<NewTiktokBean>) {
        productAdapter?.setNewData(shortVideos)
    }

    override fun loadMoreFailed() {
        // count never drops below 1; for example, if page 3 fails, count goes back to 2 and the
        // next load-more asks for 3 again.
        if (count > 1) count--
    }


    override fun onResume() {
        super.onResume()
        // Clearing videosPlayType makes this run once per player launch. If the player moved to
        // page 4 while count is 2, count becomes 4 and the list is reshown from
        // Consts.newVideosList, which then holds the videos the player loaded.
        if (teachType == Consts.videosPlayType) {
            Consts.videosPlayType = ""
            if (count != Consts.curPage) {
                count = Consts.curPage
                productAdapter?.setNewData(Consts.newVideosList)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared paging state is reset only while it still belongs to this fragment's type.
        if (teachType == Consts.videosPlayType) {
            Consts.curPage = 1
            Consts.newVideosList.clear()
        }
    }
    override fun setTotalPage(page: Int) {
        this.totalpage = page
    }

    /**
     * Shows either the empty-state include or the list, never both.
     */
    override fun initViewState(hasContent: Boolean) {
        if (hasContent) {
            requireView().findViewById<View>(R.id.view_empty_video_include)?.visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.vedio_good_refresh)?.visibility = View.VISIBLE
        }
        else {
            requireView().findViewById<View>(R.id.view_empty_video_include)?.visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.vedio_good_refresh)?.visibility = View.GONE
        }
    }

    fun setTopView(states: Int) {
        this.ViewStates = states
    }


    fun setAuthorid(id:String) {
        this.authorid = id
    }


    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            // a video was selected or unselected as liked
            EventType.EVENT_FOCUSLIKE -> {
                val bean = event.data as SelectTikTokBean
                val mBeans = productAdapter?.data as ArrayList<NewTiktokBean>
                LogUtil.d(TAG, "Select--" + (event.data as SelectTikTokBean).tikTokBean?.member?.nickname
                        + (event.data as SelectTikTokBean).selectPosition
                        + (event.data as SelectTikTokBean).tikTokBean?.ispraise)
                // A newly liked video goes back in at the position it was shown at.
                if (bean?.tikTokBean?.ispraise == 1) {
                    bean?.selectPosition?.let { 
                        mBeans.add(it.toInt(), bean?.tikTokBean!!)
                    }
                    bean?.selectPosition?.let {
                        productAdapter?.notifyItemInserted(it.toInt())
                    }
                } else {
                    // Only the first video with a matching id is removed; the break stops the loop
                    // right after the removal, because iterating on would go on over a list that
                    // was just changed.
                    for (mBean in mBeans) {
                        //符合要求的下标
                        val index = mBeans.indexOf(mBean)
                        if(mBean.id == bean?.tikTokBean?.id){
                            mBeans.remove(mBean)
                            productAdapter?.notifyItemRemoved(index)
                            break
                        }
                    }


                }
            }
            // a video got a new praise
            EventType.EVENT_COMMENT -> {
                // The event data is a video id, and every item with that id has its upnumber
                // raised by one.
                val status = (event.data as String?)
                val mBeans = productAdapter?.data as ArrayList<TiktokBean>
                for (mBean in mBeans) {
                    //符合要求的下标
                    val index = mBeans.indexOf(mBean)
                    if (mBean.id == status) {
                        mBeans[index].upnumber ++
                        productAdapter?.notifyItemChanged(index)
                    }
                }
            }

        }
    }

    companion object {

        @JvmStatic
        fun newInstance() = LikeVideoFragment()
    }
}
