/*
 * Lists the user's game browsing history under date headers, with refresh, paging and removal of
 * one or all entries. The presenter loads pages and answers through showFootGame, which passes
 * data to showData to flatten into footList with a header row before each new date; footAdapter
 * renders that list. curPage and curDayTime carry paging and grouping state from page to page.
 * pendingDeletes links a long-pressed row to its delete callback, so the right row and, if left
 * empty, its header are removed.
 */
package net.dalmefen.activity.foot

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.my.MineComEmptyView
import net.dalmefen.fragment.my.collect.CollectDeleteFragment
import net.dalmefen.utils.Event
import net.dalmefen.utils.initConfAll
import net.dalmefen.utils.showGameDetail
import net.dalmefen.utils.showcleargameHistoydialog

class FootActivity : BaseActivity<FootView, FootPresenter>(), FootView {

    private val TAG = "FootActivity"

    override var presenter: FootPresenter = FootPresenterImpl()
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_IMAGE
    override fun getTopTitle(): String = "历史足迹"
    override fun getTopMenuImg(): Int? = R.mipmap.my_histoy_clear
    override fun topMenuImgAction() {
        // Asks for confirmation first; the list is cleared only when deleteUserAllHistorySuccess
        // is called back.
        showcleargameHistoydialog(getContext()) {
            presenter.deleteUserAllHistory()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_foot)
        // The first callback reloads from page 1; the second asks for the page after the last one
        // shown.
        initConfAll(findViewById<SmartRefreshLayout>(R.id.footrefresh) , this, {
            presenter.getUserHistoryList(1)
        }, {
            presenter.getUserHistoryList(curPage + 1)
        })
        footAdapter.emptyView = MineComEmptyView(this)
        footAdapter.setOnItemClickListener { adapter, view, position ->
            val gameEntity = adapter.getItem(position) as FootEntity
            showGameDetail(isydnNew = gameEntity.isydnnew, gameId = gameEntity.gameId, gameName = gameEntity.name,
                steamGameId = gameEntity.steamGameId, fromType = "history")
        }
        footAdapter.setOnItemLongClickListener { adapter, view, position ->
            val gameEntity = adapter.getItem(position) as FootEntity
            // 删除单条足迹
            CollectDeleteFragment {
                // Remembered so deleteUserHistoryByIdSuccess can find the row's current index,
                // which differs from position if rows above were removed in between.
                pendingDeletes[position] = gameEntity
                presenter.deleteUserHistoryById(gameEntity.gameId, gameEntity.steamGameId, gameEntity.isydnnew, position)
            }.show(supportFragmentManager, "")
            true
        }
        findViewById<VeilRecyclerFrameView>(R.id.foot_rv).apply {
            setLayoutManager(LinearLayoutManager(this@FootActivity))
            setAdapter(footAdapter)
            // Ten placeholder rows stay veiled until showFootGame calls unVeil on the first
            // response.
            addVeiledItems(10)
            veil()
        }
        presenter.getUserHistoryList(1)
    }

    /**
     * Advanced only when a non-empty page arrives, so loadmore after an empty or null page asks
     * for the same next page again.
     */
    private var curPage: Int = 1
    private val footList = mutableListOf<FootEntity>()
    private val footAdapter = FootAdapter(footList)
    /**
     * Keyed by the adapter position at long-press time; an entry is taken out when its delete
     * succeeds.
     */
    private val pendingDeletes = mutableMapOf<Int, FootEntity>()
    private var curDayTime: String = ""
    /**
     * Ends both the refresh and loadmore animations, whichever started the request. A null or
     * empty page changes no data, even for page 1, and only turns loadmore off.
     */
    override fun showFootGame(result: PageEntity<List<FootEntity>>?, page: Int) {
        findViewById<VeilRecyclerFrameView>(R.id.foot_rv)?.unVeil()
        findViewById<SmartRefreshLayout>(R.id.footrefresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.footrefresh).finishLoadmore()

        if (result != null) {
            if (result.data.isNotEmpty()) {
                showData(result.data, page)
                curPage = page
                // Example: totalPage 3 with page 2 keeps loadmore on; page 3 turns it off.
                findViewById<SmartRefreshLayout>(R.id.footrefresh).setEnableLoadmore(result.totalPage > page)
            } else {
                findViewById<SmartRefreshLayout>(R.id.footrefresh).setEnableLoadmore(false)
            }
        } else {
            findViewById<SmartRefreshLayout>(R.id.footrefresh).setEnableLoadmore(false)
        }
    }

    // 按日期分组，每个新日期前插入一个分组标题项
    private fun showData(data: List<FootEntity>, page: Int){
        // Page 1 replaces the list. curDayTime is kept across later pages, so if page 1 ends with
        // day D and page 2 starts with D, no second D header is added.
        if (page == 1) {
            curDayTime = ""
            footList.clear()
        }
        data.forEach {
            if (it.dayTime != curDayTime) {
                // An item with a null dayTime gets no header and leaves curDayTime unchanged, so
                // it joins the group above it.
                it.dayTime?.let { dayTime ->
                    curDayTime = dayTime
                    // groupType 1 marks a header row; deleteUserHistoryByIdSuccess depends on that
                    // marker.
                    footList.add(FootEntity(dayTime = dayTime, groupTitle = dayTime, groupType = 1))
                }
            }
            footList.add(it)
        }
        footAdapter.notifyDataSetChanged()
    }

    override fun deleteUserAllHistorySuccess() {
        // An empty page 1 clears footList and curDayTime, so the headers go as well.
        showData(mutableListOf(), 1)
    }

    override fun deleteUserHistoryByIdSuccess(position: Int) {
        // The row is looked up again, as earlier deletions may have shifted it. Expects
        // position >= 1, with a header before every game row. If the row is the last of its day,
        // because the list ends or a header follows, its header is removed too.
        val position = pendingDeletes.remove(position)?.let { footList.indexOf(it) } ?: position
        // indexOf gives -1 when the entry is no longer in footList, for example after a reload
        // replaced it; then nothing is removed.
        if (position < 0) return
        // Example: [header A, game 1, header B, game 2]. Deleting game 1 at index 1 finds headers
        // at 0 and 2, so index 1 and then index 0 are removed, leaving [header B, game 2]. The
        // higher index goes first so the lower one still points at the header.
        if (footList[position - 1].groupType == 1) {
            if (footList.size == position + 1) {
                footAdapter.remove(position)
                footAdapter.remove(position - 1)
            } else if (footList[position + 1].groupType == 1) {
                footAdapter.remove(position)
                footAdapter.remove(position - 1)
            } else {
                footAdapter.remove(position)
            }
        } else {
            footAdapter.remove(position)
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Type 149 reloads from page 1, which rebuilds the whole grouped list.
        if (event.eventType == 149) {
            presenter.getUserHistoryList(1)
        }
    }
}
