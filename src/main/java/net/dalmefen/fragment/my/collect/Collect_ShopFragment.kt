/*
 * Shows the user's collected shops as a paged list with pull-to-refresh and load-more, and lets
 * them open a shop or start a connection to it. Loading starts in onViewCreated with a request for
 * page 1. The presenter answers through showGoodList, which ends the loading states and fills the
 * adapter. It also keeps the fragment's page counter, so load-more asks for the page after the
 * last one that returned data. The start button either calls the presenter's connect directly or
 * first shows a verification dialog, depending on LoginManager. The presenter then calls back
 * connectSuccess or showTeenagTip.
 */
package net.dalmefen.fragment.my.collect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_collect_shop.view.*

import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.tennagclose.TennagePasswordCloseActivity
import net.dalmefen.activity.webrtcconnect.startWebRtcConnect
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.PageEntity
import net.dalmefen.fragment.my.MineComEmptyView
import net.dalmefen.fragment.my.MineShopAdapter
import net.dalmefen.fragment.my.ShopCafeEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.initConf
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showTeenageTripDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.decoration.SpacesItemDecorationtwo

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.runOnUiThread

class Collect_ShopFragment : BaseFragment<CollectView, CollectPresenter>(), CollectView {
    /**
     * Page 1 replaces the adapter data and later pages append to it; a result with count 0 clears
     * the list and leaves the page counter unchanged.
     */
    override fun showGoodList(result: PageEntity<List<ShopCafeEntity>>?, page: Int) {
        view?.collect_shop_rv?.unVeil()
        view?.collect_shop_refresh?.finishRefresh()
        view?.collect_shop_refresh?.finishLoadmore()
        result?.run {
            if (this.count == 0) {
                mShopAdapter.setNewData(arrayListOf())
            } else {
                if (page == 1) {
                    mShopAdapter.setNewData(data)
                } else {
                    mShopAdapter.addData(data)
                }
                this@Collect_ShopFragment.page = page
            }
            // Inside run, this.page is the page carried by the result, not the fragment's counter;
            // with totalPage 3 and page 2, load-more stays on, and after page 3 it is turned off.
            view?.collect_shop_refresh?.setEnableLoadmore(totalPage > this.page)
            // Returning here means the load-more disable below runs only when the result is null.
            return
        }
        view?.collect_shop_refresh?.setEnableLoadmore(false)
    }

    override var presenter: CollectPresenter = CollectPresenterImpl()


    override fun connectSuccess(connectUseResult: ConnectUseResult) {
        // Does nothing if the fragment is no longer attached to a context.
        context?.run { startWebRtcConnect(0, connectUseResult) }
    }


    override fun showTeenagTip() {
        context?.run {
            // The first callback opens TennagePasswordCloseActivity and the second does nothing.
            showTeenageTripDialog(this, {
                this@Collect_ShopFragment.startActivity(intentFor<TennagePasswordCloseActivity>())
            }, {})
        }
    }

    companion object {

        @JvmStatic
        fun newInstance() =
                Collect_ShopFragment().apply {
                }
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_collect_shop, container, false)
    }

    /**
     * Lazy, so requireContext is not called until onViewCreated, when the fragment is attached.
     */
    private val emtptyView: MineComEmptyView by lazy {
        MineComEmptyView(requireContext())
    }
    /**
     * Created once per fragment instance, so it outlives any recreation of the view.
     */
    private var mShopAdapter: MineShopAdapter = MineShopAdapter(arrayListOf())
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Refresh always reloads page 1, while load-more asks for page + 1, which only advances
        // after a non-empty response.
        requireView().collect_shop_refresh.let {
            it.initConf(requireContext(), true, autoLoadMore = false, refreshCall = {
                presenter.listGoodsStore(1)
            }, loadmoreCall = {
                presenter.listGoodsStore(page + 1)
            })
        }
        mShopAdapter.setEmptyView(emtptyView)
        mShopAdapter.setOnItemChildClickListener { adapter, childView, position ->
            val entity = adapter.data[position] as ShopCafeEntity
            when (childView.id) {
                R.id.item_mine_shop_root -> {
//跳转进店
                    context?.let {
                        var url =
                                Apis.getHwUrlNew("serachindex")
                        url += entity.id
                        url.startWebActivity(it)
                    }
                }

                R.id.item_mine_shop_start -> {

                    // A needCheckVerified value of 0 skips the check; otherwise an isAuth value of
                    // "0" connects directly and any other value shows the dialog first. A null id
                    // is sent as "".
                    if (LoginManager.needCheckVerified == 0) {

                        presenter.startCafeConnect(entity.id ?: "")
                    } else {
                        if (LoginManager.isAuth() != "0") {
                            showVerifiedDialog(entity.id ?: "")

                        } else {

                            presenter.startCafeConnect(entity.id ?: "")

                        }
                    }
                }
            }
        }
        requireView().collect_shop_rv?.let {
            it.setLayoutManager(LinearLayoutManager(it?.context))
            it.setAdapter(mShopAdapter)
            it.getRecyclerView().addItemDecoration(
                    SpacesItemDecorationtwo(
                            0, it.resources.getDimension(R.dimen.qb_px_10).toInt(),
                            false
                    )
            )
            // Shows ten placeholder rows until showGoodList calls unVeil.
            it.addVeiledItems(10)
            it.veil()
        }
        presenter.listGoodsStore(1)

    }

    /**
     * Number of the last page that returned data; starts at 1.
     */
    private var page: Int = 1
    /**
     * The second and third callbacks both start the connection with the same code, and the first
     * does nothing.
     */
    private fun showVerifiedDialog(code: String) {
        context?.run {
            runOnUiThread {
                requireContext().realNameVerify("connect", {

                }, {
                    presenter.startCafeConnect(code)
                }, {
                    presenter.startCafeConnect(code)
                })
            }
        }

    }


}
