/*
 * Shows a paged list of cafe computers in a refreshable, veiled RecyclerView and sends row button
 * taps to the presenter, which reports back through the HonCafeView callbacks. Pages arrive in
 * showCafeCpts, which replaces the list on page 1, appends later pages and records curPage so that
 * load-more asks for the page after it. Pull-to-refresh, onResume (when a token is set) and
 * onViewCreated all request page 1 or the current page. After each result, a delayed check either
 * shows the empty view or adds one purchase footer. Action results update or remove the row at the
 * adapter position that was tapped.
 */
package net.dalmefen.fragment.honcafe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.webrtcconnect.startWebRtcConnect
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.entity.PageEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showaConnectedByotherTerminalDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

class HonCafeFragment : BaseFragment<HonCafeView, HonCafePresenter>(), HonCafeView {
    private val TAG = "HonCafeFragment"
    companion object {
        @JvmStatic
        fun newInstance() = HonCafeFragment()
    }

    private var emtpyView  : View ? =null


    override var presenter: HonCafePresenter = HonCafePresenterImpl()

    /**
     * Holds the last page number accepted by showCafeCpts, and load-more requests the page after
     * it. It only advances when a non-empty page arrives.
     */
    private var curPage = 1

    private var usadapter = CafeAdapter(arrayListOf())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_hon_cafe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is inflated without a parent and given to the adapter as its empty view. It is
        // also kept in emtpyView so the delayed check in showCafeCpts can toggle its visibility.
        val emptyView = View.inflate(context, R.layout.include_new_error_view, null)
        emtpyView=emptyView
        val openView = emptyView.findViewById<TextView>(R.id.include_new_error_event)
        openView.onClick {
            emptyView.context?.let {
                val link = "${
                    Apis.getHwUrlNew("payarea")
                }&appsource=mine_resource_purchase"
                link.startWebActivity(it)
            }
        }

        usadapter.emptyView = emptyView
        // Each branch passes the adapter position i, so presenter callbacks such as
        // updateRepairState and onDisconnectedMarket act on the same row. The cast assumes that
        // every adapter item is a CafeCptEntity.
        usadapter.setOnItemChildClickListener { adapter, view, i ->
            val item = adapter.data[i] as CafeCptEntity
            when (view.id) {
                R.id.item_cafe_repair -> {
                    presenter.startMarketRepair(item.id,item.computer?.code, i)
                }
                R.id.item_cafe_restart-> {
                    presenter.restartWindow(item.computerId, i)
                }
                R.id.item_cafe_disconnect -> {
                    presenter.startMarketDisconnect(item.id, i)
                }
                R.id.item_cafe_renew -> {
                    context?.let { item.renewUrl.toString().startWebActivity(it) }
                }
                R.id.item_cafe_connect -> {
                    // A connect tap is ignored unless repairState is exactly "1".
                    if(item.repairState=="1"){
                        presenter.startCafeConnect(item.id,item.computer?.code, i)
                    }

                }
            }
        }

        requireView().findViewById<VeilRecyclerFrameView>(R.id.cafe_usinglist).apply {
            setLayoutManager(LinearLayoutManager(this.context))
            setAdapter(usadapter)
            // One placeholder row stays veiled until the first result arrives, and showCafeCpts
            // unveils it.
            addVeiledItems(1)
            veil()
        }


        requireView().findViewById<SmartRefreshLayout>(R.id.cafe_smartrefresh).apply {
            val headerx = MyRefreshHeader(context)
            headerx.setPrimaryColors(
                ContextCompat.getColor(
                    headerx.context,
                    R.color.white
                )
            )
            headerx.setLoaingColor(
                R.color.green_39db2b
            )
            this.setRefreshHeader(headerx)


            this.setRefreshFooter(ClassicsFooter(this.context).apply {
                setPrimaryColor(
                    ContextCompat.getColor(
                        context,
                        R.color.comm_bg_black
                    )
                )
            })

            this.setEnableRefresh(true)
            this.setEnableLoadmore(true)
            this.setOnRefreshListener {
                // curPage is reset here, but showCafeCpts sets it again from the page number that
                // comes back.
                curPage = 1
                presenter.getConnectingList(1)
            }
            // For example, if page 2 was the last one loaded, curPage is 2 and page 3 is
            // requested. curPage is not changed here, so repeated load-mores before a reply ask
            // for the same page.
            this.setOnLoadmoreListener { presenter.getConnectingList(curPage.plus(1)) }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.cafe_smartrefresh)?.setHeaderHeight(25f)
        requireView().findViewById<SmartRefreshLayout>(R.id.cafe_smartrefresh)?.setHeaderTriggerRate(1F)
        requireView().findViewById<SmartRefreshLayout>(R.id.cafe_smartrefresh)?.setDragRate(1F)
        requireView().findViewById<SmartRefreshLayout>(R.id.cafe_smartrefresh)?.setHeaderMaxDragRate(2F)
        requireView().findViewById<SmartRefreshLayout>(R.id.cafe_smartrefresh).setEnableFooterTranslationContent(false)









        val notLoginEvent = requireView().findViewById<TextView>(R.id.include_error_event)
        notLoginEvent.onClick {
            showLoginDialog()
        }

        // On the first view creation curPage is 1. The field outlives the view, though, so a
        // recreated view reloads whatever page was last accepted.
        presenter.getConnectingList(curPage)
    }


    override fun showCafeCpts(cptPage: PageEntity<List<CafeCptEntity>>?) {
        // Both refresh and load-more are finished, and the list is unveiled, whichever one
        // triggered the request. This also happens when the page is null.
        requireView().findViewById<SmartRefreshLayout>(R.id.cafe_smartrefresh)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.cafe_smartrefresh)?.finishLoadmore()
        requireView().findViewById<VeilRecyclerFrameView>(R.id.cafe_usinglist)?.unVeil()



        if (cptPage != null) {
            if (cptPage.data.isEmpty()) {
                // An empty page turns load-more off and leaves curPage unchanged.
                requireView().findViewById<SmartRefreshLayout>(R.id.cafe_smartrefresh)?.setEnableLoadmore(false)


                // An empty later page must not clear the items already shown
                if (cptPage.page == 1) {
                    usadapter.setNewData(cptPage.data)
                }
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.cafe_smartrefresh)?.setEnableLoadmore(true)
                // For example, a non-empty page 3 is appended and curPage becomes 3. Page 1
                // replaces everything shown.
                if (cptPage.page == 1) {
                    usadapter.setNewData(cptPage.data)
                } else {
                    usadapter.addData(cptPage.data)
                }
                curPage = cptPage.page
            }
        }


        // The check runs 100 ms later and returns early if the fragment's view is gone by then.
        // With no data, refresh and load-more are both disabled and the empty view is shown.
        // Otherwise, the footer is added only while footerLayoutCount is 0, so it is never added
        // twice.
        requireView().findViewById<SmartRefreshLayout>(R.id.cafe_smartrefresh)?.postDelayed({
            if (view == null) return@postDelayed
            if (usadapter.data.isEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.cafe_smartrefresh)?.setEnableLoadmore(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.cafe_smartrefresh)?.setEnableRefresh(false)

                emtpyView?.visibility = View.VISIBLE
            } else {

                emtpyView?.visibility = View.GONE
                if (usadapter.footerLayoutCount == 0) {
                    val footer = View.inflate(requireContext(), R.layout.view_using_footer, null)
                    footer.onClick {
                        val link = "${
                            Apis.getHwUrlNew("payarea")
                        }&appsource=mine_resource_add"
                        link.startWebActivity(requireContext())
                    }
                    usadapter.addFooterView(footer)
                }
            }
        }, 100)
    }

    override fun connectSuccess(encry: ConnectUseResult) {
        // The call is skipped when the fragment is no longer attached, so no connection screen
        // starts from a detached fragment.
        if (isAdded) {
            context?.apply {
                startWebRtcConnect(1, encry)
            }
        }
    }

    override fun connectByOtherTerminal(
        message: String?,
        userCptId: String?,
        code: String?,
        position: Int
    ) {
        // Nothing is shown if the message, context or userCptId is null. Confirming the dialog
        // reruns startMarketRepair for the same row with reconnect set to true, and the second
        // callback does nothing.
        if (message != null && context != null && userCptId != null) {
            showaConnectedByotherTerminalDialog(context!!, message, {
                presenter.startMarketRepair(userCptId, code, position, true)
            }, {
            })
        }
    }

    override fun updateRepairState(position: Int, repairState: String) {
        // The position comes from the original tap. If it is out of range, or the item is not a
        // CafeCptEntity, the exception is logged instead of thrown.
        try {
            (usadapter.data[position] as CafeCptEntity).repairState = repairState
            usadapter.notifyItemChanged(position)
        }catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

    override fun onRepair(state: String?) {
        // Only the state "1" gives the first toast. Any other value, including null, gives the
        // second.
        if(state == "1"){
            showToast("修复成功")
        }else{
            showToast("修复失败")
        }
    }

    override fun onDisconnectedMarket(position: Int) {
        // Rows after the removed one shift up by one position.
        usadapter.remove(position)
    }

    override fun onResume() {
        super.onResume()
        // The reload from page 1 happens only when the login token is not blank.
        if(LoginManager.getToken().isNotBlank()){
            curPage = 1
            presenter.getConnectingList(1)
        }
    }
}
