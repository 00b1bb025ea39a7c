/*
 * Shows a paged, pull-to-refresh list of game experience entries that loads only once the fragment
 * first becomes visible. setUserVisibleHint triggers lazyLoad, which builds the refresh layout and
 * the veiled list and asks the presenter for curPage. The answer comes back through
 * showExperience, which unveils the list, records the page and either replaces or appends rows.
 * curPage changes only on refresh or when a reply arrives, so load-more always asks for the page
 * after the last one shown.
 */
package net.dalmefen.fragment.gameexperience

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView

import kotlin.jvm.JvmStatic

import net.dalmefen.R
import net.dalmefen.base.BaseFragment
import net.dalmefen.utils.showGameDetail
import net.dalmefen.view.refreshheader.MyRefreshHeader

class GameExperienceFragment : BaseFragment<GameExperienceContract.GameExperienceView, GameExperienceContract.GameExperiencePresenter>(), GameExperienceContract.GameExperienceView {
    override var presenter: GameExperienceContract.GameExperiencePresenter = GameExperiencePresenterImpl()
    /**
     * Guards lazyLoad so setup runs once per created view; it is reset in onDestroyView so a
     * recreated view is set up again.
     */
    protected var isLoad = false
    var mGameExperienceAdapter: GameExperienceAdapter? = null
    /**
     * Page of the last reply shown, starting at 1.
     */
    var curPage = 1

    companion object {
        @JvmStatic
        fun newInstance() = GameExperienceFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gameecperience, container, false)
    }

    /**
     * Reloads the current page when the network comes back while the fragment is visible to the
     * user.
     */
    override fun onNetwokChange(isEnable: Boolean) {
        super.onNetwokChange(isEnable)
        if (isEnable && userVisibleHint) {
            initData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoad = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !isLoad) {
            isLoad = true
            lazyLoad()
        }
    }

    /**
     * initRecycler must run first, since showExperience relies on the adapter and layouts it
     * creates.
     */
    protected fun lazyLoad() {
        initRecycler()
        initData()
    }

    private fun initData() {
        presenter.homePageGames(curPage)
    }

    private fun initRecycler() {
        // view!! throws if the fragment view does not exist yet, so this setup needs onCreateView
        // to have run.
        view!!.findViewById<SmartRefreshLayout>(R.id.gameexperience_refresh).apply {
            setEnableRefresh(true)
            setEnableLoadmore(true)
            setRefreshFooter(ClassicsFooter(context))

            setRefreshHeader(MyRefreshHeader(context))
            setOnRefreshListener {
                curPage = 1
                presenter.homePageGames(curPage)
                // Closes the refresh animation after 1500 ms whether or not the reply has arrived;
                // showExperience also closes it when the reply comes.
                view!!.findViewById<SmartRefreshLayout>(R.id.gameexperience_refresh)?.finishRefresh(1500)

            }

            setOnLoadmoreListener {
                view!!.findViewById<SmartRefreshLayout>(R.id.gameexperience_refresh)?.finishLoadmore(1500)
                // curPage is not advanced here; showExperience sets it from the reply, so from
                // curPage 2 this asks for page 3.
                presenter.homePageGames(curPage+1)

            }
        }
        mGameExperienceAdapter = GameExperienceAdapter(arrayListOf())
        mGameExperienceAdapter?.apply {

            setOnItemChildClickListener { adapter, view, position ->
                val gameFileBean = adapter.data[position] as GameFileBean
                when (view.id) {
                    R.id.item_gameexperience_root->{
                        context?.showGameDetail(gameFileBean.isydn, isydnNew = gameFileBean.isydnNew, gameId = gameFileBean?.gameid, gameName = gameFileBean.gamename)
                    }
                }
            }
        }
        view!!.findViewById<VeilRecyclerFrameView>(R.id.gameexperience_rv)?.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(mGameExperienceAdapter)
            // Shows 10 placeholder rows, veiled until the first showExperience call unveils them.
            addVeiledItems(10)
            veil()
        }
    }

    override fun showExperience(experienceBean: ExperienceBean?,page: Int, hasMore: Boolean) {
        view!!.findViewById<VeilRecyclerFrameView>(R.id.gameexperience_rv).unVeil()
        curPage = page
        // Load-more stays available only while the presenter reports more pages.
        view!!.findViewById<SmartRefreshLayout>(R.id.gameexperience_refresh).setEnableLoadmore(hasMore)
        view!!.findViewById<SmartRefreshLayout>(R.id.gameexperience_refresh).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.gameexperience_refresh).finishLoadmore()
        // Page 1, from the first load or a refresh, replaces all rows; any later page is appended
        // to what is already shown.
        if(page ==1) {
            mGameExperienceAdapter?.setNewData(experienceBean?.gameFile)
        } else if(page != 1) {
            experienceBean?.gameFile?.let { mGameExperienceAdapter?.addData(it) }
        } else {
            mGameExperienceAdapter?.setNewData(experienceBean?.gameFile)
        }
    }



}
