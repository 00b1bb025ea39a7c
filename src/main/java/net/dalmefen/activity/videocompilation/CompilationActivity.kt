/*
 * Shows the videos of one merge and pages through them. The merge id and title come from the
 * intent, then page 1 is requested from the presenter. The presenter calls back into this view
 * with the header data, the total page count, and either a replacement list or an appended page.
 * Pull-to-refresh goes back to page 1, and load-more moves forward only while page is within
 * totalpage. Tapping a row copies the loaded list and paging state into Consts before the player
 * opens. onDestroy clears that shared state only if its play type still matches this screen's.
 * Like events update the matching row in place.
 */
package net.dalmefen.activity.videocompilation

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import net.dalmefen.R
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.application.Consts
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.fragment.videos.SelectTikTokBean
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showImageCorner
import net.dalmefen.view.refreshheader.MyRefreshHeader

class CompilationActivity : BaseActivity<CompilationView, CompilationPresenter>(), CompilationView {
    override var presenter: CompilationPresenter = CompilationPresenterImpl()
    private var videoMergeId: String? = ""
    var mergenBean: OtherData? = null
    private var compilationAdapter: CompilationAdapter? = null
    private var title: String? = ""
    /**
     * 0 means the response replaces the list and any other value appends it; the presenter gets
     * this value back unchanged with its callback.
     */
    private var refreshstate: Int = 0
    private var page: Int = 1
    private var pageSize = "10"
    /**
     * This stays 0 until setTotalPage runs, so a load-more before the first response sends no
     * request (page 2 > 0).
     */
    private var totalpage: Int = 0
    private var TAG = "CompilationActivity"
    /**
     * This is written to Consts.videosPlayType on tap, and onDestroy compares against it to decide
     * whether the shared state belongs to this screen.
     */
    private var teachType = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compilation)
        initIntent()
        // initIntent must run first so that the adapter built here gets the title and the first
        // request gets the merge id.
        initRecyclerview()
        initInterface(page.toString(), pageSize, refreshstate)
    }

    private fun initInterface(mpage: String, mpageSize: String, refreshstate: Int) {
        // A missing or null merge id is sent as an empty string.
        presenter?.listVideoByMergeId(videoMergeId ?: "", mpage, mpageSize, refreshstate)
    }

    private fun initIntent() {
        if (intent.hasExtra("videoMergeId")) {
            videoMergeId = this.intent.getStringExtra("videoMergeId")
            LogUtil.d(TAG, "videoMergeId:" + this.intent.getStringExtra("videoMergeId"))
        }
        if (intent.hasExtra("title")) {
            title = this.intent.getStringExtra("title")
            topTitleTv?.text = title
        }
    }

    override fun initData(topdata: OtherData) {
        mergenBean = topdata
        showImageCorner(findViewById<ImageView>(R.id.compilation_info_image), this, topdata.coverpic)
        findViewById<TextView>(R.id.compilation_info_title).text = topdata.mergename
        findViewById<TextView>(R.id.compilation_info_auther).text = topdata.remark
        // A null play volume shows as 0.
        findViewById<TextView>(R.id.compilation_info_playcount).text = "${topdata.playvolume ?: 0}播放"
    }

    private fun initRecyclerview() {
        findViewById<SmartRefreshLayout>(R.id.compilation_refresh)?.run {
            setEnableLoadmore(true)//是否启用上拉加载功能
            setEnableAutoLoadmore(true)  //是否在列表滚动到底部时自动加载更多
            setEnableRefresh(true)                  //是否启用下拉刷新功能
            setRefreshHeader(MyRefreshHeader(context))
            setRefreshFooter(ClassicsFooter(context))
            // The animation ends after 2000 ms whatever the response. page is raised before the
            // check, so with totalpage 3 and page 3 it becomes 4 and no request is sent.
            setOnLoadmoreListener { this@CompilationActivity.findViewById<SmartRefreshLayout>(R.id.compilation_refresh)?.finishLoadmore(2000) // 结束刷新加载动画
                page += 1
                refreshstate = 1
                if (page <= totalpage) {
                    initInterface(page.toString(), pageSize, refreshstate)
                }//加载更多事件监听
            }
            setOnRefreshListener { this@CompilationActivity.findViewById<SmartRefreshLayout>(R.id.compilation_refresh)?.finishRefresh(2000) // 结束刷新加载动画
                // Page 1 with mode 0 makes the response replace the whole list.
                page = 1
                refreshstate = 0
                initInterface(page.toString(), pageSize, refreshstate)
            }
        }
        compilationAdapter = CompilationAdapter(ArrayList(), title)
        compilationAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (adapter.data.isNotEmpty() && adapter.data.size > position) {
                val item = adapter.data[position] as NewTiktokBean
                when (view.id) {
                    R.id.item_subcompilation_root -> {
                        val list = adapter.data
                        // These let the player keep paging the same merge from the page this
                        // screen has reached.
                        Consts.videosPlayType = teachType
                        Consts.totalPage = totalpage
                        Consts.curPage = page
                        Consts.pageSize = pageSize
                        // The cast requires the adapter's data to be a MutableList.
                        Consts.newVideosList = list as MutableList<NewTiktokBean>
                        AllVideosPlayerActivity.startComoilationVideosPlay(getActivity(), position, videoMergeId)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.compilation_recyclerview).run {
            layoutManager = LinearLayoutManager(this@CompilationActivity)
            adapter = compilationAdapter
        }
    }

    override fun refreshNews(listUserTimeTicketDetail: List<NewTiktokBean>) {
        compilationAdapter?.setNewData(listUserTimeTicketDetail)
    }

    override fun addNews(listUserTimeTicketDetail: List<NewTiktokBean>) {
        compilationAdapter?.addData(listUserTimeTicketDetail)
    }

    override fun loadMoreFailed() {
        // Steps back so the next load-more asks for the same page again; for example, a failed
        // page 3 leaves page at 2. It never goes below 1.
        if (page > 1) page -= 1
    }

    override fun setTotalPage(page: Int, count: String) {
        // The load-more listener checks against this limit, and a tap copies it into
        // Consts.totalPage.
        totalpage = page
        findViewById<TextView>(R.id.compilation_info_updatesub).text = getString(R.string.update_sub, count)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A different play type means another screen owns the shared state, so it is left alone.
        if (Consts.videosPlayType == teachType) {
            Consts.videosPlayType = ""
            Consts.curPage = 1
            Consts.newVideosList?.clear()
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // For a like change, the liked video's likeNum and ispraise are copied onto the item with
        // the same id, and only that row is redrawn; null values become 0.
        if (event.eventType == EventType.EVENT_FOCUSLIKE) {
            val bean = event.data as SelectTikTokBean
            //筛选出更新item
            var list = compilationAdapter?.data as ArrayList<NewTiktokBean>
            LogUtil.d(TAG, "Select--" + (event.data as SelectTikTokBean).tikTokBean?.member?.nickname + (event.data as SelectTikTokBean).selectPosition + (event.data as SelectTikTokBean).tikTokBean?.ispraise)
            for (item in list) {
                //UI跟新部分，如果是需要更新的项则更新它的UI状态，否则不处理
                if (item.id == bean.tikTokBean?.id) {
                    list.get(list.indexOf(item)).likeNum = bean.tikTokBean?.likeNum ?: 0
                    list.get(list.indexOf(item)).ispraise = bean.tikTokBean?.ispraise ?: 0
                    compilationAdapter?.notifyItemChanged(list.indexOf(item))
                }
            }
        }
    }

}
