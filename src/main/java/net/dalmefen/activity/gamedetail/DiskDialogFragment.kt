/*
 * Presents the disk exchange dialog, with a paged list of disk goods taken from diskBean, a tip
 * line, a notice link and a consent checkbox. The adapter callback stores the chosen disk and
 * switches the start button text according to whether that disk is in use. Loading more asks the
 * presenter for the next page, and connectData either appends the returned goods or stops
 * auto-loading. Starting the exchange requires the checkbox; the chosen disk then goes to
 * disklistener and the dialog closes.
 */
package net.dalmefen.activity.gamedetail

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.dalmefen.R
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.onClick
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

class DiskDialogFragment(val pagesize: String,
    val gameId: String,
    val clickType:String,
    val diskBean: DiskAccountBean,
    var disklistener: OnExDiskEventListener?=null):BaseGameDialogFragment() {

    override var title: String = "兑换硬盘"
    private var selectYdnFunDisk:YdnFunGoodsBean? = null
    private var diskAdapter:DiskAdapter? = null
    /**
     * Last page that returned goods. It only advances in connectData, so a request that brings
     * back no goods does not move it.
     */
    private var page = 1
    override fun onCreateChildView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.fragment_exchange_disk, null)
    }

    override fun onChildViewCreated(view: View) {
        //刷新加载只上拉,如若有分页
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.exchangedisk_refresh)
        refresh.setEnableRefresh(false)
        refresh.setEnableAutoLoadmore(true)
        refresh.setRefreshHeader(MyRefreshHeader(refresh.context))
        refresh.setOnLoadmoreListener {
            // Requests page+1 without advancing page; for example, page 1 requests "2".
            // connectData increments page once goods arrive.
            presenter.findGameDescribeDickAndAccount("${page+1}",pagesize,gameId, clickType)
        }
        requireView().findViewById<TextView>(R.id.exchangedisk_tip).setText(diskBean?.tip ?: getString(R.string.exchangedisktip))
        diskAdapter = DiskAdapter(diskBean.ydnFunGoods ?: mutableListOf()){
            selectYdnFunDisk = it
            // Passes true when the selected disk has status "2", meaning it is already in use.
            changeStartBtnText(selectYdnFunDisk?.status == "2")
        }
        diskAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as YdnFunGoodsBean
            when (view.id) {
                R.id.item_exdisk_detail_btn -> {
                    context?.let {
                        // Nothing opens when there is no context or the item has no detail URL.
                        item?.goodsdetailUrl?.let {url->
                            url.startWebActivity(it)
                        }
                    }
                }
            }
        }
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.exchangedisklist).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = diskAdapter
        }

        requireView().findViewById<TextView>(R.id.exchangedisk_protocol).onClick {
            context?.let {
                diskBean.exchangenotice?.let {url->
                    url.startWebActivity(it)
                }
            }
        }
    }

    override fun onStartExchanget() {
        //兑换硬盘
        requireView().findViewById<CheckBox>(R.id.exchangedisk_readck).let {
            // Without consent the dialog stays open and no listener is called.
            if(!it.isChecked){
                context?.let {
                    CusToast.show(it, "请勾选并同意“兑换须知”")
                }
                return
            }
        }

        // selectYdnFunDisk stays null until the adapter reports a selection, for example when the
        // list is empty.
        disklistener?.onConnectWithDiskClick(selectYdnFunDisk)
        dismiss()
    }

    override fun onStartJustConnect() {
        // Unlike the exchange path, this does not dismiss the dialog.
        disklistener?.onJustConnectClick()
    }

    override fun connectData(result : DiskAccountBean?,type:String) {
        super.connectData(result, type)
        // The load-more footer is finished first, so it stops on every response, including a null
        // one.
        requireView().findViewById<SmartRefreshLayout>(R.id.exchangedisk_refresh).finishLoadmore()
        result?.run {
            requireView().findViewById<TextView>(R.id.exchangedisk_tip).setText(tip ?: getString(R.string.exchangedisktip))
            //更新数据
            if(!ydnFunGoods.isNullOrEmpty()){
                // Only a non-empty page advances the counter, and its goods are appended after the
                // rows already shown.
                page+=1
                //追加数据
                diskAdapter?.addData(ydnFunGoods!!)
            }else{
                //停止加载
                requireView().findViewById<SmartRefreshLayout>(R.id.exchangedisk_refresh).setEnableAutoLoadmore(false)
            }
        }?:let {
            // A null result also turns auto-loading off.
            requireView().findViewById<SmartRefreshLayout>(R.id.exchangedisk_refresh).setEnableAutoLoadmore(false)
        }
    }
}
