/*
 * Shows a ranking screen as a lazily loaded fragment that builds its views and requests data only
 * once its view exists and it is visible to the user. The presenter calls back into setDataView or
 * setNoDataView, which switch between the refreshable list and an empty view. The list adapter
 * carries an inflated header whose horizontal list shows the top section, so the header has to be
 * built before the list. isInit and isLoad gate loading, and both are reset when the view is
 * destroyed.
 */
package net.dalmefen.fragment.newrank

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import net.dalmefen.R
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.base.BaseFragment
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.startPage
import net.dalmefen.view.decoration.HorSpacingItemDecoration
import net.dalmefen.view.homeview.Rankview0Adapter
import net.dalmefen.view.refreshheader.MyRefreshHeader

class NewRankFragment : BaseFragment<NewRankContract.NewRankView, NewRankContract.NewRankPresenter>(),
        NewRankContract.NewRankView {

    override var presenter: NewRankContract.NewRankPresenter = NewRankPresenterImpl()
    private var mNewRankAdapter: NewRankAdapter? = null
    /**
     * Set only after data reaches setDataView, so a no-data result leaves it false and the next
     * visibility change loads again, rebuilding the views.
     */
    protected var isLoad = false

    companion object {

        @JvmStatic
        fun newInstance() = NewRankFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Marks the view as created; isCanLoadData does nothing until this is true.
        isInit = true
        return inflater.inflate(R.layout.fragment_newrank, container, false)
    }

    private var TAG = "NewRankFragment"

    private var mMainActivity: MainActivity? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The host must be a MainActivity, because any other activity makes this cast throw.
        mMainActivity=getActivity() as MainActivity
    }

    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
        // Refetches when the network comes back, but only while the fragment is visible to the
        // user.
        if (isEnable&&userVisibleHint) {
            initData()
        }
    }

    protected var isInit = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting both flags makes the next created view go through the full lazy load again.
        isInit = false
        isLoad = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCanLoadData()
    }

    private fun initData() {
        presenter?.charts()
    }

    private var headerView: View? = null
    private var rankviewTopRecycler: RecyclerView? = null
    /**
     * Inflates the header and sets up its horizontal list; lazyLoad calls this before initView,
     * which attaches headerView to the list adapter.
     */
    private fun initHeardView() {
        headerView = View.inflate(context, R.layout.view_rankview_0, null)
        rankviewTopRecycler = headerView?.findViewById(R.id.rankview_top_recycler)

        rankAdapter = Rankview0Adapter(ArrayList())
        rankAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as ContentBeanX
            // A tap on an item's rootview logs an event keyed by the item id and opens its jump
            // link, and skips navigation when the item has no link.
            when (view.getId()) {
                R.id.rootview -> {
                    XrEvent.addEvent("ranklist_" + data.id)
                    val jumpLinkVo = data.jumpLinkVo
                    if (jumpLinkVo != null)
                    context?.startPage(jumpLinkVo)
                }
            }
        }
        rankviewTopRecycler?.run {
            val mLayoutManager = LinearLayoutManager(context)
            mLayoutManager.orientation = RecyclerView.HORIZONTAL
            layoutManager = mLayoutManager
            // The spacing falls back to 0 when no context is available.
            addItemDecoration(HorSpacingItemDecoration(context?.resources?.getDimension(R.dimen.qb_px_10)?.toInt()
                    ?: 0, 0,false))

            adapter = rankAdapter
        }
    }

    private var rankAdapter: Rankview0Adapter? = null
    override fun setDataView(rankBean: RankBean) {
        isLoad = true
        // Shows the list and hides the empty view. MainActivity's network error bar still appears
        // when offline, since the presenter also passes the stored copy here.
        view!!.findViewById<SmartRefreshLayout>(R.id.newrank_refresh).visibility=View.VISIBLE
        view!!.findViewById<View>(R.id.rankview_empty).visibility=View.GONE
        if (isNetAvaiable()){
            mMainActivity?.showNetWorkerror(false)
        }else{
            mMainActivity?.showNetWorkerror(true)
        }
        // models fill the vertical list and top.contentBeans fill the header's horizontal list; a
        // null top passes null to the header adapter.
        mNewRankAdapter?.setNewData(rankBean.models)
        rankAdapter?.setNewData(rankBean.top?.contentBeans)

    }

    private fun initView() {

        view!!.findViewById<SmartRefreshLayout>(R.id.newrank_refresh).run {
            setEnableRefresh(true)
            setEnableLoadmore(false)
            setRefreshFooter(ClassicsFooter(context))
            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener {
                // finishRefresh(2000) ends the refresh animation after a fixed 2000 ms delay,
                // whenever the request itself finishes.
                finishRefresh(2000)
                initData()
            }
        }
        mNewRankAdapter = NewRankAdapter(ArrayList())
        mNewRankAdapter?.setOnItemChildClickListener{adapter,view,position ->

        }
        mNewRankAdapter?.addHeaderView(headerView)



        view!!.findViewById<RecyclerView>(R.id.newrank_recycler)?.run {
            layoutManager = LinearLayoutManager(context)
            // Checking the count stops repeated initView calls on the same RecyclerView from
            // stacking spacing decorations.
            if (itemDecorationCount == 0) {
                addItemDecoration(HorSpacingItemDecoration(context?.resources?.getDimension(R.dimen.qb_px_28)?.toInt()
                        ?: 0, context?.resources?.getDimension(R.dimen.qb_px_10)?.toInt() ?: 0,true))
            }
            adapter = mNewRankAdapter
        }
    }

    override fun setNoDataView() {
        view!!.findViewById<SmartRefreshLayout>(R.id.newrank_refresh).visibility=View.GONE
        view!!.findViewById<View>(R.id.rankview_empty).visibility=View.VISIBLE
        if (isNetAvaiable()){
           // The try-again text appears only when the network is up; offline, only the empty view
           // shows.
           view!!.findViewById<TextView>(R.id.hometryagapin).visibility=View.VISIBLE
        }else{
            view!!.findViewById<TextView>(R.id.hometryagapin).visibility=View.GONE
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each visibility change retries the lazy load, and the flags turn it into a no-op once
        // data has loaded.
        isCanLoadData()

    }

    /**
     * Loads only when the view exists, the fragment is visible and no data has arrived yet. For
     * example, visible with isLoad=false runs lazyLoad, while visible with isLoad=true does
     * nothing.
     */
    private fun isCanLoadData() {
        if (!isInit) {
            return
        }
        if (userVisibleHint && !isLoad) {
            lazyLoad()
        }
    }

    /**
     * The order matters: the header must exist before initView adds it, and the list must be set
     * up before data is requested.
     */
    protected fun lazyLoad() {
        if (isInit) {
            initHeardView()
            initView()
            initData()
        }
    }


}
