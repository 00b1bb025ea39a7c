/*
 * Shows the user's list of UseMonthCpt entries, loaded through the presenter, with a
 * pull-to-refresh, an empty view, an optional advert banner and a broadcast receiver that reloads
 * rows on outside changes. Taps on a row's buttons go to presenter calls (connect, restore,
 * reboot, repair, upgrade check, rename) or open web pages, and the presenter answers through the
 * view callbacks further down to redraw single rows or reload the list. The adapter, the empty
 * view, the rename dialog and the receiver are fields shared by these paths. The set-up order in
 * onViewCreated matters, because the adapter takes the empty view and the RecyclerView takes the
 * adapter.
 */
package net.dalmefen.fragment.mysources

import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.activity.webrtcconnect.startWebRtcConnect
import net.dalmefen.base.BaseFragment
import net.dalmefen.http.Apis
import net.dalmefen.http.XrAdUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.getTAG
import net.dalmefen.utils.handlerAdClick
import net.dalmefen.utils.postEnable
import net.dalmefen.utils.onClick
import net.dalmefen.utils.operatAdver
import net.dalmefen.utils.showFormatDialog
import net.dalmefen.utils.showImageCorner
import net.dalmefen.utils.showaConnectedByotherTerminalDialog
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Acts as its own MVP view, so the presenter's results come back through the override methods
 * below.
 */
class MySourcesFragment : BaseFragment<MySourcesContract.MySourcesView, MySourcesContract.MySourcesPresenter>(),
    MySourcesContract.MySourcesView {
    override var presenter: MySourcesContract.MySourcesPresenter = MySourcesPresenterImpl()
    /**
     * Starts empty, so the adapter shows the empty view until the presenter delivers a list
     * through setsources.
     */
    var sourcesDatas: MutableList<UseMonthCpt> = ArrayList()
    var TAG = "MySourcesFragment"
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mysources, container, false)
    }

    /**
     * Steps run in dependency order: the empty view must exist before initAdapterData assigns it,
     * and the adapter must exist before initView attaches it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initReceiver()
        initNoDataView()
        initAdapterData()
        initView()
        getHpcAd()
        initdata()
    }

    private fun initReceiver() {
        val intentFilter = IntentFilter("changeVM")
        // Any receiver left from an earlier view of this fragment is removed before a new one is
        // made, so one broadcast never reloads the list twice.
        mBroadcaseRedceiver?.let { activity?.unregisterReceiver(it) }
        mBroadcaseRedceiver = MySourcesBroadcaseReceiver()
        // In-app broadcasts only, as Android 14 asks every receiver to say.
        activity?.let { ContextCompat.registerReceiver(it, mBroadcaseRedceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED) }
    }

    private fun initdata() {
        presenter.getUseMonthCpt()
    }

    /**
     * Reloads on every resume, so the list is fresh after returning from the web, connect or renew
     * screens; the first display therefore requests the list twice, once here and once from
     * onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        initdata()
    }

    private fun initAdapterData() {
        mySourcesAdapter = MySourcesAdapter(sourcesDatas).apply {
            emptyView = empty
            setOnItemChildClickListener { adapter, view, postion ->
                postEnable(view)
                // A click that arrives while the list is empty is ignored, so the index lookup
                // below is never run on an empty list.
                if ((adapter.data.size ?: 0) <= 0) {
                    return@setOnItemChildClickListener
                }
                val source = adapter.data[postion] as UseMonthCpt
                when (view.id) {
                    R.id.item_mysources_calliv, R.id.item_mysources_calltv -> {
                        XrEvent.addEvent("mine_Cloudcomputer_VIP_mine_CustomerService")
                        // A row without a service number does nothing instead of dialing an empty
                        // number.
                        callPhone(source.customerServiceNumber ?: return@setOnItemChildClickListener)
                    }
                    R.id.item_mysource_connect -> {
                        XrEvent.addEvent("mine_Cloudcomputer_VIP_connect")
                        // The row position is sent with the request so that the answer
                        // (connectSuccess or connectByOtherTerminal) can refer back to the same
                        // row.
                        presenter.connectUse(source.userCptId.toString(), postion)
                    }
                    R.id.item_mysource_close_rl -> {
                        XrEvent.addEvent("mine_Cloudcomputer_VIP_Reload")
                        context ?: return@setOnItemChildClickListener
                        // The restore request only runs after the user confirms the dialog; a
                        // missing cptId is sent as an empty string.
                        showFormatDialog(context!!) {
                            presenter.restoreVm(source.cptId ?: "", postion)
                        }
                    }
                    R.id.item_mysource_again -> {
                        XrEvent.addEvent("mine_Cloudcomputer_VIP_Reboot")
                        presenter.rebootSource(source.cptId.toString(), source.zoneId ?: "", postion)
                    }
                    R.id.item_mysource_buy, R.id.item_mysource_overbuy -> {
                        XrEvent.addEvent("mine_Cloudcomputer_VIP_Renew") // 点击续费
                        activity?.let {
                            // The renew page URL is the configured base plus the row ids, e.g.
                            // mirrorId 7 and userCptId 42 append "&mirrorId=7&userCptId=42".
                            startActivity(AnkoInternals.createIntent(
                                it, WebActivity::class.java, arrayOf(
                                    "action" to "url",
                                    "weburl" to Apis.getHwUrlNew("hostrenewNavigation0") + "&mirrorId=${source.mirrorId}" + "&userCptId=${source.userCptId}"
                                )
                            ))
                        }
                    }
                    R.id.item_mysource_repair -> { // 一键修复
                        XrEvent.addEvent("mine_Cloudcomputer_VIP_repair")
                        val userCptId = source.userCptId ?: return@setOnItemChildClickListener
                        presenter ?: return@setOnItemChildClickListener
                        // Passes false here; the repair started from the "connected by another
                        // terminal" dialog passes true.
                        presenter.repairHost(userCptId, postion, false)
                    }
                    R.id.item_mysource_update -> {
                        presenter ?: return@setOnItemChildClickListener
                        presenter.cptUpCheck(source.userCptId)
                    }
                    R.id.item_mysource_rename -> {
                        XrEvent.addEvent("mine_Cloudcomputer_VIP_name")
                        showrenameDialog(source, postion)
                    }
                }
            }
        }
    }

    /**
     * Wires the list to the adapter and sets up the refresh header, footer and drag behaviour.
     */
    private fun initView() {
        val mysourcesRl = requireView().findViewById<RecyclerView>(R.id.mysources_rl)
        mysourcesRl.layoutManager = LinearLayoutManager(mysourcesRl.context)
        mysourcesRl.adapter = mySourcesAdapter
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.mysource_refresh)
        val refreashHeader = MyRefreshHeader(refresh.context)
        refreashHeader.setPrimaryColors(refreashHeader.resources.getColor(R.color.white))
        refreashHeader.setLoaingColor(R.color.green_39db2b)
        refresh.setRefreshHeader(refreashHeader)
        //刷新加载事件
        val footer = ClassicsFooter(refresh.context)
        footer.setPrimaryColor(footer.resources.getColor(R.color.comm_bg_black))
        refresh.setRefreshFooter(footer)
        refresh.setEnableRefresh(true)
        // The header always closes 2000 ms after the pull, whatever the request does, and the list
        // reloads only when checkToken passes.
        refresh.setOnRefreshListener {
            requireView().findViewById<SmartRefreshLayout>(R.id.mysource_refresh)
                .finishRefresh(2000)
            if (checkToken()) presenter?.getUseMonthCpt()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefresh)?.setHeaderHeight(25f)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefresh)?.setHeaderTriggerRate(1f)
        refresh.setDragRate(1f)
        refresh.setHeaderMaxDragRate(2f)
        refresh.setEnableFooterTranslationContent(false)
    }

    /**
     * Loads the server-given empty-state picture into the empty view made by initNoDataView, then
     * replaces the adapter's rows with the new list.
     */
    override fun setsources(listres: UseMountBean) {
        activity?.let {
            Glide.with(it).load(listres.haveNoCptPic).into(empty!!.findViewById<ImageView>(R.id.error_bg))
        }
        mySourcesAdapter?.setNewData(listres.list)
    }

    /**
     * 重命名
     */
    private fun showrenameDialog(source: UseMonthCpt, postion: Int) {
        if (context != null) {
            // Any dialog left open is closed first, so only one rename dialog shows at a time.
            if (renamedialog != null) renamedialog!!.dismiss()
            val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
            val newName = source.machineName?:""
            var name = newName
            val view = View.inflate(builder.context, R.layout.dialog_mysource_rename, null)
            view.findViewById<EditText>(R.id.renmae_mysource).run {
                // The field starts with the current machine name, or empty when there is none.
                setText(Editable.Factory.getInstance().newEditable(newName))
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Kept in step with every edit, so the confirm button sends the text as it
                        // is at the moment of the tap.
                        name = s.toString()
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }

                })
            }
            view.findViewById<View>(R.id.rename_cancel).onClick {
                renamedialog?.dismiss()
            }
            view.findViewById<View>(R.id.rename_sure).onClick {
                presenter?.updateCptName(source.cptId, name, postion)
            }
            builder.setView(view)
            builder.setCancelable(true)
            renamedialog = builder.create()
            renamedialog?.window?.run {
                setWindowAnimations(R.style.Dialog_anim)
                // On API 28 and above the dialog window may draw into the short-edge display
                // cutout area.
                if (Build.VERSION.SDK_INT >= 28) {
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }

        }
        renamedialog?.show()
    }

    /**
     * Passes the connection fields from the presenter's result on to the WebRTC connect screen.
     */
    override fun connectSuccess(encry: ConnectUseResult) {
        context?.let { context ->
            context.startWebRtcConnect(
                0, 0, encry.cptId, encry.userCptId,
                encry.md5Token, encry.ice_stun, encry.ice_turnPassword, encry.ice_turnUrl, encry.ice_turnUsername, encry.codePattern, encry.gateway
            )
        }
    }

    /**
     * Nothing is shown unless message, context and userCptId are all present; confirming runs a
     * repair with the flag set to true for the same row.
     */
    override fun connectByOtherTerminal(message: String?, userCptId: String?, position: Int) {
        message ?: return
        context ?: return
        userCptId ?: return
        showaConnectedByotherTerminalDialog(context!!, message, {
            presenter.repairHost(userCptId, position, true)
        })
    }

    /**
     * 修复结果显示
     */
    override fun repair(state: String) {
        // Only the state "1" counts as success; every other value, empty included, shows the
        // failure toast.
        if (state == "1") {
            showToast("修复成功")
        } else {
            showToast("修复失败")
        }
    }

    override fun deleteSource(position: Int) {
        mySourcesAdapter?.remove(position)
    }

    /**
     * The statuses "5" and "2" are written into the row in place and only that row is redrawn; any
     * other status reloads the whole list instead.
     */
    override fun updateFormatState(repairState: String, position: Int) {
        if (mySourcesAdapter?.data?.size!! <= 0) {
            return
        }
        val um = mySourcesAdapter?.data!![position]!!
        if (repairState == "5") {
            um.status = repairState
            mySourcesAdapter?.setData(position, um)
            mySourcesAdapter?.notifyItemChanged(position)
        } else if (repairState == "2") {
            um.status = repairState
            mySourcesAdapter?.setData(position, um)
            mySourcesAdapter?.notifyItemChanged(position)
        } else {
            presenter.getUseMonthCpt()
        }
    }

    /**
     * Swaps in the fresh entry for one row without reloading the rest of the list.
     */
    override fun refreshItemData(position: Int, useMonthCpt: UseMonthCpt) {
        mySourcesAdapter?.data?.set(position, useMonthCpt)
        mySourcesAdapter?.notifyItemChanged(position)
    }

    /**
     * Reloads only the renamed row by its position, then closes the rename dialog.
     */
    override fun renameDialogSuccess(position: Int) {
        if (mySourcesAdapter?.data?.size!! <= 0) {
            return
        }
        presenter.getUseMonthCpt(position)
        renamedialog?.dismiss()
    }

    /**
     * The id is appended directly to the upgrade URL; a null id appends nothing.
     */
    override fun updateMySource(userCptId: String?) {
        context?.let {
            startWebActivity(Apis.getHwUrlNew("cloudupgrade") + (userCptId ?: ""), it)
        }
    }

    /**
     * Pairs with the registration in initReceiver, so broadcasts stop reaching this fragment once
     * it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.unregisterReceiver(mBroadcaseRedceiver)
    }

    private var renamedialog: Dialog? = null
    var empty: View? = null
    private var mySourcesAdapter: MySourcesAdapter? = null
    var mBroadcaseRedceiver: MySourcesBroadcaseReceiver? = null

    /**
     * ACTION_DIAL opens the dialer with the number filled in, without placing the call; e.g. "123"
     * becomes "tel:123".
     */
    fun callPhone(phoneNnm: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val uri = Uri.parse("tel:$phoneNnm")
        intent.data = uri
        activity?.startActivity(intent)
    }

    /**
     * Inflated without a parent, because the adapter shows it as its empty view; its button opens
     * the purchase page.
     */
    private fun initNoDataView() {
        val emptyDiskbinding = View.inflate(activity, R.layout.disk_error, null)
        emptyDiskbinding.findViewById<View>(R.id.error_tv).onClick {
            XrEvent.addEvent("mine_Cloudcomputer_VIP_GoBuy")
            sendUmengEvent("using","using_click","using_to_connect")
            emptyDiskbinding.context?.let {
                startWebActivity(Apis.getHwUrlNew("payareaTabindex3"), it)
            }
        }
        empty = emptyDiskbinding
    }

    /**
     * Handles "changeVM" broadcasts; the three extras are checked independently, so a single
     * intent can trigger more than one reload.
     */
    inner class MySourcesBroadcaseReceiver(): BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Each row whose cptId equals the "cptId" extra is reloaded on its own.
            if (intent.hasExtra("cptId")) {
                mySourcesAdapter?.data?.forEachIndexed { index, connectHostBeanNew ->
                    if (connectHostBeanNew.cptId?.equals(intent.getStringExtra("cptId")) == true) {
                        presenter.getUseMonthCpt(index)
                    }
                }
            }
            // Here the "message" extra holds the cptId to match, and a reboot toast shows only
            // when "restarttype" is "1".
            if (intent.hasExtra("restarttype")) {
                mySourcesAdapter?.data?.forEachIndexed { index, connectHostBeanNew ->
                    if (connectHostBeanNew.cptId?.equals(intent.getStringExtra("message")) == true) {
                        presenter.getUseMonthCpt(index)
                        if (intent.getStringExtra("restarttype") == "1") {
                            showToast(R.string.reboot_success)
                        }
                    }
                }
            }
            // A config change shows the given text, then reloads the whole list.
            if (intent.hasExtra("upConfig")) {
                showToast(intent.getStringExtra("upConfig").toString())
                presenter.getUseMonthCpt()
            }
        }

    }

    /**
     * Fills the advert slot for location "1" after layout; with no advert loaded, the container is
     * left untouched.
     */
    private fun getHpcAd() { //        4：广告内容关闭      5：广告内容点击
        val xrAd = XrAdUtil.loadAd("1")
        xrAd?.run {
            requireView().findViewById<RelativeLayout>(R.id.source_express_container)?.post {
                // An advert is shown only when adverisshow is "1"; with any other value its
                // container is hidden.
                if (adverisshow == "1") {
                    requireView().findViewById<RelativeLayout>(R.id.source_express_container)?.apply {
                        visibility = View.VISIBLE
                    }
                    // The close button is shown for "1" and hidden for "0"; any other value leaves
                    // it as the layout sets it.
                    if (adverallowclose == "1") {
                        requireView().findViewById<ImageView>(R.id.ad_source_close)?.visibility = View.VISIBLE
                    } else if (adverallowclose == "0") {
                        requireView().findViewById<ImageView>(R.id.ad_source_close)?.visibility = View.GONE
                    }
                    requireView().findViewById<RelativeLayout>(R.id.source_express_container)?.onClick {
                        context?.operatAdver("5", "", id.toString(), "")
                        context?.let { it1 -> handlerAdClick(it1, advertype, xrAd) }
                    }
                    requireView().findViewById<ImageView>(R.id.ad_source_close)?.onClick {
                        requireView().findViewById<RelativeLayout>(R.id.source_express_container).visibility = View.GONE
                        context?.operatAdver("4", "", id.toString(), "")
                    }
                    context?.let {
                        requireView().findViewById<ImageView>(R.id.ad_source_content).showImageCorner(it, adverlocationpictureurl)
                    }
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.source_express_container)?.apply {
                        visibility = View.GONE
                    }
                }
            }
        }
        // Logs the picture URL, or null when no advert was loaded.
        LogUtil.i(getTAG(), "xrAd:" + xrAd?.adverlocationpictureurl)
    }

    /**
     * Takes no arguments, so the fragment needs nothing passed in a Bundle.
     */
    companion object {
        @JvmStatic
        fun newInstance(): MySourcesFragment {
            return MySourcesFragment()
        }
    }
}
