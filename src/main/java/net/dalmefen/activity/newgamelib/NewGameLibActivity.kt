/*
 * Shows a game library screen with a list of game types and a paged list of games filtered by the
 * selected type code. The intent extra sets the starting code, and initData asks the presenter for
 * the types and the first page of 15 games. The presenter answers through showGameType and
 * showGames. Pull-to-refresh reloads everything, load-more asks for the page after curPage, and
 * clicking a type restarts paging for that code. The fields codes, curPage and oldposition carry
 * this state between the callbacks.
 */
package net.dalmefen.activity.newgamelib

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.activity_newgamelib.*

import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.gamelibtype.GameType
import net.dalmefen.activity.gamelibtype.GameTypeBean
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.newgamelib.NewDataBean
import net.dalmefen.fragment.newgamelib.NewGameLibAdapter
import net.dalmefen.fragment.newgamelib.NewGameLibBean
import net.dalmefen.fragment.newgamelib.NewGameLibTypeAdapter
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.decoration.HorSpacingItemDecoration
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.startActivity

class NewGameLibActivity : BaseActivity<NewGLibContract.NewGLibView, NewGLibContract.NewGLibPresenter>(),
    NewGLibContract.NewGLibView {

    private var gamesAdapter: NewGameLibAdapter? = null
    private var gamesTypeAdapter: NewGameLibTypeAdapter? = null
    private var mMainActivity: MainActivity? = null
    /**
     * Index of the selected type row, used to clear its highlight on the next click and to scroll
     * the type list in showGameType.
     */
    private var oldposition = 0
    private val TAG = "NewGameLibFragment"
    /**
     * Last page number shown, set from the page string in showGames. refashData always requests
     * curPage + 1.
     */
    private var curPage = 1
    /**
     * Type code sent with every game request. An empty string selects the first type in
     * showGameType.
     */
    private var codes = ""
    override var presenter: NewGLibContract.NewGLibPresenter = NewGLibPresenterImpl()

    override fun getTopTitle(): String {
        return getString(R.string.game_library)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newgamelib)
        initIntentData()
        initView()
        initData()
    }

    /**
     * A missing or blank extra leaves codes empty, "1" is also mapped to empty, and any other
     * value becomes the filter. The blank check ensures toString runs on a non-null value.
     */
    private fun initIntentData() {
        intent.let {
            if (it.hasExtra("code")) {
                LogUtil.d(TAG, "code${it.getStringExtra("code")}")
                if (it.getStringExtra("code").isNullOrBlank()) {
                    return@let
                }
                codes = if (it.getStringExtra("code") == "1") {
                    ""
                } else {
                    it.getStringExtra("code").toString()
                }
            }
        }
    }

    private fun initView() {
        activitynewgamelib_refresh.setEnableLoadmore(true)
        activitynewgamelib_refresh.setEnableAutoLoadmore(true)
        activitynewgamelib_refresh.setRefreshFooter(ClassicsFooter(activitynewgamelib_refresh.context))
        activitynewgamelib_refresh.setRefreshHeader(MyRefreshHeader(activitynewgamelib_refresh.context).apply {
            setPrimaryColors(resources.getColor(R.color.white))
            setLoaingColor(R.color.comm_bg_green)
        })

        activitynewgamelib_refresh.setOnRefreshListener {
            // The header is closed after a fixed 2000 ms whatever the reply time, and both types
            // and page 1 are fetched again.
            it.finishRefresh(2000)
            initData()
        }

        activitynewgamelib_refresh.setOnLoadmoreListener {
            it.finishLoadmore(2000)
            // Appends the next page for the current type, for example page 3 after curPage 2.
            refashData(codes)
        }

        gamesTypeAdapter = NewGameLibTypeAdapter(arrayListOf()).apply {
            setOnItemChildClickListener { adapter, view, position ->
                val typeData = adapter.data[position] as GameType
                if (view.id == R.id.item_type_root) {
                    XrEvent.addEvent("gameLibrary_tpye_${typeData.code}")
                    // Clicking the type that is already selected sends no request.
                    if (oldposition != position) {
                        codes = typeData.code ?: ""
                        // With curPage at 0, refashData requests page "1", which showGames treats
                        // as a fresh list instead of an append.
                        curPage = 0
                        refashData(codes)
                        // 更新选择的数据，清除之前已经选择的操作
                        updateData(position, true, oldposition)
                        oldposition = position
                    }
                }
            }
        }

        activitynewgame_libtype_rv.apply {
            layoutManager = LinearLayoutManager(this@NewGameLibActivity)
            adapter = gamesTypeAdapter
        }

        gamesAdapter = NewGameLibAdapter(arrayListOf()).apply {
            setOnItemChildClickListener { adapter, _, position ->
                val bean = adapter.data[position] as NewDataBean
                // Opens the detail screen for the clicked game with an empty video id and fromType
                // "2".
                startActivity<NewGameDetailActivity>(
                    "videoid" to "",
                    "gameid" to bean.id.toString(),
                    "fromType" to "2"
                )
            }
        }

        activitynewgame_libgame_rv?.apply {
            layoutManager = LinearLayoutManager(this@NewGameLibActivity)
        // The spacing dimension is truncated to whole pixels for the item decoration.
        val mSpace = resources.getDimension(R.dimen.qb_px_9).toInt()
            addItemDecoration(HorSpacingItemDecoration(0,mSpace,false))
            adapter = gamesAdapter
        }

    }


    private fun initData() {
        presenter.gameType()
        // Page and size are passed as strings, and showGames later tells a first page apart by
        // comparing its page string with "1".
        presenter.listGame(codes, "1", "15")
    }

    private fun refashData(code: String) {
        presenter.listGame(code, (curPage + 1).toString(), "15")
    }

    /**
     * Page "1" replaces the list and shows the empty view on failure or no data. Any later page is
     * appended, and an empty later page leaves the list as it is.
     */
    override fun showGames(isSuccess: Boolean, bean: NewGameLibBean?, page: String) {
        // Content is shown first, and setNoDataView may switch back to the empty view below.
        activitynewgamelib_refresh.visibility = View.VISIBLE
        activitygameview_empty.visibility = View.GONE
        if (page == "1") {
            findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)?.finishRefresh()
            if (isSuccess) {
                curPage = page.toInt()
                bean?.apply {
                    if (data == null || data?.isEmpty() == true) {
                        gamesAdapter?.setNewData(data)
                        setNoDataView()
                        return
                    }
                    // If the adapter is null the empty view is shown instead.
                    gamesAdapter?.setNewData(data) ?: setNoDataView()
                    return
                }
                setNoDataView()
            } else setNoDataView()
        } else {
            findViewById<SmartRefreshLayout>(R.id.goodplay_video_refresh)?.finishLoadmore()
            // A failed later page leaves curPage unchanged, so the next load-more asks for the
            // same page again. For example, if curPage is 2 and page 3 fails, page 3 is requested
            // again.
            if (isSuccess) {
                curPage = page.toInt()
                bean?.apply {
                    if (data == null || data?.isEmpty() == true) {
                        return
                    }
                    gamesAdapter?.addData(data)
                    return
                }
                // A successful reply with a null bean still shows the empty view.
                setNoDataView()
            }
        }
    }

    /**
     * Marks the type whose code equals codes as selected and remembers its index. For example, if
     * codes is "b" and the types are a, b, c, then oldposition becomes 1.
     */
    override fun showGameType(mGameTypeBean: GameTypeBean?) {
        val datas = mGameTypeBean?.gameType
        LogUtil.d(TAG, "mGameTypeBean?.gameType：${mGameTypeBean?.gameType?.size}")
        if ((mGameTypeBean?.gameType?.size ?: 0) > 0) {
            mGameTypeBean?.gameType!!.forEach {
                if (it.code == codes) {
                    oldposition = mGameTypeBean?.gameType!!.indexOf(it)
                    datas?.get(mGameTypeBean?.gameType!!.indexOf(it))?.isSelect = true
                }
            }
        }
        // An empty code means the first type is selected. Nothing is selected if the type
        // list is empty.
        if (codes == "") {
            datas?.getOrNull(0)?.isSelect = true
        }
        gamesTypeAdapter?.setNewData(mGameTypeBean?.gameType)
        // If no code matched, oldposition keeps its earlier value, 0 at first.
        activitynewgame_libtype_rv.scrollToPosition(oldposition)
    }


    /**
     * Sets the empty image and text, then hides the refresh layout. showGames makes it visible
     * again on the next reply.
     */
    override fun setNoDataView() {
        activitygameview_empty.findViewById<ImageView>(R.id.empty_gamelibimg).background =
            resources.getDrawable(R.mipmap.empty_game)
        activitygameview_empty.findViewById<TextView>(R.id.empty_gamelibtitle).text =
            resources.getString(R.string.game_empty)

        activitynewgamelib_refresh.visibility = View.GONE
        activitygameview_empty.visibility = View.VISIBLE
    }

}
