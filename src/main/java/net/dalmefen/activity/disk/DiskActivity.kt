/*
 * Shows the user's disks in a pull-to-refresh list and sends each row button either to the
 * presenter or to a web page. The activity is the DiskView of its presenter: it asks the presenter
 * for data on every resume, on each pull and after a renew page returns RESULT_OK, and the
 * overridden view methods write the results back into the one shared adapter. Some row actions
 * call the presenter at once; others first show a confirm, mount-choice or rename dialog, or open
 * WebActivity with request code 1001. The layout must be set before the empty view and the list
 * are wired, and the empty view must exist before showNewDiskList uses it.
 */
package net.dalmefen.activity.disk

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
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
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.postEnable
import net.dalmefen.utils.showDiskMountDialog
import net.dalmefen.utils.showDiskUnMountDialog
import net.dalmefen.utils.showImage
import net.dalmefen.utils.startWebActivity
import net.dalmefen.view.refreshheader.MyRefreshHeader

import org.jetbrains.anko.startActivityForResult

class DiskActivity : BaseActivity<DiskView, DiskPresenter>(), DiskView {
    private val TAG: String = "DiskActivity"
    /**
     * Created with the activity; the overrides of DiskView below are where its results come back
     * into this screen.
     */
    override var presenter: DiskPresenter = DisPresenterImpl()

    /**
     * Starts with an empty list; setNewData replaces the rows and refreshItemData or
     * diskSyncSuccess patch single rows.
     */
    private var mDiskNewAdapter: DiskNewAdapter = DiskNewAdapter(ArrayList<DiskEntity>())

    override fun getTopTitle(): String {
        return getString(R.string.mydisk)
    }

    /**
     * Chooses a text top menu, so getTopMenuText supplies the label and topMenuTextAction handles
     * the tap.
     */
    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT

    override fun getTopMenuText(): String? {
        return getString(R.string.time_card_buy)
    }

    override fun topMenuTextAction() {
        XrEvent.addEvent("mine_HardDisk_GoBuy")
        // Uses the same page key as the tryagapin button and the empty-view button.
        val url: String? = Apis.getHwUrlNew("payareaTabindex2")
        startWebActivity(url, this)
    }

    /**
     * Built once in initNoDataView, and only attached to the adapter when showNewDiskList runs.
     */
    var empty: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the two init calls, because both look up views in this layout.
        setContentView(R.layout.activity_disk)
        initNoDataView()
        initRecyclerview()

        // The lambda's this is passed as the context for startWebActivity.
        findViewById<TextView>(R.id.tryagapin).onClick {
            XrEvent.addEvent("mine_HardDisk_buy")
            val url: String? = Apis.getHwUrlNew("payareaTabindex2")
            startWebActivity(url, this)

        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads on every return to the foreground, including after the web pages opened from
        // rows.
        initData()

    }

    private fun initNoDataView() {

        // Inflated with no parent; it stays detached until setEmptyView hands it to the adapter.
        val vw = View.inflate(this, R.layout.disk_error, null)

        vw.findViewById<TextView>(R.id.error_tv)?.let {
            it.text = vw.resources.getString(R.string.disk_empty_button)
        }


        // Its label is set just above, and its click opens the purchase page.
        vw.findViewById<TextView>(R.id.error_tv).onClick {

            XrEvent.addEvent("home_using_ToConnect")
            sendUmengEvent("using", "using_click", "using_to_connect")
            vw.let {
                val context = it.context
                // Reads the context from the inflated view, and skips navigation if that context
                // is null.
                if (context != null) {
                    val url: String? = Apis.getHwUrlNew("payareaTabindex2")
                    startWebActivity(url, context)
                }
            }

        }
        empty = vw

    }


    private fun initData() {

        presenter.listDisk440()
    }


    override fun showDiskList(list: MutableList<DiskEntity>?) {
        // Ends the pull animation whether or not any disks came back.
        findViewById<SmartRefreshLayout>(R.id.diskrefresh)?.let {
            it.finishRefresh()
        }
        // On null or zero items only the overlay is shown; the adapter keeps whatever rows it had
        // before.
        if (list == null || list.size == 0) {
            findViewById<View>(R.id.subnodataview).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.subnodataview).visibility = View.GONE
            mDiskNewAdapter.setNewData(list)
        }
    }

    override fun diskSyncSuccess(position: Int, entity: DiskEntity) {
        // Throws if position is outside the current data, so the adapter must not have shrunk
        // since the request was made.
        val item = mDiskNewAdapter.data[position]
        item?.let {
            // Copies only the two usage fields and keeps the rest of the row's state.
            it.size = entity.size
            it.usesize = entity.usesize
        }
        mDiskNewAdapter.notifyItemChanged(position)
    }

    override fun showNewDiskList(diskResult: DiskResult) {
        // The illustration comes from the result, so it is refreshed on each load.
        empty?.let {
            it.findViewById<ImageView>(R.id.error_bg)?.also { view ->
                showImage(view, this, diskResult.haveNoDiskPic)
            }


        }

        // Setting the empty view before the data makes an empty diskResult.list show that view
        // instead of a blank list.
        mDiskNewAdapter.setEmptyView(empty)
        mDiskNewAdapter.setNewData(diskResult.list)
        // Closes the progress dialog only on this path; showDiskList does not close it.
        hideProgressDialog()

    }

    private fun initRecyclerview() {
        val diskRefresh = findViewById<SmartRefreshLayout>(R.id.diskrefresh)
        diskRefresh.run {
            setEnableRefresh(true)
            setEnableAutoLoadmore(false)
            setRefreshHeader(MyRefreshHeader(this.context))
            setOnRefreshListener {
                // finishRefresh(2000) closes the header after two seconds even if no result
                // arrives; showDiskList may close it sooner.
                finishRefresh(2000)
                presenter.listDisk440()
            }
        }

        mDiskNewAdapter.run {
            // Several row and detail layouts share each action, so the IDs are grouped by action
            // rather than by layout.
            setOnItemChildClickListener { adapter, view, position ->

                view.postEnable()
                // The cast assumes every row in this adapter is a DiskEntity.
                val item = adapter.data[position] as DiskEntity
                when (view.id) {
                    R.id.item_mount,
                    R.id.item_hire_mount,
                    R.id.item_detail_mount,
                    R.id.item_detail_hire_mount
                    -> {
                        XrEvent.addEvent("mine_HardDisk_use")
                        // A null diskid is sent as an empty string, and the choice of computers
                        // comes back through showAttachCpt.
                        presenter.listAttachCpt(item.diskid ?: "", item.zoneid)
                    }

                    R.id.item_hire_repair,
                    R.id.item_repair,
                    R.id.item_detail_hire_repair,
                    R.id.item_detail_repair
                    -> {
                        XrEvent.addEvent("mine_HardDisk_repair")
                        // Without a disk id the tap is dropped with no message.
                        val diskId = item.diskid ?: return@setOnItemChildClickListener
                        presenter.repairDisk(diskId, position)
                    }

                    R.id.item_uninstall,
                    R.id.item_hire_uninstall,
                    R.id.item_detail_uninstall,
                    R.id.item_detail_hire_uninstall
                    -> {
                        XrEvent.addEvent("mine_HardDisk_Uninstall")
                        // 判断解绑
                        showDiskUnMountDialog(this@DiskActivity) {
                            // Runs only after the user confirms in the unmount dialog.
                            presenter.detachCpt(item.diskid, item.mountoncptid)
                        }

                    }

                    R.id.item_top_ref,
                    R.id.item_detail_ref
                    -> {
                        XrEvent.addEvent("mine_HardDisk_Refresh")
                        // Passes the row index so that the result can be written back to that same
                        // row.
                        presenter.synchronizeDiskUse(position, item.diskid)

                    }
                    R.id.item_disk_rename,
                    R.id.item_detail_disk_rename -> {
                        XrEvent.addEvent("mine_HardDisk_name")
                        // Passes the row index so that renameDialogSuccess can reload that row.
                        showrenameDialog(item, position)

                    }
                    R.id.item_buyagain,
                    R.id.item_detail_buyagain,
                    R.id.item_detail_rent_buyagain -> {
                        XrEvent.addEvent("mine_HardDisk_Renew")
                        // Request code 1001 makes onActivityResult reload the list when the page
                        // returns RESULT_OK; type=0 and the disk id select a renewal of this disk.
                        startActivityForResult<WebActivity>(1001,
                                "action" to "url",
                                "weburl" to Apis.getHwUrlNew("diskrenewNavigation0") + "&type=0&diskid=" + "${item.diskid}",
                                "type" to "rebuy",
                                "diskEntity" to item
                        )
                    }
                    R.id.item_detail_expansion,
                    R.id.item_expansion -> {
                        XrEvent.addEvent("mine_HardDisk_Expansion")
                        // Same page as renewal, but with type=1 and no disk id in the URL; the
                        // entity still travels as an extra.
                        startActivityForResult<WebActivity>(1001,
                                "action" to "url",
                                "weburl" to Apis.getHwUrlNew("diskrenewNavigation0") + "&type=1",
                                "type" to "dilatation",
                                "diskEntity" to item

                        )
                    }
                    R.id.item_detail_hire_buyagain,
                    R.id.item_hire_buyagain
                    -> {
                        XrEvent.addEvent("mine_HardDisk_LeaseRenewal")
                        // Leased disks use their own page keyed by rentcode and hwOrderId, with no
                        // type or entity extras.
                        startActivityForResult<WebActivity>(1001,
                                "action" to "url",
                                "weburl" to Apis.getHwUrlNew("diskRenew") + "&code=${item.rentcode}&orderId=${item.hwOrderId}"
                        )
                    }
                    else -> {
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.diskrecyclerview).run {
            layoutManager = LinearLayoutManager(this@DiskActivity)
            adapter = mDiskNewAdapter
        }
    }

    override fun showAttachCpt(diskId: String, cptList: List<DiskAttachCptEntity>) {
        // The id picked in the dialog is passed to attachCpt together with the disk id from the
        // request.
        if (cptList.isNotEmpty()) {
            showDiskMountDialog(this, cptList) {
                presenter.attachCpt(diskId, it)
            }
        } else {
            showToast(resources.getString(R.string.havenocanmoutedpc))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> {
                // Only request 1001 with RESULT_OK reloads; a cancelled page leaves the list
                // unchanged.
                if (resultCode == RESULT_OK) {
                    presenter.listDisk440()
                }
            }
        }

    }

    /**
     * Holds at most one rename dialog, so that a new one closes the old one and the success
     * callback can close the open one.
     */
    private var renamedialog: Dialog? = null
    @SuppressLint("SetTextI18n")
    private fun showrenameDialog(cpt: DiskEntity, position: Int) {
        renamedialog?.dismiss()
        val builder = AlertDialog.Builder(this@DiskActivity, R.style.MyCommonDialog)

        // Captured by the click lambda and updated on each keystroke, so Sure sends the text as it
        // stands.
        var rename = cpt.diskname ?: ""
        val vw = View.inflate(builder.context, R.layout.dialog_mysource_rename, null)
        val edit = vw.findViewById<EditText>(R.id.renmae_mysource)
        edit.text = Editable.Factory.getInstance().newEditable(rename)
        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                rename = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })


        vw.findViewById<TextView>(R.id.rename_cancel).onClick {
            renamedialog?.dismiss()
        }


        vw.findViewById<TextView>(R.id.rename_sure).onClick {

            // A null diskid leaves the dialog open and does nothing; the dialog is closed only in
            // renameDialogSuccess.
            cpt.diskid?.let {
                presenter.renameDisk(it, rename, position)
            }
        }

        builder.setView(vw)
        builder.setCancelable(true)
        renamedialog = builder.create()
        renamedialog?.window?.let {
            it.setWindowAnimations(R.style.Dialog_anim)
            // Display-cutout mode exists only from API 28.
            if (Build.VERSION.SDK_INT >= 28) {
                //设置 刘海
                it.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        renamedialog?.show()

    }

    override fun renameDialogSuccess(position: Int) {
        // With no rows it returns early, and the rename dialog stays open.
        if (mDiskNewAdapter.data.size <= 0) {
            return
        }
        // Reloads with the row index instead of refreshing the whole list.
        presenter.listDisk440(position)
        renamedialog?.dismiss()
    }

    override fun refreshItemData(position: Int, diskBean: DiskEntity) {
        // Replaces the whole entity, whereas diskSyncSuccess copies only its size fields.
        mDiskNewAdapter.data[position] = diskBean
        mDiskNewAdapter.notifyItemChanged(position)
    }
}
