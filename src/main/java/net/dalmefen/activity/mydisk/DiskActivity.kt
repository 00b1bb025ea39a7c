/*
 * Lists the user's cloud disks in a pull-to-refresh list and turns taps on each row's buttons into
 * presenter requests or web pages. onCreate builds the empty-state view, the refresh layout and
 * the adapter once, and onResume asks the presenter for the disk list each time the screen
 * returns. The presenter answers through the DiskView callbacks, which either replace the
 * adapter's whole data set or patch one row by its position. The rename dialog is kept in a field
 * so that a later success callback can close it.
 */
package net.dalmefen.activity.mydisk

import android.app.AlertDialog
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import net.dalmefen.R
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.Apis
import net.dalmefen.utils.onClick
import net.dalmefen.utils.postEnable
import net.dalmefen.utils.showContentDialog
import net.dalmefen.utils.showDiskMountDialog
import net.dalmefen.utils.showDiskUnMountDialog
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.XrEvent
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.startActivity

class DiskActivity : BaseActivity<DiskView, DiskPresenter>(), DiskView {
    private val TAG = "DiskFragment"
    /**
     * The presenter is created here, while the activity is constructed, so it exists before
     * onResume calls initData.
     */
    override var presenter: DiskPresenter = DisPresenterImpl()

    override fun getTopTitle(): String  = getString(R.string.mydisk)

    /**
     * Stays null until initNoDataView runs in onCreate. It only becomes visible once
     * showNewDiskList hands it to the adapter as the empty view.
     */
    var empty: View? = null
    /**
     * This single adapter is the shared list state. Every callback that takes a position indexes
     * its data, so the position must still be valid when the presenter answers.
     */
    private val mDiskNewAdapter: DiskNewAdapter = DiskNewAdapter(arrayListOf())
    override var showTopBar = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_disk)
        initNoDataView()
        initRecyclerview()
        // Opens the purchase web page. The URL is the base URL for "payareaTabindex2" with
        // "&appsource=mine_clouddisk_purchase" appended.
        findViewById<TextView>(R.id.tryagapin).onClick {
            XrEvent.addEvent("mine_HardDisk_buy")
            (Apis.getHwUrlNew("payareaTabindex2") + "&appsource=mine_clouddisk_purchase").startWebActivity(this@DiskActivity)

        }
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, the list is reloaded after the user returns from any
        // WebActivity opened by this screen.
        initData()
    }

    private fun initNoDataView(){
        // Inflated without a parent and never added to the activity layout. The adapter shows it
        // only when its data is empty.
        val view = View.inflate(this, R.layout.disk_error, null)
        view.findViewById<TextView>(R.id.error_tv)?.text = view.resources.getString(R.string.disk_empty_button)
        view.findViewById<TextView>(R.id.disk_error_conetnt)?.text = view.resources.getString(R.string.disk_error_disconetnt)
        view.findViewById<View>(R.id.error_tv).onClick {
            XrEvent.addEvent("home_using_ToConnect")
            sendUmengEvent("using","using_click","using_to_connect")
            // The page is opened only if the view still has a context.
            view.context?.let {
                (Apis.getHwUrlNew("payareaTabindex2") + "&appsource=mine_clouddisk_purchase").startWebActivity(it)
            }
        }
        empty = view
    }
    private fun initData() {
        presenter.listDisk440()
    }

    override fun showDiskList(list: List<DiskEntity>?) {
        val mJiaXShixRecyclerView =
            findViewById<SmartRefreshLayout>(R.id.diskrefresh)
        // Ends the refresh animation started by a pull. When the list is empty, only the
        // subnodataview overlay is shown and the adapter keeps its old rows.
        mJiaXShixRecyclerView?.finishRefresh()
        if (list == null || list.isEmpty()) {
            findViewById<View>(R.id.subnodataview).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.subnodataview).visibility = View.GONE
            mDiskNewAdapter.setNewData(list)
        }
    }





    override fun diskSyncSuccess(position: Int, entity: DiskEntity) {
        // Only size and usesize are copied into the existing row. The row is redrawn even if the
        // item is null, and an out-of-range position throws.
        val item = mDiskNewAdapter.data[position]
        item?.let {
            item.size = entity.size
            item.usesize = entity.usesize
        }
        mDiskNewAdapter.notifyItemChanged(position)
    }

    override fun showNewDiskList(diskResult: DiskResult) {
        empty?.let { empty ->
            empty.findViewById<ImageView>(R.id.error_bg)?.let {
                it.showImage(this@DiskActivity, diskResult.haveNoDiskPic)
            }
        }
        mDiskNewAdapter.emptyView = empty
        mDiskNewAdapter.setNewData(diskResult.list)
        hideProgressDialog()
    }

    private fun initRecyclerview() {
        val mJiaXShixRecyclerView =
            findViewById<SmartRefreshLayout>(R.id.diskrefresh)
        mJiaXShixRecyclerView.setEnableRefresh(true)
        mJiaXShixRecyclerView.setEnableAutoLoadmore(false)
        mJiaXShixRecyclerView.setRefreshHeader(MyRefreshHeader(mJiaXShixRecyclerView.context))
        mJiaXShixRecyclerView.setOnRefreshListener {
            // Stops the refresh animation after at most 2000 ms, even if the presenter never
            // answers. showDiskList may stop it sooner.
            mJiaXShixRecyclerView.finishRefresh(2000)
            presenter.listDisk440()
        }
        mDiskNewAdapter.setOnItemChildClickListener { adapter, view, position ->
            view.postEnable()
            // Each child view shares one listener, and the view id chooses the action.
            val item = adapter.data[position] as DiskEntity
            when(view.id) {
                R.id.item_detail_rent_buyagain,R.id.item_rent_buyagain,R.id.item_buyagain,R.id.item_detail_buyagain -> {
                    XrEvent.addEvent("mine_HardDisk_Renew")
                    // Renew uses type=0 and expansion below uses type=1. For diskid "d1", the URL
                    // ends in "&type=0&diskid=d1", and the row's entity is passed along too.
                    startActivity<WebActivity>(
                            "action" to "url",
                            "weburl" to Apis.getHwUrlNew("diskrenewNavigation0") + "&type=0&diskid=" + item.diskid,
                            "type" to "rebuy",
                            "diskEntity" to item
                    )
                }

                R.id.item_detail_expansion,R.id.item_expansion -> {
                    XrEvent.addEvent("mine_HardDisk_Expansion")
                    startActivity<WebActivity>(
                            "action" to "url",
                        "weburl" to Apis.getHwUrlNew("diskrenewNavigation0") + "&type=1&diskid=" + item.diskid,
                            "type" to "dilatation",
                            "diskEntity" to item
                    )
                }

                R.id.item_detail_mount,R.id.item_detail_hire_mount,R.id.item_mount,R.id.item_hire_mount -> {
                    XrEvent.addEvent("mine_HardDisk_use")
                    // Only asks for the list of hosts. The actual mount happens in showAttachCpt
                    // after the user picks one. A null diskid is sent as an empty string.
                    presenter.listAttachCpt(item.diskid ?: "", item.zoneid)
                }
                R.id.item_detail_uninstall,R.id.item_detail_hire_uninstall,R.id.item_uninstall,R.id.item_hire_uninstall -> {
                    XrEvent.addEvent("mine_HardDisk_Uninstall")
                    // The detach request is sent only after the user confirms in the dialog.
                    showDiskUnMountDialog(this@DiskActivity){
                        presenter.detachCpt(item.diskid, item.mountoncptid)
                    }
                }
                R.id.item_top_ref, R.id.item_detail_ref -> {//刷新，
                    XrEvent.addEvent("mine_HardDisk_Refresh")
                    // The position is passed along so that diskSyncSuccess can patch this same
                    // row.
                    presenter.synchronizeDiskUse(position,item.diskid)
                }

                R.id.item_detail_hire_repair,R.id.item_detail_repair,R.id.item_hire_repair,R.id.item_repair -> {
                    XrEvent.addEvent("mine_HardDisk_repair")
                    // Nothing happens when the disk has no diskid.
                    item.diskid?.let {
                        presenter.repairDisk(it,position)
                    }
                }
                R.id.item_hire_buyagain,R.id.item_detail_hire_buyagain -> {
                    XrEvent.addEvent("mine_HardDisk_LeaseRenewal")
                    // Unlike the other web actions, this one builds the URL from rentcode and
                    // hwOrderId and sends no diskEntity extra.
                    startActivity<WebActivity>(
                        "action" to "url",
                        "weburl" to Apis.getHwUrlNew("diskRenew") + "&code=" + item.rentcode + "&orderId=" + item.hwOrderId
                    )
                }
                R.id.item_disk_rename,R.id.item_detail_disk_rename -> {
                    XrEvent.addEvent("mine_HardDisk_name")
                    showrenameDialog(item,position)
                }

            }
        }

        val list = findViewById<RecyclerView>(
            R.id.diskrecyclerview
        )
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = mDiskNewAdapter
    }

    override fun showAttachCpt(diskId: String,cptList:List<DiskAttachCptEntity>){
        // With hosts available, the user's chosen cptId is passed to attachCpt for this diskId.
        // With none, only a toast is shown.
        if (cptList.isNotEmpty()){
            //显示挂载主机列表
            showDiskMountDialog(this@DiskActivity,cptList){cptId->
                this@DiskActivity.presenter.attachCpt(diskId,cptId)
            }
        }else{
            val string = resources.getString(R.string.havenocanmoutedpc)
            this@DiskActivity.showToast(string)
        }

    }
    /**
     *  修改云盘名称的弹窗
     */

    private var renamedialog: Dialog? = null

    private fun showrenameDialog(cpt: DiskEntity, position: Int) {
        // Dismisses any earlier rename dialog so that only one is open at a time.
        if (renamedialog != null) renamedialog?.dismiss()
        val builder = AlertDialog.Builder(this, R.style.MyCommonDialog)
        // Starts as the current name, or an empty string if there is none. The TextWatcher keeps
        // it in step with every edit.
        var rename: String = cpt.diskname ?: ""
        val dialog_view = View.inflate(builder.context, R.layout.dialog_mysource_rename, null)
        val remanemysource = dialog_view.findViewById<EditText>(R.id.renmae_mysource)
        remanemysource.setText(Editable.Factory.getInstance().newEditable(rename))
        remanemysource.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                rename = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        dialog_view.findViewById<View>(R.id.rename_cancel).onClick { renamedialog?.dismiss() }
        // Confirming does not close the dialog. It closes in renameDialogSuccess, and nothing is
        // sent if diskid is null.
        dialog_view.findViewById<View>(R.id.rename_sure).onClick { cpt.diskid?.apply {
            presenter.renameDisk(this, rename,position)
        } }
        builder.setView(dialog_view)
        builder.setCancelable(true)
        renamedialog = builder.create()
        renamedialog?.window?.apply {
            setWindowAnimations(R.style.Dialog_anim)
            // Display-cutout modes exist only from API 28 (P), so the check avoids setting the
            // mode on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        renamedialog?.show()
    }


    override fun renameDialogSuccess(position: Int) {
        // When the adapter holds no rows, this returns early and leaves the rename dialog open.
        if (mDiskNewAdapter.data.size <= 0) return
        // Reloads the list with the renamed row's position and then closes the dialog.
        presenter.listDisk440(position)
        renamedialog?.dismiss()
    }




    override fun showWaringDilaog(message: String?) {
        // A null message is shown as empty text.
        showContentDialog(this@DiskActivity, message ?: "")
    }

    override fun refreshItemData(position: Int, diskBean: DiskEntity) {
        // Replaces the whole entity at this position, unlike diskSyncSuccess, which copies only
        // the two size fields.
        this@DiskActivity.mDiskNewAdapter.data[position] = diskBean
        this@DiskActivity.mDiskNewAdapter.notifyItemChanged(position)
    }



}
