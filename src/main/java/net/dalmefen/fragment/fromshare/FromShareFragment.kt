/*
 * Shows a refreshable list of shared computers and turns taps on each row into presenter calls.
 * onViewCreated builds the empty view first, then the adapter that takes it, then the RecyclerView
 * and SmartRefreshLayout that use the adapter, and only then asks the presenter for the list. The
 * presenter answers through the view methods: setsources fills the list, connectSuccess opens the
 * WebRTC connection, and repair, updateRepairState and connectByOtherTerminal report repair
 * results. Broadcast events reload the list or start a pull-to-refresh.
 */
package net.dalmefen.fragment.fromshare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.webrtcconnect.isWebrtcConecting
import net.dalmefen.activity.webrtcconnect.recoverRtcConnecting
import net.dalmefen.activity.webrtcconnect.startWebRtcConnect
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseFragment
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.postEnable
import net.dalmefen.utils.realNameVerify
import net.dalmefen.utils.showaConnectedByotherTerminalDialog
import net.dalmefen.utils.startUserCenter
import net.dalmefen.view.refreshheader.MyRefreshHeader

/**
 * 来自于共享的 电脑/手机
 */
class FromShareFragment : BaseFragment<FromShareContract.FromShareView,FromShareContract.FromSharePresenter>(),
    FromShareContract.FromShareView{
    private val TAG = "FromShareFragment"

    companion object {
        @JvmStatic
        fun newInstance(): FromShareFragment {
            return FromShareFragment()
        }
    }

    override var presenter: FromShareContract.FromSharePresenter=
        FromSharePresenterImpl()
    var fromShareAdapter: FromShareAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_myshare, container, false)

    /**
     * The order of the init calls matters: the adapter reads empty, and initView hands
     * fromShareAdapter to the RecyclerView, so neither may be null when it is used.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initNoDataView()
        initAdapterData()
        initView()
        initdata()
    }

    private fun initdata() {

        presenter.listShareCpt()
    }

    /**
     * The list the adapter is first built with; setsources later hands the adapter the presenter's
     * list instead.
     */
    var sharecomputerList:MutableList<ShareBean> = arrayListOf()
    var empty:View?= null
    private fun initAdapterData() {
        fromShareAdapter= FromShareAdapter(sharecomputerList).apply {
            setEmptyView(empty)
            setOnItemChildClickListener { adapter, view, position ->
                view.postEnable()
                // Skips the click when the adapter holds no rows, so that data[position] is not
                // read from an empty list.
                if (adapter.data.size <= 0) return@setOnItemChildClickListener
                (adapter.data[position] as ShareBean).let {
                    when(view.id){
                        R.id.item_fromshareconnecttv ->{
                            XrEvent.addEvent("Mine_MyComputer_Fromsharing_link")
                            // If a WebRTC connection is already under way, it is resumed rather
                            // than a second one being started.
                            if(!isWebrtcConecting()){
                                checkRealNameConnect(it.userCptId,position)
                            }else{
                               context?.let { ctx -> recoverRtcConnecting(ctx) }
                            }
                        }
                        R.id.item_fromshareusing_close ->{
                            XrEvent.addEvent("Mine_MyComputer_Fromsharing_disconnect")
                            presenter?.removeUserConnectCpt(it.userCptId ?: "", LoginManager.companyid)
                        }
                        R.id.item_fromshareuser_rl->{
                            XrEvent.addEvent("Mine_MyComputer_Fromsharing_viewsharer")
                            if (checkToken()) {
                                it.shareConfig?.userCompanyId?.let { companyId ->
                                    context?.let { it1 -> it1.startUserCenter(companyId) }
                                }
                            }
                        }
                        R.id.item_fromshareusing_repair ->{
                            // A repair is only sent while the row's repairState is "1". The
                            // position goes along so that updateRepairState can redraw that row,
                            // and false marks a repair started from the row rather than from the
                            // other-terminal dialog.
                            if(it.repairState == "1"){
                                XrEvent.addEvent("Mine_MyComputer_Fromsharing_repair")
                                it.userCptId?.let { id ->
                                    presenter.repairHost(id,position,false)
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Connects straight away when needCheckVerified is 0 or isAuth() returns "0". Otherwise
     * realNameVerify runs first, and both of its trailing callbacks call connectUse with the same
     * id and position, while the first callback does nothing.
     */
    private fun checkRealNameConnect(userCptId: String?, position: Int) {
        if(LoginManager.needCheckVerified == 0 || LoginManager.isAuth() == "0")
            presenter?.connectUse(userCptId, position)
        else {
            context?.let {
                realNameVerify(it, "connect", {}, {
                    //是从共享连接
                    presenter?.connectUse(userCptId, position)
                }) {
                    //是从共享连接
                    presenter?.connectUse(userCptId, position)
                }
            }
        }

    }


    /**
     * Only state "1" counts as success; any other value, including an empty one, shows the failure
     * toast.
     */
    override fun repair(state: String) {
        if(state == "1"){
            showToast("修复成功")
        }else{
            showToast("修复失败")
        }
    }

    /**
     * The catch covers a position that no longer exists after the list was replaced; the row is
     * then simply not updated and the error is logged.
     */
    override fun updateRepairState(position: Int, repairState: String) {
        try {
            fromShareAdapter?.data?.get(position)?.repairState = repairState
            fromShareAdapter?.notifyItemChanged(position)
        }catch (e: Exception){
            LogUtil.e(TAG,e.message,e)
        }
    }

    override fun connectSuccess(encry: ConnectUseResult) {
        context?.let { it.startWebRtcConnect(0, encry) }
    }

    /**
     * The dialog only appears when the message and userCptId are non-null and the fragment has a
     * context. Confirming it calls repairHost with true, unlike the row's repair button.
     */
    override fun connectByOtherTerminal(message: String?,userCptId:String?,position: Int) {
       if(message!=null) context?.let { ctx -> userCptId?.let{ id-> showaConnectedByotherTerminalDialog(ctx,message,{
           presenter.repairHost(id,position,true)
       }, {}) } }
    }


    /**
     * Makes the empty view visible, since it was hidden when inflated, and then gives the adapter
     * the new list.
     */
    override fun setsources(it: UseShareBean) {
        empty?.visibility = View.VISIBLE
        fromShareAdapter?.setNewData(it.list)
    }


    override fun onEvent(event: Event) {
        super.onEvent(event)
        // A source disconnect reloads the list directly, while EVENT_USINGREFRESH runs the
        // pull-to-refresh animation, whose listener does the reload.
        when (event.eventType) {
            EventType.EVENT_SOURCEDISCONNECT -> {
                presenter.listShareCpt()
            }
            EventType.EVENT_USINGREFRESH -> {
                requireView().findViewById<SmartRefreshLayout>(R.id.fromshare_refresh)?.autoRefresh()
            }
        }
    }


    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.fromshare_rv).apply {
            layoutManager =LinearLayoutManager(context)
            adapter = fromShareAdapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.fromshare_refresh)?.apply {
            //定制下拉刷新头
            setRefreshHeader (MyRefreshHeader (context).apply {
                setPrimaryColors(ContextCompat.getColor(context,R.color.white))
                setLoaingColor(R.color.green_39db2b)
            })
            //定制底部加载
            setRefreshFooter(ClassicsFooter(context).apply {
                setPrimaryColor(ContextCompat.getColor(context,R.color.comm_bg_black))
            })
            //不支持上拉加载
            setEnableRefresh(true)
            // Pull-to-refresh stays on and load-more is off, so the footer set above does not take
            // part.
            setEnableLoadmore(false)
            //refresh事件监听
            setOnRefreshListener(OnRefreshListener {
                // The refresh indicator is closed after 2000 ms whether or not the request has
                // returned, and the reload is only sent when checkToken() passes.
                requireView().findViewById<SmartRefreshLayout>(R.id.fromshare_refresh)?.finishRefresh(2000)
                if(checkToken()) presenter?.listShareCpt()
            })
        }
    }


    private fun initNoDataView() {
        // Inflated without a parent so the adapter can attach it. The secondary text is hidden,
        // and the whole view stays hidden until setsources first runs.
        empty = View.inflate(context,R.layout.include_new_error_view,null)
        empty?.let {
            it.findViewById<TextView>(R.id.include_new_error_event).visibility = View.GONE
            it.visibility = View.GONE
        }
    }

}
