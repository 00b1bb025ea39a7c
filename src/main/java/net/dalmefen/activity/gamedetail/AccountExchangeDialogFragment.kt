/*
 * Shows the exchangeable accounts of a DiskAccountBean in a dialog, lets the user pick one and
 * passes the pick to OnExAccountEventListener. The first page comes from accountBean. Load-more
 * asks the presenter for page + 1, and connectData appends returned items and advances page, or
 * turns auto load-more off on a null or empty result. AccountAdapter's callback stores the pick
 * and updates the start button, and onStartExchanget hands the pick on only after the notice
 * checkbox is ticked.
 */
package net.dalmefen.activity.gamedetail

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import net.dalmefen.R
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

class AccountExchangeDialogFragment(
    val pagesize: String, val gameId: String, val clickType: String, val accountBean: DiskAccountBean,
    var exAccountEventListener: OnExAccountEventListener? = null
) : BaseGameDialogFragment() {

    private var accountAdapter: AccountAdapter? = null

    private var selectYdnFunDisk: YdnFunGoodsBean? = null
    override var title: String = "兑换账号"

    /**
     * Last page loaded. It starts at 1 because accountBean already holds the first page.
     */
    private var page = 1

    override fun onCreateChildView(inflater: LayoutInflater): View = inflater.inflate(R.layout.fragment_exchange_account, null)

    override fun onChildViewCreated(view: View) {
        this.view!!.findViewById<SmartRefreshLayout?>(R.id.exaccount_refresh)?.apply {
            setEnableRefresh(false)
            setEnableAutoLoadmore(true)
            setRefreshHeader(MyRefreshHeader(context))
            setOnLoadmoreListener {
                // Asks for page + 1 without advancing page; after the first load it requests "2",
                // and page becomes 2 only when connectData gets items back.
                presenter.findGameDescribeDickAndAccount((page + 1).toString(), pagesize, gameId, clickType)
            }
        }

        accountAdapter = AccountAdapter(accountBean.ydnFunGoods
                ?: mutableListOf()) {
            // This also runs on each bind of the selected row, so the start button text tracks
            // whether the current pick has status "2".
            selectYdnFunDisk = it
            changeStartBtnText(selectYdnFunDisk?.status == "2")
        }.apply {
            setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.data[position] as YdnFunGoodsBean
                when (view.id) {
                    R.id.item_exaccount_detail_btn -> {
                        context?.let { item.goodsdetailUrl?.startWebActivity(it) }
                    }
                }
            }
        }
        this.view!!.findViewById<RecyclerView>(R.id.exaccountlist).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = accountAdapter
        }
        this.view!!.findViewById<TextView>(R.id.exaccount_tipmore).onClick {
            context?.let { accountBean.rentresource?.let { it1 -> it1.startWebActivity(it) } }
        }
        this.view!!.findViewById<TextView>(R.id.exaccount_selfaccount_login).onClick {
            dismiss()
            exAccountEventListener?.onSelfLoginClick()
        }
        this.view!!.findViewById<TextView>(R.id.exaccount_protocol).onClick {
            context?.let { accountBean.exchangenotice?.let { it1 -> it1.startWebActivity(it) } }
        }
    }

    override fun onStartExchanget() {
        // Without the ticked checkbox only a toast appears; with no pick the dialog still closes
        // but the listener is not called.
        if (!view!!.findViewById<CheckBox>(R.id.exaccount_readck).isChecked) {
            context?.let { CusToast.show(it, "请勾选并同意“兑换须知”") }
            return
        }
        selectYdnFunDisk?.let { exAccountEventListener?.onConnectWithAccount(it) }
        dismiss()
    }

    override fun onStartJustConnect() {
        exAccountEventListener?.onJustConnect()
    }

    override fun connectData(result: DiskAccountBean?, type: String) {
        super.connectData(result, type)
        // The load-more spinner ends before the result is checked, so it also stops on null and
        // empty results.
        view!!.findViewById<SmartRefreshLayout?>(R.id.exaccount_refresh)?.finishLoadmore()
        result?.let { it ->
            if (it.ydnFunGoods != null && it.ydnFunGoods!!.isNotEmpty()) {
                page++
                accountAdapter?.let { ad -> ad.addData(it.ydnFunGoods!!) }
            } else {
                view!!.findViewById<SmartRefreshLayout?>(R.id.exaccount_refresh)?.setEnableAutoLoadmore(false)
            }
        } ?: view!!.findViewById<SmartRefreshLayout?>(R.id.exaccount_refresh)?.setEnableAutoLoadmore(false)
    }
}
