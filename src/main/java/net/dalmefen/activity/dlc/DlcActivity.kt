/*
 * Shows a game's DLC files in a list with pull-to-refresh and load-more, and lets the user toggle
 * collection on each item. onCreate reads the game id, wires the refresh layout and adapter, then
 * requests page 1. The presenter answers through showDLC and showCollect. curPage is shared state:
 * refresh resets it to 1, and it only advances when a later page actually arrives.
 */
package net.dalmefen.activity.dlc

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.fragment_dlc.*
import net.dalmefen.R
import net.dalmefen.base.BaseActivity
import net.dalmefen.fragment.gamedetail.dlc.DLCContract
import net.dalmefen.fragment.gamedetail.dlc.DLCPresenterImpl
import net.dalmefen.fragment.gamedetail.dlc.GameDLCAdapter
import net.dalmefen.fragment.gamedetail.gamemod.GameFile
import net.dalmefen.fragment.gamedetail.gamemod.ModEntrity
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.refreshheader.MyRefreshHeader

class DlcActivity :BaseActivity<DLCContract.DLCView, DLCContract.DLCPresenter>(),DLCContract.DLCView {
    override fun getTopTitle():String{
        return "DLC"
    }
    override var presenter: DLCContract.DLCPresenter = DLCPresenterImpl()
    /**
     * Stays empty when the intent lacks the mGameId extra, and then requests send an empty gameId.
     */
    private var mgameId: String? = ""
    private var curPage = 1
    /**
     * The file type sent with every getGameFile request. Nothing here changes it.
     */
    private var mType = "2"
    private var mGameDLCAdapter: GameDLCAdapter? = null
    private fun getIntentData() {
        if (intent.hasExtra("mGameId")) {
            mgameId = intent.getStringExtra("mGameId")
        }
    }
    private fun initData() {
        presenter.getGameFile(mgameId.orEmpty(), mType, curPage)
    }
    private fun initRecycler() {
        new_dlc_refresh.apply {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener {
                curPage = 1
                presenter.getGameFile(mgameId ?: "", mType, curPage)
                // The indicator is closed after 1500 ms in any case. showDLC may close it sooner
                // when the response arrives.
                new_dlc_refresh?.finishRefresh(1500)
            }
            setOnLoadmoreListener {
                new_dlc_refresh?.finishLoadmore(1500)
                // Asks for curPage + 1 without advancing curPage. showDLC commits the page only
                // when data comes back, so a failed load is retried with the same number.
                presenter.getGameFile(mgameId ?: "", mType, curPage + 1)
            }
        }
        mGameDLCAdapter = GameDLCAdapter(mutableListOf()).apply {
            emptyView = View.inflate(this@DlcActivity,
                net.dalmefen.R.layout.dlc_empty, null)
            setOnItemChildClickListener { adapter, view, position ->
                (adapter.data[position] as GameFile).apply {
                    when(view.id) {
                        net.dalmefen.R.id.dlc_like_rl -> {
                            XrEvent.addEvent("dlc_collection")
                            // The request carries the opposite state: a collected item ("1") sends
                            // "2", and anything else sends "1". The clicked view and position are
                            // passed through so showCollect can update that row.
                            if(isCollection == "1") {
                                presenter.addMyCollection(id ?: "","2",view,position)
                            } else {
                                presenter.addMyCollection(id ?: "","1",view,position)
                            }
                        }
                    }
                }
            }
        }
        new_dlc_rv?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGameDLCAdapter)
            // Placeholder rows stay visible until the first showDLC call unveils the list.
            addVeiledItems(10)
            veil()
        }
    }
    override fun showDLC(modEntrity: ModEntrity?, page: Int, isFlag: Boolean) {
        new_dlc_rv.unVeil()
        // isFlag turns load-more off once the last page is reached or a request fails.
        new_dlc_refresh.setEnableLoadmore(isFlag)
        new_dlc_refresh.finishRefresh()
        new_dlc_refresh.finishLoadmore()
        when (page) {
            // Page 1 replaces the whole list with whatever files were received.
            1 -> mGameDLCAdapter?.setNewData(modEntrity?.gameFile)
            else -> {
                // Later pages are appended only when the response has files. A null entity leaves
                // both the list and curPage unchanged.
                modEntrity?.gameFile?.let {
                    // remember the loaded page so the next load-more asks for the following one
                    curPage = page
                    mGameDLCAdapter?.addData(it)
                }
            }
        }
    }

    override fun showCollect(collection: String, view: View, position: Int) {
        if(collection == "1") {
            showToast("收藏成功")
            // The row's views are updated in place, and the stored item is flagged so that a
            // rebind keeps the collected look.
            view.findViewById<TextView>(R.id.dlc_like_tv)?.text = getString(R.string.collected)
            view.findViewById<RelativeLayout>(R.id.dlc_like_rl)?.background =
                getDrawable(R.drawable.shape_2rectangle_999)
            var item1 = mGameDLCAdapter?.data?.get(position)
            item1?.isCollection = "1"
            mGameDLCAdapter?.data?.set(position,item1)
            mGameDLCAdapter?.notifyItemChanged(position)
        } else {
            showToast("取消收藏")
            view.findViewById<TextView>(R.id.dlc_like_tv)?.text = getString(R.string.collect)
            view.findViewById<RelativeLayout>(R.id.dlc_like_rl)?.background =
                getDrawable(R.drawable.shape_2rectangle_41d058)
            var item1 = mGameDLCAdapter?.data?.get(position)
            item1?.isCollection = "2"
            mGameDLCAdapter?.data?.set(position,item1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_dlc)
        getIntentData()
        initRecycler()
        initData()
    }
}
