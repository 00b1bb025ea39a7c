/*
 * Shows a pull-to-refresh screen with up to four image cards and a hot-topic tag view, both filled
 * by presenter callbacks after initData requests them. mstrategyList is shared state:
 * showstrategyIntroduce replaces it, and each card's click handler reads one index of it to open a
 * web page or an app link. Pulling down or calling startRefresh runs initData again, so both lists
 * are requested anew.
 */
package net.dalmefen.fragment.communtystrategy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.fragment_newstrategy.*

import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.base.BaseFragment
import net.dalmefen.utils.onClick
import net.dalmefen.utils.openSchemeUrl
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

class CommuntystrategyFragment : BaseFragment<CommuntystrategyContract.CommuntystrategyView, CommuntystrategyContract.CommuntystrategyPresenter>(),CommuntystrategyContract.CommuntystrategyView {
    override var presenter: CommuntystrategyContract.CommuntystrategyPresenter =CommuntystrategyPresenterImpl()
    /**
     * Holds the last non-null topic list passed to showcommTag.
     */
    private var mhotTopicListBeans: List<HotTopicListBean> ?= ArrayList()
    /**
     * Holds the most recent non-empty strategy list. Card clicks index into it, so its order must
     * match the order in which the cards were filled.
     */
    private var mstrategyList: MutableList<StrategyBean> ?= ArrayList()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_newstrategy,container,false)
    }
    companion object {
        @JvmStatic
        fun newInstance() = CommuntystrategyFragment()
    }

    /**
     * Synthetic view properties resolve through the fragment's view, which exists from here on, so
     * all view setup runs here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.initView()
        this.initData()
        onViewClick()
    }
    private fun onViewClick(){
        // Card n (1 to 4) opens item n-1 of mstrategyList, and nothing happens while the list is
        // null.
        cv_stratey_bg1.onClick {
            mstrategyList?.get(0)?.let { startWeb(it) }
        }
        cv_stratey_bg2.onClick {
            mstrategyList?.get(1)?.let { startWeb(it) }
        }
        cv_stratey_bg3.onClick {
            mstrategyList?.get(2)?.let { startWeb(it) }
        }
        cv_stratey_bg4.onClick {
            mstrategyList?.get(3)?.let { startWeb(it) }
        }
    }
    /**
     * Routes by jumptype: 1 opens jumpurl in the web activity, 2 opens jumpclientandroidbuttonurl
     * as a scheme link after the prefix check, and any other value does nothing. A null link in
     * either case is skipped.
     */
    private fun startWeb(entity:StrategyBean){
        entity?.let {
            when(it.jumptype){
                1->{
                    it.jumpurl?.startWebActivity(requireContext())
                }
                2->{
                    try {
                        // Only the app's own scheme links are opened
                        val url = it.jumpclientandroidbuttonurl
                        if (url != null && url.startsWith("xry://vendor.example")) {
                            url.openSchemeUrl(requireContext())
                        } else {
                        }
                    }catch (e:Exception){
                    }
                }
                else->{
                }
            }
        }
    }
    private fun initView() {
        rfh_stratey.let {
            it.setEnableRefresh(true)
            it.setEnableLoadmore(false)
            it.setRefreshFooter(ClassicsFooter(it.context))
            it.setRefreshHeader(MyRefreshHeader(it.context))
            // finishRefresh(2000) closes the header after a fixed delay rather than when the
            // responses arrive. initData then reissues both requests.
            it.setOnRefreshListener{ _ ->
                it.finishRefresh(2000)
                initData()
            }
        }
    }

    /**
     * Starts both requests together. They answer independently, so either callback may run first.
     * "2" goes out as the topic request's position parameter.
     */
    fun initData() {
        presenter.strategyIntroduce()
        presenter.interestedTopic("2")
    }

    /**
     * A null list, which the presenter sends on an error or an empty reply, leaves both the stored
     * list and the tag view unchanged.
     */
    override fun showcommTag(hotTopicListBeans: List<HotTopicListBean>?) {
        hotTopicListBeans?.let {
            this.mhotTopicListBeans = it
            dhtv_stratey_hottag?.initData(it)
        }
    }
    /**
     * A null or empty list keeps the earlier cards and mstrategyList. Otherwise the first
     * min(size, 4) cards show the matching images and the rest are hidden. For example, a list of
     * 2 fills cards 1 and 2 and hides cards 3 and 4.
     */
    override fun showstrategyIntroduce(strategyList: List<StrategyBean>?) {
        if (strategyList != null && strategyList.size>0) {
            mstrategyList?.clear()
            mstrategyList?.addAll(strategyList)
            // Sizes 1 to 3 have their own branches. With four or more items all four cards show
            // the first four images, while mstrategyList holds every item.
            when(strategyList.size){
                0->{
                    cv_stratey_bg1?.visibility=View.GONE
                    cv_stratey_bg2?.visibility=View.GONE
                    cv_stratey_bg3?.visibility=View.GONE
                    cv_stratey_bg4?.visibility=View.GONE
                }
                1->{
                    // Images load only while a context is attached, but the visibility changes
                    // below apply either way.
                    context?.let { it1 -> iv_stratey_bg1?.showImage(it1, strategyList[0].strategyImg) }
                    cv_stratey_bg1?.visibility=View.VISIBLE
                    cv_stratey_bg2?.visibility=View.GONE
                    cv_stratey_bg3?.visibility=View.GONE
                    cv_stratey_bg4?.visibility=View.GONE
                }
                2->{
                    context?.let { it1 -> iv_stratey_bg1?.showImage(it1, strategyList[0].strategyImg) }
                    context?.let { it1 -> iv_stratey_bg2?.showImage(it1, strategyList[1].strategyImg) }
                    cv_stratey_bg1?.visibility=View.VISIBLE
                    cv_stratey_bg2?.visibility=View.VISIBLE
                    cv_stratey_bg3?.visibility=View.GONE
                    cv_stratey_bg4?.visibility=View.GONE
                }
                3->{
                    context?.let { it1 -> iv_stratey_bg1?.showImage(it1, strategyList[0].strategyImg) }
                    context?.let { it1 -> iv_stratey_bg2?.showImage(it1, strategyList[1].strategyImg) }
                    context?.let { it1 -> iv_stratey_bg3?.showImage(it1, strategyList[2].strategyImg) }

                    cv_stratey_bg1?.visibility=View.VISIBLE
                    cv_stratey_bg2?.visibility=View.VISIBLE
                    cv_stratey_bg3?.visibility=View.VISIBLE
                    cv_stratey_bg4?.visibility=View.GONE
                }
                else->{
                    context?.let { it1 -> iv_stratey_bg1?.showImage(it1, strategyList[0].strategyImg) }
                    context?.let { it1 -> iv_stratey_bg2?.showImage(it1, strategyList[1].strategyImg) }
                    context?.let { it1 -> iv_stratey_bg3?.showImage(it1, strategyList[2].strategyImg) }
                    context?.let { it1 -> iv_stratey_bg4?.showImage(it1, strategyList[3].strategyImg) }

                    cv_stratey_bg1?.visibility=View.VISIBLE
                    cv_stratey_bg2?.visibility=View.VISIBLE
                    cv_stratey_bg3?.visibility=View.VISIBLE
                    cv_stratey_bg4?.visibility=View.VISIBLE
                }

            }
        }
    }
    /**
     * autoRefresh shows the header and triggers the listener set in initView, which reloads both
     * lists.
     */
    fun  startRefresh(){
        rfh_stratey?.autoRefresh()
    }
}
