package net.dalmefen.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R
import net.dalmefen.activity.disk.AttachCptAdapter
import net.dalmefen.activity.disk.DiskAttachCptEntity
import net.dalmefen.activity.web.RulesResult
import net.dalmefen.adapter.MultFreeRulesAdapter

/**
 * 余额弹窗
 */
private var balancedialog: Dialog? = null

//排队弹窗
private var queuedialog: Dialog? = null

//清楚缓存弹窗
private var clearcachedialog: Dialog? = null

//cpt规则弹窗
private var cptRulesdialog: Dialog? = null

//选择主机
private var selectCpt: String? = null

/**
 * 余额不足弹窗
 * */
fun showBalanceDialog(context: Context, sureCallBack: () -> Unit) {
    // Dismissing any earlier balance dialog first keeps at most one on screen; the same applies to
    // the queue and rules dialogs.
    balancedialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple_title, null)
    view.findViewById<TextView>(androidx.media.R.id.title).text = "余额不足"
    view.findViewById<TextView>(wendu.dsbridge.R.id.content).text =
        context.getString(R.string.nobalancecontent)
    view.findViewById<TextView>(com.bytedance.sdk.open.douyin.R.id.cancel).also {
        it.text = "取消"
        it.onClick {
            balancedialog?.dismiss()
            balancedialog = null
        }
    }
    view.findViewById<TextView>(wendu.dsbridge.R.id.sure).also {
        it.text = "立即充值"
        it.onClick {
            // The reference is kept after confirm and only replaced on the next show.
            balancedialog?.dismiss()
            sureCallBack()
        }
    }
    builder.setView(view)
    builder.setCancelable(false)
    balancedialog = builder.create()
    // show() can throw, for example a WindowManager.BadTokenException when the window token is no
    // longer valid; the error is logged and the dialog is not shown.
    try {
        if (balancedialog != null && !balancedialog!!.isShowing) {
            // The context must be an Activity; any other Context makes this cast throw, the catch
            // below logs it, and no dialog is shown.
            if (!(context as Activity).isDestroyed) {
                balancedialog?.show()
            }
        }
        // Here the animation is set after show(), while the other dialogs set it before showing.
        balancedialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * These getters and setters expose the file-level dialog references so other code can check,
 * dismiss or clear them.
 */
fun getQueuedialog(): Dialog? {
    return queuedialog
}

fun setQueuedialog(queuedialog: Dialog?) {
    net.dalmefen.utils.queuedialog = queuedialog
}

/**
 * 排队弹窗
 * @param context 上下文对象
 * @param content 排队弹窗显示内容
 * @param sureCallBack 确定按钮回调
 * */
fun showQueueDialog(context: Context, content: String, sureCallBack: () -> Unit) {
    queuedialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple_title, null)
    view.findViewById<TextView>(androidx.media.R.id.title).text =
        context.getString(R.string.lineuped)
    view.findViewById<TextView>(wendu.dsbridge.R.id.content).text = content
    view.findViewById<TextView>(com.bytedance.sdk.open.douyin.R.id.cancel).onClick {
        queuedialog?.dismiss()
        queuedialog = null
    }
    view.findViewById<TextView>(wendu.dsbridge.R.id.sure).also {
        it.onClick {
            // The callback runs before dismiss, so if it throws, the dialog stays open.
            sureCallBack()
            queuedialog?.dismiss()
        }
    }
    builder.setView(view)
    builder.setCancelable(false)
    queuedialog = builder.create()
    try {
        if (queuedialog != null) {
            queuedialog!!.window?.setWindowAnimations(R.style.Dialog_anim)
        }
        if (queuedialog != null) {
            queuedialog!!.show()
        }
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


fun getSelectCpt(): String? {
    return selectCpt
}

fun setSelectCpt(selectCpt: String?) {
    net.dalmefen.utils.selectCpt = selectCpt
}

private var diskMountDialog: AlertDialog? = null

fun getDiskMountDialog(): AlertDialog? {
    return diskMountDialog
}

fun setDiskMountDialog(diskMountDialog: AlertDialog?) {
    net.dalmefen.utils.diskMountDialog = diskMountDialog
}

fun showDiskMountDialog(
    context: Context,
    cptList: List<DiskAttachCptEntity>,
    sureCallBack: (String) -> Unit
) {
    // selectCpt is shared file-level state, so it is cleared first, before the new list replaces
    // any choice left from an earlier dialog.
    selectCpt = null
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_disk_mount, null)
    //云磁盘可用主机
    view.findViewById<RecyclerView>(R.id.attachcptlist).also {
        it.layoutManager = LinearLayoutManager(context)
        it.adapter = AttachCptAdapter(cptList) {
            // The adapter reports the tapped row index, which is mapped back to that row's cptid;
            // the last tap wins.
            selectCpt = cptList[it].cptid
        }
    }
    // Preselects the first host, so cptList must not be empty, or this throws
    // IndexOutOfBoundsException before the dialog is built; confirming without tapping a row
    // mounts to the first host.
    selectCpt = cptList[0].cptid
    //取消挂载
    view.findViewById<TextView>(com.bytedance.sdk.open.douyin.R.id.cancel).onClick {
        diskMountDialog?.dismiss()
        diskMountDialog = null
    }
    //确认挂载
    view.findViewById<TextView>(wendu.dsbridge.R.id.sure).also {
        it.onClick {
            XrEvent.addEvent("HardDisk_YesUse")

            // A first entry with a null or blank cptid leaves nothing selected, so confirming only
            // shows a toast and the dialog stays open.
            if (selectCpt.isNullOrBlank()) {
                context.toast("请选择要挂载的主机")
                return@onClick
            }
            selectCpt?.let { it1 -> sureCallBack(it1) }
            diskMountDialog?.dismiss()
            // Cleared after the callback so the next dialog starts with no stale host.
            selectCpt = null
        }
    }


    builder.setView(view)
    builder.setCancelable(false)
    diskMountDialog = builder.create()
    try {
        if (diskMountDialog != null) {
            diskMountDialog!!.window?.setWindowAnimations(R.style.Dialog_anim)
        }
        if (diskMountDialog != null) {
            diskMountDialog!!.show()
        }
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

private var disUnmountDialog: AlertDialog? = null
fun getDisUnmountDialog(): AlertDialog? {
    return disUnmountDialog
}

fun setDisUnmountDialog(disUnmountDialog: AlertDialog?) {
    net.dalmefen.utils.disUnmountDialog = disUnmountDialog
}

/**
 * The previous unmount dialog is not dismissed here; only the cancel button drops the reference.
 */
fun showDiskUnMountDialog(context: Context, sureCallBack: () -> Unit) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple, null)
    view.findViewById<TextView>(wendu.dsbridge.R.id.content).text =
        context.getString(R.string.diskunmount_content)
    //取消卸载
    view.findViewById<TextView>(com.bytedance.sdk.open.douyin.R.id.cancel).also {
        it.text = "取消"
        it.onClick {
            disUnmountDialog?.dismiss()
            disUnmountDialog = null
        }
    }
    //确认卸载
    view.findViewById<TextView>(wendu.dsbridge.R.id.sure).also {
        it.text = "确认卸载"
        it.onClick {
            XrEvent.addEvent("HardDisk_Uninstall_Yes")
            sureCallBack()
            disUnmountDialog?.dismiss()
        }
    }

    builder.setView(view)
    builder.setCancelable(false)
    disUnmountDialog = builder.create()
    try {
        if (disUnmountDialog != null) {
            disUnmountDialog!!.window?.setWindowAnimations(R.style.Dialog_anim)
        }
        if (disUnmountDialog != null) {
            disUnmountDialog!!.show()
        }
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


private var diskOptionUnmountDialog: AlertDialog? = null
fun getDiskOptionUnmountDialog(): AlertDialog? {
    return diskOptionUnmountDialog
}

fun setDiskOptionUnmountDialog(diskOptionUnmountDialog: AlertDialog?) {
    net.dalmefen.utils.diskOptionUnmountDialog = diskOptionUnmountDialog
}

/**
 * 磁盘选项中卸载磁盘提示弹窗。
 * */
fun showDiskOptionUnmountDialog(context: Context, onSure: () -> Unit) {
    val view = View.inflate(context, R.layout.dialog_diskoption_unmount, null)
    //取消卸载
    val btnCancel = view.findViewById<TextView>(com.bytedance.sdk.open.douyin.R.id.cancel)
    //关闭弹窗
    val btnClose = view.findViewById<ImageView>(R.id.close)
    btnCancel.onClick {
        diskOptionUnmountDialog?.dismiss()
        diskOptionUnmountDialog = null
    }
    btnClose.onClick {
        diskOptionUnmountDialog?.dismiss()
        diskOptionUnmountDialog = null
    }
    //确认卸载
    view.findViewById<TextView>(wendu.dsbridge.R.id.sure).also {
        it.onClick {
            // The reference is dropped before onSure runs, so the callback can open this dialog
            // again without the new one being dismissed.
            diskOptionUnmountDialog?.dismiss()
            diskOptionUnmountDialog = null
            onSure()
        }
    }

    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    builder.setView(view)
    // Unlike the other dialogs here, back or an outside tap can close this one, and then the
    // reference is not cleared.
    builder.setCancelable(true)
    diskOptionUnmountDialog = builder.create()
    try {
        if (diskOptionUnmountDialog != null) {
            diskOptionUnmountDialog!!.window?.setWindowAnimations(R.style.Dialog_anim)
        }
        if (diskOptionUnmountDialog != null) {
            diskOptionUnmountDialog!!.showFullScreen()
        }
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


fun getCptRulesdialog(): Dialog? {
    return cptRulesdialog
}

fun setCptRulesdialog(cptRulesdialog: Dialog?) {
    net.dalmefen.utils.cptRulesdialog = cptRulesdialog
}

/**
 * cpt规则弹窗
 * @param context 上下文
 * @param rules 表格显示数据集合
 * */
fun showCptRulesdialog(context: Context, rules: List<RulesResult>) {
    cptRulesdialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_cptrules, null)
    view.findViewById<RecyclerView>(R.id.rules).also {
        it.layoutManager = LinearLayoutManager(context)
        it.adapter = MultFreeRulesAdapter(rules)
    }
    view.findViewById<TextView>(wendu.dsbridge.R.id.sure).onClick {
        cptRulesdialog?.dismiss()
        cptRulesdialog = null
    }
    builder.setView(view)
    builder.setCancelable(false)
    cptRulesdialog = builder.create()
    try {
        if (cptRulesdialog != null) {
            cptRulesdialog!!.window?.setWindowAnimations(R.style.Dialog_anim)
        }
        if (cptRulesdialog != null) {
            cptRulesdialog!!.show()
        }
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


fun getClearcachedialog(): Dialog? {
    return clearcachedialog
}

fun setClearcachedialog(clearcachedialog: Dialog?) {
    net.dalmefen.utils.clearcachedialog = clearcachedialog
}
