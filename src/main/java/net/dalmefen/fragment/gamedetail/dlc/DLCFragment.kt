/*
 * Shows a paged, refreshable list of one game's files and lets the user toggle each item's
 * collection flag. setGameId must be called before the view is created, because onViewCreated
 * builds the list and immediately requests page 1 with mgameId. Every request goes through the
 * presenter, which calls back showDLC with the page it asked for and showCollect with the flag it
 * sent. Those callbacks update the adapter rows and curPage, so load-more always asks for the page
 * after curPage.
 */
package net.dalmefen.fragment.gamedetail.dlc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView

import kotlin.jvm.JvmStatic

import net.dalmefen.R
import net.dalmefen.base.BaseFragment
import net.dalmefen.fragment.gamedetail.gamemod.GameFile
import net.dalmefen.fragment.gamedetail.gamemod.ModEntrity
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * A simple [Fragment] subclass.
 * Use the [DLCFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DLCFragment: BaseFragment<DLCContract.DLCView, DLCContract.DLCPresenter>(), DLCContract.DLCView {

    override var presenter: DLCContract.DLCPresenter = DLCPresenterImpl()
    private var mGameDLCAdapter: GameDLCAdapter? = null
    /**
     * Page last confirmed by showDLC. It is reset to 1 by a pull-to-refresh and raised only when a
     * later page arrives with data.
     */
    private var curPage: Int = 1
    /**
     * Type value sent with every getGameFile request; nothing here changes it.
     */
    private var mType: String = "2"

    /**
     * Read by initData during onViewCreated, so setGameId has to run before then.
     */
    private var mgameId: String = ""

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dlc, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initRecycler must run first so that mGameDLCAdapter exists before any showDLC callback
        // arrives.
        initRecycler()
        initData()
    }

    fun setGameId(gameId :String) {
        mgameId = gameId
    }

    private fun initData() {
        presenter.getGameFile(mgameId, mType, curPage)
    }


    /**
     * Called only after the server accepts a change. collection is the flag that was requested,
     * not one read from the response. view is the clicked like area, so its label and background
     * are updated directly. The item's isCollection is kept in step so a later rebind shows the
     * same state. For example, clicking an item whose flag is "2" sends "1", and success lands in
     * this branch and sets the flag to "1".
     */
    override fun showCollect(collection: String, view: View, position: Int) {
        if(collection.equals("1")) {
            showToast("收藏成功")
            view.findViewById<TextView>(R.id.dlc_like_tv)?.text = getString(R.string.collected)
            view.findViewById<RelativeLayout>(R.id.dlc_like_rl)?.background = this.context?.getDrawable(R.drawable.shape_2rectangle_999)
            mGameDLCAdapter?.data?.get(position)?.isCollection = "1"
            mGameDLCAdapter?.data?.set(position, mGameDLCAdapter?.data?.get(position)!!)
            mGameDLCAdapter?.notifyItemChanged(position)
        } else {
            showToast("取消收藏")
            view.findViewById<TextView>(R.id.dlc_like_tv)?.text = getString(R.string.collect)
            view.findViewById<RelativeLayout>(R.id.dlc_like_rl)?.background = this.context?.getDrawable(R.drawable.shape_2rectangle_41d058)
            mGameDLCAdapter?.data?.get(position)?.isCollection = "2"
            mGameDLCAdapter?.data?.set(position, mGameDLCAdapter?.data?.get(position)!!)
        }
    }

    private fun initRecycler() {
        // Pull-to-refresh reloads from page 1. Load-more requests curPage + 1 and leaves curPage
        // unchanged until showDLC confirms that page.
        view!!.findViewById<SmartRefreshLayout>(R.id.new_dlc_refresh).apply {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener {
                curPage = 1
                presenter.getGameFile(mgameId, mType, curPage)
                view!!.findViewById<SmartRefreshLayout>(R.id.new_dlc_refresh)?.finishRefresh(1500)
            }
            setOnLoadmoreListener {
                view!!.findViewById<SmartRefreshLayout>(R.id.new_dlc_refresh)?.finishLoadmore(1500)
                presenter.getGameFile(mgameId, mType, curPage + 1)
            }
        }

        // The list starts empty, so the dlc_empty layout is shown until data is set.
        var dlcList = ArrayList<GameFile>()
        mGameDLCAdapter = GameDLCAdapter(dlcList)
        mGameDLCAdapter?.setEmptyView(View.inflate(context, R.layout.dlc_empty, null))
        // Only clicks on dlc_like_rl reach this listener, because GameDLCAdapter.convert registers
        // only that view. The request sends the opposite flag: "1" becomes "2", and any other
        // value becomes "1".
        mGameDLCAdapter?.setOnItemChildClickListener { adapter, view, position ->
            var moreItem = adapter.data[position] as GameFile
            if (view.id == R.id.dlc_like_rl) {
                XrEvent.addEvent("dlc_collection")
                // Toggle the collection state of the clicked item
                if(moreItem.isCollection.equals("1")) {
                    presenter.addMyCollection(moreItem.id ?: "", "2", view, position)
                } else {
                    presenter.addMyCollection(moreItem.id ?: "", "1", view, position)
                }
            }
        }


        // Ten veiled placeholder rows stay visible until the first showDLC call unveils the list.
        view!!.findViewById<VeilRecyclerFrameView>(R.id.new_dlc_rv)?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGameDLCAdapter)
            addVeiledItems(10)
            veil()
        }
    }

    /**
     * Runs for both success and failure. On failure it receives null and hasMore false, which
     * turns off load-more and ends both refresh indicators.
     */
    override fun showDLC(it: ModEntrity?, page: Int, hasMore: Boolean) {
        view!!.findViewById<VeilRecyclerFrameView>(R.id.new_dlc_rv).unVeil()
        view!!.findViewById<SmartRefreshLayout>(R.id.new_dlc_refresh).setEnableLoadmore(hasMore)
        view!!.findViewById<SmartRefreshLayout>(R.id.new_dlc_refresh).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.new_dlc_refresh).finishLoadmore()

        // Page 1 replaces the whole list. Later pages are appended and advance curPage. For
        // example, load-more from curPage 2 requests page 3, and only a non-null result sets
        // curPage to 3.
        when (page) {
            1 -> mGameDLCAdapter?.setNewData(it?.gameFile)
            else -> it?.gameFile?.let { it1 ->
                mGameDLCAdapter?.addData(it1)
                curPage = page
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
                DLCFragment()
    }
}
