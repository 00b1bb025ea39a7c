/*
 * Builds, shows and tracks the app's modal dialogs, keeping each kind in its own top-level
 * nullable variable that serves as a one-slot registry. A typical show function dismisses whatever
 * its variable still holds, inflates a layout and wires buttons that may log an XrEvent, run the
 * caller's callback and dismiss through that same variable. It then stores the created AlertDialog
 * there and shows it with the Dialog_anim window animation. Handlers read the variable when
 * clicked, not when built, so a later call that replaces it also redirects earlier handlers.
 * closeAllDialog dismisses and nulls a fixed list of these variables, and nothing here takes a
 * lock.
 */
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
import net.dalmefen.http.RentdataEntity
import net.dalmefen.activity.web.ProtocolActivity
import net.dalmefen.application.LoginManager
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.runOnUiThread
import android.text.Html
import kotlinx.android.synthetic.main.dialog_applabby_nopreinstall.view.*
import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputType
import android.widget.CheckBox
import android.widget.EditText
import net.dalmefen.activity.gamedetail.SelfAccountBean
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import android.widget.LinearLayout
import android.widget.Button
import net.dalmefen.http.Apis
import org.jetbrains.anko.textResource
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import net.dalmefen.fragment.sharedialog.RoomByWord
import net.dalmefen.fragment.videos.NewTiktokBean
import kotlinx.android.synthetic.main.dialog_common_simple_code.view.*
import kotlinx.android.synthetic.main.dialog_invite_rewards.view.*
import kotlinx.android.synthetic.main.dialog_vip_centre.view.*
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * 余额弹窗
 */
var balancedialog: Dialog? = null

//排队弹窗
@JvmField
var queuedialog: Dialog? = null

//清楚缓存弹窗
@JvmField
var clearcachedialog: Dialog? = null

//cpt规则弹窗
@JvmField
var cptRulesdialog: Dialog? = null

//选择主机
private var selectCpt: String? = null

/**
 * 余额不足弹窗
 * */
fun showBalanceDialog(context: Context, sureCallBack: () -> Unit) {
    // Dismiss any balance dialog still held before the variable is pointed at the new one, so
    // repeated calls never stack two of them on screen.
    balancedialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple_title, null)
    // The title is a fixed string set in code, while the body text comes from the nobalancecontent
    // string resource.
    view.findViewById<TextView>(androidx.media.R.id.title).text = "余额不足"
    view.findViewById<TextView>(wendu.dsbridge.R.id.content).text =
        context.getString(R.string.nobalancecontent)
    // Cancel both dismisses and clears the shared reference, so a later getter or closeAllDialog
    // sees nothing to close.
    view.findViewById<TextView>(com.bytedance.sdk.open.douyin.R.id.cancel).also {
        it.text = "取消"
        it.onClick {
            balancedialog?.dismiss()
            balancedialog = null
        }
    }
    view.findViewById<TextView>(wendu.dsbridge.R.id.sure).also {
        it.text = "立即充值"
        // The confirm path dismisses first and only then runs sureCallBack, so the callback runs
        // with the dialog already closed; the reference itself stays set until the next call or
        // closeAllDialog.
        it.onClick {
            balancedialog?.dismiss()
            sureCallBack()
        }
    }
    builder.setView(view)
    // Not cancelable: the back key and outside touches do nothing, so the two buttons are the only
    // ways out.
    builder.setCancelable(false)
    balancedialog = builder.create()
    try {
        // A dialog just returned by create() is not yet showing, so in practice the Activity check
        // decides. The cast sits inside the try, so a context that is not an Activity raises
        // ClassCastException, which is caught and logged, and nothing is shown.
        if (balancedialog != null && !balancedialog!!.isShowing) {
            if (!(context as Activity).isDestroyed) {
                balancedialog?.show()
            }
        }
        // The animation style is set after show here; the window exists from creation, so the call
        // has a window to act on either way.
        balancedialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        // Any failure while showing is logged and swallowed, and balancedialog keeps pointing at
        // the unshown dialog.
        LogUtil.e(TAG, e.message, e)
    }
}

fun getQueuedialog(): Dialog? {
    return queuedialog
}

fun setQueuedialog(queuedialog: Dialog?) {
    // The package prefix is needed because the parameter has the same name as the top-level
    // property; a bare assignment would target the parameter, which cannot be assigned.
    net.dalmefen.utils.queuedialog = queuedialog
}

/**
 * 排队弹窗
 * @param context 上下文对象
 * @param content 排队弹窗显示内容
 * @param sureCallBack 确定按钮回调
 * */
fun showQueueDialog(context: Context, content: String, sureCallBack: () -> Unit) {
    // Closing any earlier queue dialog first keeps at most one on screen per call sequence.
    queuedialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple_title, null)
    // The title always comes from the lineuped string resource, while the body is the caller's
    // content string shown unchanged.
    view.findViewById<TextView>(androidx.media.R.id.title).text =
        context.getString(R.string.lineuped)
    view.findViewById<TextView>(wendu.dsbridge.R.id.content).text = content
    // Cancel dismisses and clears queuedialog without calling back into the caller.
    view.findViewById<TextView>(com.bytedance.sdk.open.douyin.R.id.cancel).onClick {
        queuedialog?.dismiss()
        queuedialog = null
    }
    view.findViewById<TextView>(wendu.dsbridge.R.id.sure).also {
        // Confirm runs sureCallBack before dismissing, so if the callback opens a new queue
        // dialog, that new one is what gets dismissed right after; the reference is not cleared on
        // this path.
        it.onClick {
            sureCallBack()
            queuedialog?.dismiss()
        }
    }
    builder.setView(view)
    // Buttons are the only way to close this dialog because it is not cancelable.
    builder.setCancelable(false)
    queuedialog = builder.create()
    try {
        // The animation is set before show here, unlike the balance dialog, and each step is
        // null-guarded separately.
        if (queuedialog != null) {
            queuedialog!!.window?.setWindowAnimations(R.style.Dialog_anim)
        }
        if (queuedialog != null) {
            // Uses the plain show() rather than showFullScreen.
            queuedialog!!.show()
        }
    } catch (e: Exception) {
        // Failures from show are logged; queuedialog stays set to the dialog that failed to show.
        LogUtil.e(TAG, e.message, e)
    }
}


/**
 * Returns the host id last chosen in the disk-mount dialog, or null after a successful confirm or
 * before any selection.
 */
fun getSelectCpt(): String? {
    return selectCpt
}

fun setSelectCpt(selectCpt: String?) {
    // Package prefix again avoids the parameter shadowing the private top-level selectCpt.
    net.dalmefen.utils.selectCpt = selectCpt
}

@JvmField
var diskMountDialog: AlertDialog? = null

fun getDiskMountDialog(): AlertDialog? {
    return diskMountDialog
}

fun setDiskMountDialog(diskMountDialog: AlertDialog?) {
    net.dalmefen.utils.diskMountDialog = diskMountDialog
}

/**
 * Shows a list of hosts the cloud disk can attach to and reports the chosen host id. The first
 * entry is preselected, so cptList must not be empty: index 0 is read outside any try block and an
 * empty list throws IndexOutOfBoundsException to the caller.
 */
fun showDiskMountDialog(
    context: Context,
    cptList: List<DiskAttachCptEntity>,
    sureCallBack: (String) -> Unit
) {
    // Clears a selection left over from an earlier dialog before the list is built.
    selectCpt = null
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_disk_mount, null)
    //云磁盘可用主机
    view.findViewById<RecyclerView>(R.id.attachcptlist).also {
        it.layoutManager = LinearLayoutManager(context)
        // The adapter gets a copy of cptList, and its callback argument is used as an index back
        // into the original cptList, so both lists must keep the same order; a tap replaces
        // selectCpt with that entry's cptid.
        it.adapter = AttachCptAdapter(cptList.toMutableList()) {
            selectCpt = cptList[it].cptid
        }
    }
    // Preselects the first host, so confirming without tapping anything mounts cptList[0]; for a
    // two-host list with ids "a" and "b", an immediate confirm passes "a".
    selectCpt = cptList[0].cptid
    //取消挂载
    view.findViewById<TextView>(com.bytedance.sdk.open.douyin.R.id.cancel).onClick {
        diskMountDialog?.dismiss()
        diskMountDialog = null
    }
    //确认挂载
    view.findViewById<TextView>(wendu.dsbridge.R.id.sure).also {
        it.onClick {
            // The event is logged on every confirm press, including presses rejected below for a
            // blank selection.
            XrEvent.addEvent("HardDisk_YesUse")

            // A null or blank host id shows a toast and keeps the dialog open, so nothing is
            // mounted.
            if (selectCpt.isNullOrBlank()) {
                context.toast("请选择要挂载的主机")
                return@onClick
            }
            // The callback receives the chosen id; afterwards the dialog is dismissed and
            // selectCpt reset to null, while diskMountDialog keeps its reference.
            selectCpt?.let { it1 -> sureCallBack(it1) }
            diskMountDialog?.dismiss()
            selectCpt = null
        }
    }


    builder.setView(view)
    // Not cancelable, so only cancel or a successful confirm closes it.
    builder.setCancelable(false)
    diskMountDialog = builder.create()
    try {
        if (diskMountDialog != null) {
            diskMountDialog!!.window?.setWindowAnimations(R.style.Dialog_anim)
        }
        if (diskMountDialog != null) {
            // Shown with the plain show() once the animation has been set.
            diskMountDialog!!.show()
        }
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * Java-visible field for the unmount confirmation, with function accessors below for callers that
 * prefer them.
 */
@JvmField
var disUnmountDialog: AlertDialog? = null
fun getDisUnmountDialog(): AlertDialog? {
    return disUnmountDialog
}

fun setDisUnmountDialog(disUnmountDialog: AlertDialog?) {
    net.dalmefen.utils.disUnmountDialog = disUnmountDialog
}

/**
 * Unlike the mount dialog, no earlier instance is dismissed here before disUnmountDialog is
 * replaced.
 */
fun showDiskUnMountDialog(context: Context, sureCallBack: () -> Unit) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple, null)
    // Body text comes from the diskunmount_content resource; this layout has no title view.
    view.findViewById<TextView>(wendu.dsbridge.R.id.content).text =
        context.getString(R.string.diskunmount_content)
    //取消卸载
    view.findViewById<TextView>(com.bytedance.sdk.open.douyin.R.id.cancel).also {
        // Both button labels are set in code, overriding whatever the shared layout provides.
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
            // Confirm logs its event, runs sureCallBack and then dismisses, leaving
            // disUnmountDialog set.
            XrEvent.addEvent("HardDisk_Uninstall_Yes")
            sureCallBack()
            disUnmountDialog?.dismiss()
        }
    }

    builder.setView(view)
    builder.setCancelable(false)
    // Stored before the animation and show calls so that the button handlers can already find it.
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


@JvmField
var diskOptionUnmountDialog: AlertDialog? = null
/**
 * Accessor pair for the disk-option unmount dialog, matching the other dialog getters and setters
 * in this file.
 */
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
    // The layout is inflated before the builder exists; the order does not matter because handlers
    // only touch the dialog when clicked.
    val view = View.inflate(context, R.layout.dialog_diskoption_unmount, null)
    //取消卸载
    val btnCancel = view.findViewById<TextView>(com.bytedance.sdk.open.douyin.R.id.cancel)
    //关闭弹窗
    val btnClose = view.findViewById<ImageView>(R.id.close)
    // Cancel and the close icon do the same thing: dismiss and clear the reference, with no
    // callback.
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
            // The reference is cleared before onSure runs, so if onSure opens another dialog of
            // this kind, its new reference is not wiped afterwards.
            diskOptionUnmountDialog?.dismiss()
            diskOptionUnmountDialog = null
            onSure()
        }
    }

    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    builder.setView(view)
    // Cancelable, unlike most dialogs here: the back key closes it without onSure and without
    // clearing diskOptionUnmountDialog.
    builder.setCancelable(true)
    diskOptionUnmountDialog = builder.create()
    try {
        if (diskOptionUnmountDialog != null) {
            diskOptionUnmountDialog!!.window?.setWindowAnimations(R.style.Dialog_anim)
        }
        if (diskOptionUnmountDialog != null) {
            // Shown through showFullScreen instead of show.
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
    // Dismiss a previous rules dialog before building a new one with the given rows.
    cptRulesdialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_cptrules, null)
    view.findViewById<RecyclerView>(R.id.rules).also {
        it.layoutManager = LinearLayoutManager(context)
        // The adapter receives a mutable copy of rules, so later changes to the caller's list do
        // not reach the table.
        it.adapter = MultFreeRulesAdapter(rules.toMutableList())
    }
    // The only button dismisses and clears the reference; there is no callback for this dialog.
    view.findViewById<TextView>(wendu.dsbridge.R.id.sure).onClick {
        cptRulesdialog?.dismiss()
        cptRulesdialog = null
    }
    builder.setView(view)
    // Not cancelable, so the single button is the only exit.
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

var RentDialog: Dialog? = null

var noActiveTipdialog: Dialog? = null
var realTimeWaringdialog: Dialog? = null
var accountCancleDialog: Dialog? = null
var privacyInfoDialog: Dialog? = null

fun showclearcacheDialog(context: Context, sureCallBack: () -> Unit) {
    // Only one cache-clear dialog is kept; any previous one is dismissed first.
    clearcachedialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple, null)
    // This and the following dialogs look up ids in the app's own R class.
    view.findViewById<TextView>(R.id.content).text = context.getString(R.string.clearcachetip)
    // Cancel only dismisses; clearcachedialog keeps its reference until the next call or
    // closeAllDialog.
    view.findViewById<TextView>(R.id.cancel).onClick {
        clearcachedialog?.dismiss()
    }
    // Confirm logs its event, runs the callback and then dismisses.
    view.findViewById<TextView>(R.id.sure).onClick {
        XrEvent.addEvent("mine_SetUp_ClearData_determine")
        sureCallBack()
        clearcachedialog?.dismiss()
    }
    builder.setView(view)
    builder.setCancelable(false)
    clearcachedialog = builder.create()
    try {
        // Animation and show share one try, so a failure in either is logged and the rest is
        // skipped.
        clearcachedialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        clearcachedialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * Shows an informational message whose both exits, sure and the close icon, run closeCallBack
 * before dismissing, so the caller is notified however the user leaves.
 */
fun shownoActiveTipDialog(context: Context, message: String, closeCallBack: () -> Unit) {
    noActiveTipdialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_noactive, null)
    view.findViewById<TextView>(R.id.content).text = message
    view.findViewById<TextView>(R.id.sure).onClick {
        closeCallBack()
        noActiveTipdialog?.dismiss()
    }
    view.findViewById<View>(R.id.close).onClick {
        closeCallBack()
        noActiveTipdialog?.dismiss()
    }
    builder.setView(view)
    // Not cancelable, so closeCallBack is reached on every way out of this dialog.
    builder.setCancelable(false)
    noActiveTipdialog = builder.create()
    try {
        noActiveTipdialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        // Shown through showFullScreen inside the try, so failures are logged rather than thrown.
        noActiveTipdialog?.showFullScreen()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * Three-way prompt: cancel, sure and the close icon each run their own callback and then dismiss.
 */
fun showRealTimeWaringDialog(
    context: Context,
    title: String,
    tip: String,
    sureCallBack: () -> Unit,
    cancelCallBack: () -> Unit,
    closeCallBack: () -> Unit
) {
    realTimeWaringdialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_connect_realtime, null)
    view.findViewById<TextView>(R.id.titlecontent).text = title
    // The title view receives tip while a separate titlecontent view receives title.
    view.findViewById<TextView>(R.id.title).text = tip
    view.findViewById<TextView>(R.id.cancel).onClick {
        cancelCallBack()
        realTimeWaringdialog?.dismiss()
    }
    view.findViewById<TextView>(R.id.sure).onClick {
        sureCallBack()
        realTimeWaringdialog?.dismiss()
    }
    view.findViewById<View>(R.id.option_close).onClick {
        closeCallBack()
        realTimeWaringdialog?.dismiss()
    }
    builder.setView(view)
    // Cancelable: the back key closes this dialog without running any of the three callbacks.
    builder.setCancelable(true)
    realTimeWaringdialog = builder.create()
    // No try block here, so context must be an Activity; otherwise the cast in the next condition
    // throws ClassCastException to the caller.
    realTimeWaringdialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    // Only show when not already visible and the hosting activity is still alive
    if (realTimeWaringdialog?.isShowing == false && !(context as Activity).isDestroyed) {
        realTimeWaringdialog?.showFullScreen()
    }
}

fun showRentDialog(
    context: Context,
    rentdataEntity: RentdataEntity,
    sureCallBack: () -> Unit,
    cancelCallBack: () -> Unit
) {
    // Earlier rent dialog, if any, is dismissed before the new content is applied.
    RentDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_rent_data, null)
    // Title and message come straight from the RentdataEntity fields rentTitle and tipsMessage.
    view.findViewById<TextView>(R.id.title).text = rentdataEntity.rentTitle
    view.findViewById<TextView>(R.id.content).text = rentdataEntity.tipsMessage
    view.findViewById<TextView>(R.id.sure).onClick {
        sureCallBack()
        RentDialog?.dismiss()
    }
    // The close icon and the cancel button both run cancelCallBack, so the caller cannot tell them
    // apart.
    view.findViewById<View>(R.id.close).onClick {
        cancelCallBack()
        RentDialog?.dismiss()
    }
    view.findViewById<TextView>(R.id.cancel).onClick {
        cancelCallBack()
        RentDialog?.dismiss()
    }
    builder.setView(view)
    builder.setCancelable(false)
    RentDialog = builder.create()
    try {
        // No window animation is set for this dialog, and it is shown with plain show().
        RentDialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


fun showaccountCancleDialog(context: Context, sureCallBack: () -> Unit) {
    // Previous account-cancel dialog is dismissed first, keeping a single instance.
    accountCancleDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple, null)
    view.findViewById<TextView>(R.id.content).text = context.getString(R.string.account_cancle_data)
    // Cancel only dismisses, with no callback.
    view.findViewById<TextView>(R.id.cancel).onClick {
        accountCancleDialog?.dismiss()
    }
    // Confirm logs its event, runs the callback and then dismisses.
    view.findViewById<TextView>(R.id.sure).onClick {
        XrEvent.addEvent("mine_Avatar_Logout_confirm_confirm")
        sureCallBack()
        accountCancleDialog?.dismiss()
    }
    builder.setView(view)
    builder.setCancelable(false)
    accountCancleDialog = builder.create()
    try {
        accountCancleDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        accountCancleDialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * Declared here and only dismissed and cleared in closeAllDialog in this file.
 */
var connectedByotherTerminalDialog: Dialog? = null

/**
 * Shows the privacy consent dialog; if one is already showing the call returns at once instead of
 * replacing it, so repeated calls keep the first dialog and its callbacks.
 */
fun showPrivacyInfoDialog(
    context: Context,
    cancelDo: (() -> Unit),
    sureDo: (() -> Unit)
) {
    privacyInfoDialog?.let {
        if (it.isShowing) return
    }
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_privacyinfo, null)
    val content1TV: TextView = view.findViewById(R.id.privacyinfocontent1)
    // Every body and link text is loaded from its string resource and passed through ToDBC before
    // display.
    content1TV.text = ToDBC(content1TV.resources.getString(R.string.privacyinfocontent1))
    val content2TV: TextView = view.findViewById(R.id.privacyinfocontent2)
    content2TV.text = ToDBC(content2TV.resources.getString(R.string.privacyinfocontent2))
    val content3TV: TextView = view.findViewById(R.id.privacyinfocontent3)
    content3TV.text = ToDBC(content3TV.resources.getString(R.string.privacyinfocontent3))
    val content4TV: TextView = view.findViewById(R.id.privacyinfocontent4)
    content4TV.text = ToDBC(content4TV.resources.getString(R.string.privacyinfocontent4))
    val protocolUser1TV: TextView = view.findViewById(R.id.protocol_user_tv)
    protocolUser1TV.text = ToDBC(protocolUser1TV.resources.getString(R.string.login_protocol_user))
    val protocolUserTV: TextView = view.findViewById(R.id.protocol_user_andtv)
    protocolUserTV.text = ToDBC(protocolUserTV.resources.getString(R.string.login_protocol_and))
    val protocolTV: TextView = view.findViewById(R.id.privacy_protocol_tv)
    protocolTV.text = ToDBC(protocolTV.resources.getString(R.string.login_protocol_text))
    val cancelView = view.findViewById<View>(R.id.cancel)
    // Disagree logs its event, dismisses and then runs cancelDo.
    cancelView.onClick {
        XrEvent.addEvent("privacy_disagree")
        privacyInfoDialog?.dismiss()
        cancelDo()
    }
    val sureView = view.findViewById<View>(R.id.sure)
    sureView.onClick {
        XrEvent.addEvent("privacy_agree")
        // Agreement is recorded through LoginManager with the value 1 before sureDo is run.
        LoginManager.setAgreePrivacyInfo(1)
        // sureDo is routed through Anko's runOnUiThread and the dialog is dismissed after that
        // call returns.
        context.runOnUiThread { sureDo() }
        privacyInfoDialog?.dismiss()
    }
    // The two protocol links open ProtocolActivity with action and title extras; the consent
    // dialog stays open underneath.
    protocolUser1TV.onClick {
        context.startActivity(context.intentFor<ProtocolActivity>(
            "action" to "ServiceRule", "title" to "用户协议"))
    }
    protocolTV.onClick {
        context.startActivity(context.intentFor<ProtocolActivity>(
            "action" to "Privacypolicy", "title" to "隐私政策"))
    }
    builder.setView(view)
    // Not cancelable, so the user must pick agree or disagree to leave.
    builder.setCancelable(false)
    privacyInfoDialog = builder.create()
    try {
        privacyInfoDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        privacyInfoDialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * The JvmName is needed because this extension compiles to a static method taking (Context,
 * Function0, Function0), the same JVM signature as the function above.
 */
@JvmName("showPrivacyInfoDialogOn")
fun Context.showPrivacyInfoDialog(cancelDo: (() -> Unit), sureDo: (() -> Unit)) =
    showPrivacyInfoDialog(this, cancelDo, sureDo)

var permissionSetDialog: Dialog? = null

fun showPermissionSetDialog(
    context: Context,
    content: String,
    cancelDo: (() -> Unit),
    sureDo: (() -> Unit)
) {
    // Any earlier permission prompt is dismissed first.
    permissionSetDialog?.dismiss()

    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple, null)
    val contentTV: TextView = view.findViewById(R.id.content)

    // The message is the caller's content string, shown as given.
    contentTV.text = content
    // Cancel runs cancelDo before dismissing.
    view.findViewById<View>(R.id.cancel).onClick {
        cancelDo()
        permissionSetDialog?.dismiss()
    }
    view.findViewById<TextView>(R.id.sure).apply {
        // The confirm label is overwritten in code; pressing it runs sureDo and then dismisses.
        text = "去设置"
        onClick {
            sureDo()
            permissionSetDialog?.dismiss()
        }
    }
    builder.setView(view)
    builder.setCancelable(false)
    permissionSetDialog = builder.create()
    try {
        permissionSetDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        permissionSetDialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * Same JvmName reason as for the privacy extension: the extension and the plain function would
 * otherwise share one JVM signature.
 */
@JvmName("showPermissionSetDialogOn")
fun Context.showPermissionSetDialog(content: String, cancelDo: (() -> Unit), sureDo: (() -> Unit)) =
    showPermissionSetDialog(this, content, cancelDo, sureDo)

var floatPermissionDialog: Dialog? = null

fun showFloatPermissionDialog(
    context: Context,
    sureCallBack: (() -> Unit),
    cancelCallBack: (() -> Unit)
) {
    // Earlier float-permission prompt is dismissed before a new one is built.
    floatPermissionDialog?.dismiss()

    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_floatpermission, null)
    // Both buttons dismiss first and then run their callback, so a callback that opens another
    // float-permission prompt is not closed by this handler.
    view.findViewById<View>(R.id.cancel).onClick {
        floatPermissionDialog?.dismiss()
        cancelCallBack()
    }
    view.findViewById<View>(R.id.sure).onClick {
        floatPermissionDialog?.dismiss()
        sureCallBack()
    }
    builder.setView(view)
    builder.setCancelable(false)
    floatPermissionDialog = builder.create()
    try {
        floatPermissionDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        floatPermissionDialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var usingfloatPermissionDialog: Dialog? = null

/**
 * Like the privacy dialog, returns early when one is already showing instead of replacing it.
 */
fun showUsingFloatPermissionDialog(
    context: Context,
    sureCallBack: (() -> Unit),
    cancelCallBack: (() -> Unit)
) {
    usingfloatPermissionDialog?.let {
        if (it.isShowing) return
    }

    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_floatpermission_using, null)
    // Each button dismisses before running its callback.
    view.findViewById<View>(R.id.cancel).onClick {
        usingfloatPermissionDialog?.dismiss()
        cancelCallBack()
    }
    view.findViewById<View>(R.id.sure).onClick {
        usingfloatPermissionDialog?.dismiss()
        sureCallBack()
    }
    builder.setView(view)
    builder.setCancelable(false)
    usingfloatPermissionDialog = builder.create()
    try {
        // No animation style is set here; the dialog is shown with plain show().
        usingfloatPermissionDialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var startGameSteamNoRentNoSelfDialog: Dialog? = null//没有自建号，也没有租赁号的第一个弹窗
var startGameSteamNoRentHaveSelfDialog: Dialog? = null//没有租赁号，有自建号时的第一个弹窗
var startGameSteamHaveRentNoSelfDialog: Dialog? = null//有租赁号，没有自建号的第一个弹窗

//没有自建号，也没有租赁号的第一个弹窗
fun showStartGameSteamNoRentNoSelfDialog(
    context: Context,
    gameid: String,
    platFromName: String,
    platFromIconUrl: String,
    sureCallBack: (type: Int) -> Unit,
) {
    // Codes passed to sureCallBack here: register gives 4, loaginstart gives 3, addselfaccount
    // gives 2, and the close icon passes nothing. Events are built as "Application_" + gameid +
    // "_" + platFromName + "_" + suffix, so gameid "12" with platFromName "P" and register logs
    // "Application_12_P_register".
    startGameSteamNoRentNoSelfDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val dialogView = View.inflate(context, R.layout.dialog_applabby_startgame_norentnoself, null)

    val platformicon = dialogView.findViewById<ImageView>(R.id.platformicon)
    // Loads the platform icon from platFromIconUrl into the image view through showImage.
    platformicon.showImage(context, platFromIconUrl)

    dialogView.findViewById<View>(R.id.register).onClick {
        // The callback runs before the event is logged and the dialog is dismissed.
        sureCallBack(4)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_" + "register")
        startGameSteamNoRentNoSelfDialog?.dismiss()
    }
    dialogView.findViewById<View>(R.id.loaginstart).onClick {
        sureCallBack(3)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_" + "LoginToStart")
        startGameSteamNoRentNoSelfDialog?.dismiss()
    }
    // Closing only logs and dismisses, without calling sureCallBack.
    dialogView.findViewById<ImageView>(R.id.closedialog).onClick {
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_" + "close")
        startGameSteamNoRentNoSelfDialog?.dismiss()
    }
    dialogView.findViewById<TextView>(R.id.addselfaccount).onClick {
        sureCallBack(2)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_" + "close")
        startGameSteamNoRentNoSelfDialog?.dismiss()
    }
    builder.setView(dialogView)
    // Not cancelable, so one of the four controls must be used.
    builder.setCancelable(false)
    startGameSteamNoRentNoSelfDialog = builder.create()
    try {
        startGameSteamNoRentNoSelfDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        startGameSteamNoRentNoSelfDialog?.showFullScreen()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

//没有租赁号，有自建号时的第一个弹窗
fun showStartGameSteamNoRentHaveSelfDialog(
    context: Context,
    gameid: String,
    platFromName: String,
    platFromIconUrl: String,
    sureCallBack: (type: Int) -> Unit,
) {
    // In this variant onekeylogin gives 2, loaginstart gives 3 and registaccount gives 4; close
    // again passes nothing.
    startGameSteamNoRentHaveSelfDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val dialogView = View.inflate(context, R.layout.dialog_applabby_startgame_norenthaveself, null)
    val platformicon = dialogView.findViewById<ImageView>(R.id.platformicon)
    // Same icon loading as the other start-game dialogs.
    platformicon.showImage(context, platFromIconUrl)
    dialogView.findViewById<View>(R.id.onekeylogin).onClick {
        sureCallBack(2)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_" + "register")
        startGameSteamNoRentHaveSelfDialog?.dismiss()
    }
    dialogView.findViewById<View>(R.id.loaginstart).onClick {
        sureCallBack(3)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_" + "LoginToStart")
        startGameSteamNoRentHaveSelfDialog?.dismiss()
    }
    dialogView.findViewById<ImageView>(R.id.closedialog).onClick {
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_" + "close")
        startGameSteamNoRentHaveSelfDialog?.dismiss()
    }
    // The register-account text link reports code 4, the same as the register button in the
    // no-rent-no-self dialog.
    dialogView.findViewById<TextView>(R.id.registaccount).onClick {
        sureCallBack(4)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_" + "close")
        startGameSteamNoRentHaveSelfDialog?.dismiss()
    }
    builder.setView(dialogView)
    builder.setCancelable(false)
    startGameSteamNoRentHaveSelfDialog = builder.create()
    try {
        startGameSteamNoRentHaveSelfDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        startGameSteamNoRentHaveSelfDialog?.showFullScreen()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


/**
 * sureCallBack receives the chosen action: 1 exchange now, 2 add own account, 3 login to start, 4 register account.
 */
fun showStartGameSteamHaveRentNoSelfDialog(context: Context, gameid: String, platFromName: String, platFromIconUrl: String, sureCallBack: (res: Int) -> Unit) {
    // This variant uses the btn_close id for its close icon rather than closedialog, and has four
    // coded actions plus close.
    startGameSteamHaveRentNoSelfDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_applabby_startgame_haverentnoself, null)
    val platformicon = view.findViewById<ImageView>(R.id.platformicon)
    platformicon.showImage(context, platFromIconUrl)
    // The exchange button sits under the exchangnow id in this layout.
    val exchangeaccountBtn = view.findViewById<View>(R.id.exchangnow)
    exchangeaccountBtn.onClick {
        sureCallBack.invoke(1)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_register")
        startGameSteamHaveRentNoSelfDialog?.dismiss()
    }
    val registaccountBtn = view.findViewById<View>(R.id.loaginstart)
    registaccountBtn.onClick {
        sureCallBack.invoke(3)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_LoginToStart")
        startGameSteamHaveRentNoSelfDialog?.dismiss()
    }

    val btnClose = view.findViewById<ImageView>(R.id.btn_close)
    btnClose.onClick {
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_close")
        startGameSteamHaveRentNoSelfDialog?.dismiss()
    }

    val addselfaccount = view.findViewById<TextView>(R.id.addselfaccount)
    addselfaccount.onClick {
        sureCallBack.invoke(2)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_close")
        startGameSteamHaveRentNoSelfDialog?.dismiss()
    }

    val registTv = view.findViewById<TextView>(R.id.registaccount)
    registTv.onClick {
        sureCallBack.invoke(4)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_close")
        startGameSteamHaveRentNoSelfDialog?.dismiss()
    }

    builder.setView(view)
    builder.setCancelable(false)
    startGameSteamHaveRentNoSelfDialog = builder.create()
    // The local named window holds the dialog itself; window?.window below is that dialog's
    // Window.
    val window = startGameSteamHaveRentNoSelfDialog
    try {
        window?.window?.setWindowAnimations(R.style.Dialog_anim)
        startGameSteamHaveRentNoSelfDialog?.showFullScreen()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var startGameSteamHaveRentHaveSelfDialog: Dialog? = null

/**
 * sureCallBack receives the chosen action: 1 exchange account, 2 one-key login, 3 login to start, 4 register account.
 */
fun showStartGameSteamHaveRentHaveSelfDialog(context: Context, gameid: String, platFromName: String, platFromIconUrl: String, sureCallBack: (res: Int) -> Unit) {
    // The local names below do not match the ids they hold, so go by the ids: onekeylogin gives 2,
    // loaginstart 3, exchangeaccount 1 and registaccount 4.
    startGameSteamHaveRentHaveSelfDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_applabby_startgame_haverenthaveself, null)
    val platformicon = view.findViewById<ImageView>(R.id.platformicon)
    platformicon.showImage(context, platFromIconUrl)
    val exchangeaccountBtn = view.findViewById<View>(R.id.onekeylogin)
    exchangeaccountBtn.onClick {
        sureCallBack.invoke(2)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_register")
        startGameSteamHaveRentHaveSelfDialog?.dismiss()
    }
    val registaccountBtn = view.findViewById<View>(R.id.loaginstart)
    registaccountBtn.onClick {
        sureCallBack.invoke(3)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_LoginToStart")
        startGameSteamHaveRentHaveSelfDialog?.dismiss()
    }

    // Close logs an event and dismisses without invoking sureCallBack.
    val btnClose = view.findViewById<ImageView>(R.id.btn_close)
    btnClose.onClick {
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_close")
        startGameSteamHaveRentHaveSelfDialog?.dismiss()
    }

    val addselfaccount = view.findViewById<TextView>(R.id.exchangeaccount)
    addselfaccount.onClick {
        sureCallBack.invoke(1)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_close")
        startGameSteamHaveRentHaveSelfDialog?.dismiss()
    }

    val registTv = view.findViewById<TextView>(R.id.registaccount)
    registTv.onClick {
        sureCallBack.invoke(4)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_close")
        startGameSteamHaveRentHaveSelfDialog?.dismiss()
    }

    builder.setView(view)
    builder.setCancelable(false)
    startGameSteamHaveRentHaveSelfDialog = builder.create()
    // As in the previous variant, this local holds the dialog and window?.window reaches its
    // Window.
    val window = startGameSteamHaveRentHaveSelfDialog
    try {
        window?.window?.setWindowAnimations(R.style.Dialog_anim)
        startGameSteamHaveRentHaveSelfDialog?.showFullScreen()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var appLabbyNoPreinstallGameDialog: Dialog? = null

fun showAppLabbyNoPreInstallGameDialog(
    context: Context, gameid: String,// 应用id
    hasCanRentDisk: Boolean,// 是否可兑换虚拟机
    hasRentedDisk: Boolean,// 是否有挂载机
    mountDisk: () -> Unit,// 挂载
    buydisk: () -> Unit,// 买卷
    exchangeDisk: () -> Unit,// 兑换
    continuetoWeb: () -> Unit,// 去下载
) {
    // Dismisses an earlier instance before picking text and actions from the two flags.
    appLabbyNoPreinstallGameDialog?.dismiss()

    var dealogbuilder =
        AlertDialog.Builder(context, R.style.MyCommonDialog)
    var contentView = View.inflate(context, R.layout.dialog_applabby_nopreinstall, null)
    // Views are reached through Kotlin synthetic properties of the inflated layout. Both flags
    // true, or only hasRentedDisk, give the resources-detected text; only hasCanRentDisk gives the
    // free-exchange text; both false give an HTML-styled warning, which is why the branches yield
    // a CharSequence.
    contentView.content.text = if (hasCanRentDisk && hasRentedDisk) {
        "检测到您的云硬盘资源"
    } else if (hasCanRentDisk && !hasRentedDisk) {
        "免费兑换云硬盘，挂载后即可一键启动"
    } else if (!hasCanRentDisk && hasRentedDisk) {
        "检测到您的云硬盘资源"
    } else {
        Html.fromHtml("<html><body>此游戏可能暂<font color='#0dedb6'>不支持虚拟机运行</font></body></html>")
    }

    // The buy button is wired the same in all four cases.
    contentView.buydisk.onClick {
        buydisk.invoke()
        XrEvent.addEvent("Application_${gameid}_NotInstalled_buy")
        appLabbyNoPreinstallGameDialog?.dismiss()
    }

    // The exchange row's handler is always set, but it is made visible only when both flags are
    // true; otherwise it keeps the visibility from the layout.
    contentView.exdisklayout.onClick {
        exchangeDisk.invoke()
        XrEvent.addEvent("Application_${gameid}_NotInstalled_exchange")
        appLabbyNoPreinstallGameDialog?.dismiss()
    }
    // Cases: (true, true) cancel goes to download and oksee mounts; (true, false) cancel downloads
    // and oksee exchanges; (false, true) matches the first case except that the exchange row keeps
    // its layout visibility; (false, false) is handled in the final else.
    if (hasCanRentDisk && hasRentedDisk) {
        contentView.exdisklayout.visibility = View.VISIBLE
        contentView.cancel.text = "去下载"
        contentView.cancel.onClick {
            continuetoWeb.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_download")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
        contentView.oksee.text = "使用云硬盘"
        contentView.oksee.onClick {
            mountDisk.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_use")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
    } else if (hasCanRentDisk && !hasRentedDisk) {
        contentView.cancel.text = "去下载"
        contentView.cancel.onClick {
            continuetoWeb.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_download")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
        contentView.oksee.text = "立即兑换"
        contentView.oksee.onClick {
            exchangeDisk.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_exchange")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
    } else if (!hasCanRentDisk && hasRentedDisk) {
        contentView.cancel.text = "去下载"
        contentView.cancel.onClick {
            continuetoWeb.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_download")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
        contentView.oksee.text = "使用云硬盘"
        contentView.oksee.onClick {
            mountDisk.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_use")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
    } else {
        // With neither disk option, a warning icon is shown, cancel only dismisses without
        // logging, and oksee goes to download.
        contentView.nogameinstalltipimg.setImageResource(R.mipmap.icon_warn_yellow)
        contentView.cancel.text = "取消"
        contentView.cancel.onClick {
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
        contentView.oksee.text = "去下载"
        contentView.oksee.onClick {
            continuetoWeb.invoke()
            XrEvent.addEvent("Application_${gameid}_NotInstalled_download")
            appLabbyNoPreinstallGameDialog?.dismiss()
        }
    }

    // The close icon logs its own event and dismisses without calling any of the callbacks.
    contentView.findViewById<ImageView>(R.id.close).onClick {
        XrEvent.addEvent("Application_${gameid}_NotInstalled_close")
        appLabbyNoPreinstallGameDialog?.dismiss()
    }

    dealogbuilder.setView(contentView)
    // Not cancelable, so one of the buttons or the close icon is required to leave.
    dealogbuilder.setCancelable(false)
    appLabbyNoPreinstallGameDialog = dealogbuilder.create()
    try {
        appLabbyNoPreinstallGameDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        appLabbyNoPreinstallGameDialog?.showFullScreen()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


var addSelfAccountDialog: Dialog? = null

@SuppressLint("InflateParams")
fun showAddSelfAccountDialog(context: Context, accounts: SelfAccountBean?, sureCallBack: (account: String, pswd: String) -> Unit) {
    // Any earlier add-account dialog is dismissed first.
    addSelfAccountDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.dialog_addselfaccount, null)
    // The box is unchecked before its listener is attached, so this does not change the input
    // type; the password field keeps its layout type until the box is toggled.
    view.findViewById<CheckBox>(R.id.addaccount_pswd_show).isChecked = false
    view.findViewById<CheckBox>(R.id.addaccount_pswd_show).onCheckedChange{ _, isChecked ->
        view.findViewById<EditText>(R.id.addaccount_pswd_et).inputType = if (isChecked) {
            // Checked shows the password in plain text; unchecked masks it. Each value is a text
            // class combined with one variation flag.
            InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }
    // When accounts is non-null, both fields are prefilled: the name from accountnameshow and the
    // password from decodeBase64 applied to accountpassword.
    accounts?.apply {
        view.findViewById<EditText>(R.id.addaccount_name_et)?.setText(Editable.Factory.getInstance().newEditable(accountnameshow))
        view.findViewById<EditText>(R.id.addaccount_pswd_et)?.setText(Editable.Factory.getInstance().newEditable(accountpassword.decodeBase64()))
    }
    // Confirm never dismisses; it reads both fields and calls back only when both are non-blank.
    // Otherwise nothing happens and no message is shown, so the caller must dismiss
    // addSelfAccountDialog itself after handling the values.
    view.findViewById<View>(R.id.sure).onClick {
        val account = view.findViewById<EditText>(R.id.addaccount_name_et).text.toString()
        val pswd = view.findViewById<EditText>(R.id.addaccount_pswd_et).text.toString()
        if(!account.isNullOrBlank() && !pswd.isNullOrBlank())
            sureCallBack.invoke(account, pswd)
    }
    // Cancel and the close icon only dismiss; no callback runs.
    view.findViewById<View>(R.id.cancel).onClick { addSelfAccountDialog?.dismiss() }
    view.findViewById<View>(R.id.close).onClick { addSelfAccountDialog?.dismiss() }
    builder.setView(view)
    builder.setCancelable(false)
    addSelfAccountDialog = builder.create()

    try {
        addSelfAccountDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        // Shown through showFullScreen, with failures logged.
        addSelfAccountDialog?.showFullScreen()
    } catch (e: java.lang.Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var inputKeyboardNameDialog: Dialog? = null
/**
 * Asks for a keyboard name and passes it to sureCallBack only when it is not blank.
 */
fun showInputKeyboardNameDialog(context: Context, sureCallBack: (String) -> Unit) {
    inputKeyboardNameDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.dialog_inputkeyboardname, null)
    view.findViewById<View>(R.id.sure).onClick {
        // The flag is reset on every confirm press, before the name is checked.
        LoginManager.justHideFloatMenu = false
        val name = view.findViewById<EditText>(R.id.dialog_input_name_et).text.toString()
        // A blank name shows a toast and leaves the dialog open; a valid name is passed on and
        // then the dialog is dismissed.
        if(!name.isNullOrBlank()) {
            sureCallBack.invoke(name)
            inputKeyboardNameDialog?.dismiss()
        } else {
            context.toast("请输入键盘名称")
        }
    }
    view.findViewById<View>(R.id.cancel).onClick { inputKeyboardNameDialog?.dismiss() }
    view.findViewById<View>(R.id.close).onClick { inputKeyboardNameDialog?.dismiss() }
    builder.setView(view)
    builder.setCancelable(false)
    inputKeyboardNameDialog = builder.create()

    inputKeyboardNameDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    // Outside any try, so context must be an Activity or the cast throws to the caller.
    if (inputKeyboardNameDialog?.isShowing == false && !(context as Activity).isDestroyed)  {
        inputKeyboardNameDialog?.showFullScreen()
    }
}

var saveKeyboardOverDialog: Dialog? = null
/**
 * sureCallBack receives false from the sure button and true from cancel; the close icon dismisses
 * without calling back.
 */
fun showSaveKeyboardOverDialog(context: Context, sureCallBack: (autoChange: Boolean) -> Unit) {
    saveKeyboardOverDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.dialog_savekeyboardover, null)
    view.findViewById<View>(R.id.sure).onClick {
        sureCallBack.invoke(false)
        saveKeyboardOverDialog?.dismiss()
    }
    view.findViewById<View>(R.id.cancel).onClick {
        sureCallBack.invoke(true)
        saveKeyboardOverDialog?.dismiss()
    }
    view.findViewById<View>(R.id.close).onClick { saveKeyboardOverDialog?.dismiss() }
    builder.setView(view)
    builder.setCancelable(false)
    saveKeyboardOverDialog = builder.create()

    saveKeyboardOverDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    // Same Activity precondition as above; a freshly created dialog is never already showing.
    if (saveKeyboardOverDialog?.isShowing == false && !(context as Activity).isDestroyed)  {
        saveKeyboardOverDialog?.showFullScreen()
    }
}

var gooutDialog: Dialog? = null


/**
 * Held separately from gooutDialog so the monthly variant can be open without replacing the other
 * one's reference.
 */
var gooutDialog4Month:Dialog? = null

/**
 * Offers reconnect, disconnect and temporary-leave options, each closing the dialog before its
 * callback runs.
 */
fun showGoOutDialog(
    context: Context,
    freeType: String,
    tipcontent: String,
    disconnectCallBack: (() -> Unit),
    tempLeaveCallBack: (() -> Unit),
    reconnectCallback: (() -> Unit)
) {
    gooutDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val content = View.inflate(context, R.layout.dialog_menu_goout, null)
    // Concatenating the prefix with the Spanned from Html.fromHtml yields a plain String, so only
    // the text of tipcontent appears here, not its styling.
    content.findViewById<TextView>(R.id.bottomcontent).text =
        "提示：" + Html.fromHtml(tipcontent)
    // Only freeType "3" relabels the disconnect option; any other value keeps the layout's label.
    if (freeType == "3") {
        content.findViewById<TextView>(R.id.goout_disconnect_et).text = "断开连接"
    }
    // Every option dismisses first, so a callback that reopens this dialog is not closed by the
    // same click.
    content.findViewById<LinearLayout>(R.id.goout_reconnect).onClick {
        gooutDialog?.dismiss()
        reconnectCallback()
    }
    content.findViewById<LinearLayout>(R.id.goout_disconnect).onClick {
        gooutDialog?.dismiss()
        disconnectCallBack()
    }
    content.findViewById<LinearLayout>(R.id.goout_leavetemp).onClick {
        gooutDialog?.dismiss()
        tempLeaveCallBack()
    }
    // The close row only dismisses, with no callback.
    content.findViewById<LinearLayout>(R.id.gooutclose).onClick {
        gooutDialog?.dismiss()
    }
    builder.setView(content)
    builder.setCancelable(false)
    gooutDialog = builder.create()
    // No animation style is set for this dialog, and the Activity cast is outside any try.
    if (gooutDialog?.isShowing == false && !((context as Activity).isDestroyed)) {
        gooutDialog?.showFullScreen()
    }
}

fun showGoout4MonthDialog(
    context: Context,
    tipcontent: String,
    disconnectCallBack: (() -> Unit),
    tempLeaveCallBack: (() -> Unit),
    reconnectCallback: (() -> Unit)
) {
    // The monthly variant keeps its own reference so it does not replace or dismiss gooutDialog.
    gooutDialog4Month?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val content = View.inflate(context, R.layout.dialog_menu_goout, null)
    // Here the Spanned result is set directly, so HTML styling in tipcontent is kept and there is
    // no prefix.
    content.findViewById<TextView>(R.id.bottomcontent).text =
        Html.fromHtml(tipcontent)
    content.findViewById<LinearLayout>(R.id.goout_reconnect).onClick {
        gooutDialog4Month?.dismiss()
        reconnectCallback()
    }
    content.findViewById<LinearLayout>(R.id.goout_disconnect).onClick {
        gooutDialog4Month?.dismiss()
        disconnectCallBack()
    }
    content.findViewById<LinearLayout>(R.id.goout_leavetemp).onClick {
        gooutDialog4Month?.dismiss()
        tempLeaveCallBack()
    }
    content.findViewById<LinearLayout>(R.id.gooutclose).onClick {
        gooutDialog4Month?.dismiss()
    }
    builder.setView(content)
    builder.setCancelable(false)
    gooutDialog4Month = builder.create()
    // Same guard and Activity precondition as showGoOutDialog.
    if (gooutDialog4Month?.isShowing == false && !((context as Activity).isDestroyed)) {
        gooutDialog4Month?.showFullScreen()
    }
}

var shutdownWarnDialog: Dialog? = null

/**
 * isMonth defaults to false, which selects the free layout pieces.
 */
fun showShutdownWarnDialog(
    context: Context,
    isMonth: Boolean = false,
    sureCallBack: (isOnce: Boolean) -> Unit
) {
    shutdownWarnDialog?.dismiss() // 先关闭已存在的
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val contentView = View.inflate(context, R.layout.dialog_shutdownwarndialog, null)

    val monthBottom = contentView.findViewById<LinearLayout>(R.id.labby_disconnect_tipbottom_formonth)
    val freeBottom = contentView.findViewById<LinearLayout>(R.id.labby_disconnect_tipbottom_forfree)
    val monthCenter = contentView.findViewById<LinearLayout>(R.id.labby_disconnect_tipcenter_formonth)
    val freeCenter = contentView.findViewById<LinearLayout>(R.id.labby_disconnect_tipcenter_forfree)

    // isMonth true shows both month layouts and hides both free ones, and false does the reverse;
    // exactly one of each pair is visible.
    monthBottom.visibility = if(isMonth) View.VISIBLE else View.GONE
    freeBottom.visibility = if(!isMonth) View.VISIBLE else View.GONE
    freeCenter.visibility = if(!isMonth) View.VISIBLE else View.GONE
    monthCenter.visibility = if(isMonth) View.VISIBLE else View.GONE

    val reconnectBtn = contentView.findViewById<View>(R.id.sure)
    // The sure button logs its event and passes true; no path in this dialog passes false.
    reconnectBtn.onClick {
        XrEvent.addEvent("cloud_menu_leave_once")
        sureCallBack(true)
        shutdownWarnDialog?.dismiss()
    }
    val cancelBtn = contentView.findViewById<View>(R.id.cancel)
    // Cancel and close only dismiss without a callback.
    cancelBtn.onClick {
        shutdownWarnDialog?.dismiss()
    }

    val closeBtn = contentView.findViewById<View>(R.id.close)
    closeBtn.onClick {
        shutdownWarnDialog?.dismiss()
    }

    builder.setView(contentView)
    builder.setCancelable(false)
    shutdownWarnDialog = builder.create()
    shutdownWarnDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    // Animation is set before the guarded show; the Activity cast is outside any try.
    if (shutdownWarnDialog?.isShowing == false && !((context as Activity).isDestroyed)) {
        shutdownWarnDialog?.showFullScreen()
    }
}

var labbyRepairtHostDialog: Dialog? = null

fun showLabbyRepairtHostDialog(
    context: Context,
    sureCallBack: ( () -> Unit )
) {
    // Earlier repair-host dialog is dismissed before a new one replaces it.
    labbyRepairtHostDialog?.dismiss() // 先关闭已存在的
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val contentView = View.inflate(context, R.layout.dialog_labbyrepairhost, null)

    val reconnectBtn = contentView.findViewById<View>(R.id.sure)
    // Confirm logs its event, runs the callback and then dismisses.
    reconnectBtn.onClick {
        XrEvent.addEvent("cloud_menu_reconnect_once")
        sureCallBack()
        labbyRepairtHostDialog?.dismiss()
    }

    val cancelBtn = contentView.findViewById<View>(R.id.cancel)
    cancelBtn.onClick {
        labbyRepairtHostDialog?.dismiss()
    }

    val closeBtn = contentView.findViewById<View>(R.id.close)
    closeBtn.onClick {
        labbyRepairtHostDialog?.dismiss()
    }

    builder.setView(contentView)
    builder.setCancelable(false)
    labbyRepairtHostDialog = builder.create()
    // Same show pattern as the shutdown warning: animation first, then the guarded showFullScreen.
    labbyRepairtHostDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    if (labbyRepairtHostDialog?.isShowing == false && !((context as Activity).isDestroyed)) {
        labbyRepairtHostDialog?.showFullScreen()
    }
}

var labbyTempLeaveDialog: Dialog? = null

/**
 * description：一些弹窗，可以放到这里
 */


var buyTimeCardDialog: Dialog? = null

/**
 * Plain top-level holder, filled by showReShowUserGuideDialog below and cleared in closeAllDialog.
 */
var reShowUserGuideDialog: Dialog? = null

var forceExitGameDialog: Dialog? = null

var keyboardAutohideDialog: Dialog? = null


/**
 * Labby临时离开的弹窗
 */
fun showLabbyTempLeaveDialog(
    context: Context,
    tipcontent: String,
    isFree: Boolean,
    sureCallBack: (Int) -> Unit//0 是一次免费 1是去付费 2是设置挂机时间了
) {
    // An earlier temporary-leave dialog is dismissed before the new one is built.
    labbyTempLeaveDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view =
        View.inflate(context, R.layout.dialog_labbytempleave, null)
    // isFree true shows the free bottom layout and hides the pay one, and false the reverse. All
    // handlers below are wired whatever isFree is; only the layouts' visibility changes.
    view.findViewById<LinearLayout>(R.id.onhook_tipbottom_free_layout).visibility =
        if (isFree) View.VISIBLE else View.GONE
    view.findViewById<LinearLayout>(R.id.onhook_tipbottom_pay_layout).visibility =
        if (!isFree) View.VISIBLE else View.GONE

    // tipcontent is parsed as HTML, so markup in it keeps its styling.
    view.findViewById<TextView>(R.id.onhooktipcontent).text = Html.fromHtml(tipcontent)

    // Each coded button logs its own event, calls back with its code and then dismisses.
    view.findViewById<Button>(R.id.sure).onClick {
        XrEvent.addEvent("cloud_menu_temporary_once")
        sureCallBack.invoke(0)
        labbyTempLeaveDialog?.dismiss()
    }
    // Cancel and the close icon dismiss without a code.
    view.findViewById<Button>(R.id.cancel).onClick { labbyTempLeaveDialog?.dismiss() }
    view.findViewById<ImageView>(R.id.close).onClick { labbyTempLeaveDialog?.dismiss() }

    view.findViewById<TextView>(R.id.gopay).onClick {
        XrEvent.addEvent("cloud_menu_temporary_pay")
        sureCallBack.invoke(1)
        labbyTempLeaveDialog?.dismiss()
    }
    view.findViewById<TextView>(R.id.sethooktime).onClick {
        XrEvent.addEvent("cloud_menu_temporary_SetUp")
        sureCallBack.invoke(2)
        labbyTempLeaveDialog?.dismiss()

    }

    builder.setView(view)
    builder.setCancelable(false) // 设置点击屏幕Dialog不消失
    labbyTempLeaveDialog = builder.create()
    labbyTempLeaveDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    // Not wrapped in try; the Activity cast is a precondition.
    if (labbyTempLeaveDialog?.isShowing == false && !(context as Activity).isDestroyed) {
        labbyTempLeaveDialog?.showFullScreen()
    }

}


/**添加时长的弹窗**/
fun showBuyTimeCardDialog(
    context: Context,
    sureCallBack: () -> Unit
) {
    // Earlier time-card dialog is dismissed before the new one is built.
    buyTimeCardDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view =
        View.inflate(context, R.layout.dialog_buytimecard, null)
    // 勾选协议后才能点击确认
    view.findViewById<CheckBox>(R.id.bycardagreeck)
        .setOnCheckedChangeListener { _, isChecked ->
            view.findViewById<Button>(R.id.sure).isEnabled = isChecked
        }
    // Confirm logs its event, runs the callback and dismisses. Until the agreement checkbox
    // changes, the button keeps whatever enabled state the layout gives it.
    view.findViewById<Button>(R.id.sure).onClick {
        XrEvent.addEvent("cloud_menu_time_buy")
        sureCallBack.invoke()
        buyTimeCardDialog?.dismiss()
    }
    view.findViewById<Button>(R.id.cancel).onClick { buyTimeCardDialog?.dismiss() }
    view.findViewById<ImageView>(R.id.close).onClick { buyTimeCardDialog?.dismiss() }
    // The protocol link opens a web page for the purchaseProtocol URL from Apis while the dialog
    // stays open.
    view.findViewById<TextView>(R.id.buycardprotocal).onClick {
        startWebActivity(
            Apis.getHwUrlNew("purchaseProtocol"),
            context
        )
    }

    builder.setView(view)
    builder.setCancelable(false) // 设置点击屏幕Dialog不消失
    buyTimeCardDialog = builder.create()
    buyTimeCardDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    // Same guarded showFullScreen as the other in-game dialogs.
    if (buyTimeCardDialog?.isShowing == false && !(context as Activity).isDestroyed) {
        buyTimeCardDialog?.showFullScreen()
    }

}

fun showReShowUserGuideDialog(
    context: Context,
    sureCallBack: () -> Unit
) {
    // Earlier guide prompt is dismissed before the new one is built.
    reShowUserGuideDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view =
        View.inflate(context, R.layout.dialog_reshowuserguidedialog, null)

    // Confirm runs the callback and dismisses; cancel and the close icon only dismiss.
    view.findViewById<TextView>(R.id.sure).onClick {
        sureCallBack.invoke()
        reShowUserGuideDialog?.dismiss()
    }
    view.findViewById<TextView>(R.id.cancel).onClick { reShowUserGuideDialog?.dismiss() }
    view.findViewById<ImageView>(R.id.close).onClick { reShowUserGuideDialog?.dismiss() }


    builder.setView(view)
    builder.setCancelable(false) // 设置点击屏幕Dialog不消失
    reShowUserGuideDialog = builder.create()
    reShowUserGuideDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    if (reShowUserGuideDialog?.isShowing == false && !(context as Activity).isDestroyed) {
        reShowUserGuideDialog?.showFullScreen()
    }

}

fun showForceExitGameDialog(
    context: Context,
    sureCallBack: () -> Unit
) {
    // Earlier force-exit prompt is dismissed before the new one is built.
    forceExitGameDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view =
        View.inflate(context, R.layout.dialog_forceexitgamedialog, null)

    // Both buttons run the same sureCallBack; they differ only in the flag written first, false
    // for sure and true for cancel, so the callback reads LoginManager.isExitGameAllTime to know
    // which was chosen.
    view.findViewById<TextView>(R.id.sure).onClick {
        XrEvent.addEvent("cloud_SetUp_quitGame_once")
        LoginManager.isExitGameAllTime = false
        sureCallBack.invoke()
        forceExitGameDialog?.dismiss()

    }
    view.findViewById<TextView>(R.id.cancel).onClick {
        XrEvent.addEvent("cloud_SetUp_quitGame_always")
        LoginManager.isExitGameAllTime = true
        sureCallBack.invoke()
        forceExitGameDialog?.dismiss()
    }

    // The close icon dismisses without touching the flag or calling back.
    view.findViewById<ImageView>(R.id.close).onClick { forceExitGameDialog?.dismiss() }


    builder.setView(view)
    builder.setCancelable(false) // 设置点击屏幕Dialog不消失
    forceExitGameDialog = builder.create()
    forceExitGameDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    if (forceExitGameDialog?.isShowing == false && !(context as Activity).isDestroyed) {
        forceExitGameDialog?.showFullScreen()
    }

}

// Cached dialogs and the functions that build, style and show the confirmation dialogs
// (autohide, controller default, key edit tip, clear game and keyboard history).

fun showKeyboardAutohideDialog(context: Context) {
    // Shows a notice with no callback; its sure button only dismisses.
    keyboardAutohideDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val contentView = View.inflate(context, R.layout.dialog_keyboardautohidedialog, null).apply {
        findViewById<View>(R.id.sure).onClick {
            keyboardAutohideDialog?.dismiss()
            // After dismissing, the button is disabled and re-enabled after Constant.controlTime
            // milliseconds through postDelayed on the view, which blocks repeated presses in that
            // window.
            it.isEnabled = false
            it.postDelayed(Runnable {
                it.isEnabled = true
            }, Constant.controlTime)
        }
    }
    builder.setView(contentView)
    builder.setCancelable(false)
    // The animation is set inside apply, so the stored dialog already has it before the show
    // check.
    keyboardAutohideDialog = builder.create().apply {
        window?.setWindowAnimations(R.style.Dialog_anim)
    }
    // A dialog just built is not showing, so the condition rests on the Activity check; the cast
    // is not inside a try.
    if (keyboardAutohideDialog?.isShowing?.not() == true &&
        !(context as Activity).isDestroyed
    ) {
        keyboardAutohideDialog?.showFullScreen()
    }
}

var controllerSetDefaultDialog: Dialog? = null

fun showControllerSetDefaultDialog(context: Context, sureCallBack: () -> Unit) {
    // Earlier controller-default dialog is dismissed before the new one is built.
    controllerSetDefaultDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val contentView =
        View.inflate(context, R.layout.dialog_controllersetdefaultdialog, null).apply {
            // Cancel dismisses and disables itself for Constant.controlTime milliseconds, the same
            // delay as the autohide notice.
            findViewById<View>(net.dalmefen.R.id.cancel).onClick {
                controllerSetDefaultDialog?.dismiss()
                it.isEnabled = false
                it.postDelayed(Runnable {
                    it.isEnabled = true
                }, Constant.controlTime)
            }
            findViewById<View>(R.id.close).onClick {
                controllerSetDefaultDialog?.dismiss()
            }
            // Only confirm logs an event and runs sureCallBack, then dismisses.
            findViewById<View>(R.id.sure).onClick {
                XrEvent.addEvent("cloud_menu_SetUp_default_GamePad_once")
                sureCallBack.invoke()
                controllerSetDefaultDialog?.dismiss()
            }
        }
    builder.setView(contentView)
    builder.setCancelable(false)
    controllerSetDefaultDialog = builder.create().apply {
        window?.setWindowAnimations(R.style.Dialog_anim)
    }
    if (controllerSetDefaultDialog?.isShowing?.not() == true &&
        !(context as Activity).isDestroyed
    ) {
        controllerSetDefaultDialog?.showFullScreen()
    }
}

var keyboardEditTipdialog: Dialog? = null

fun showKeyboardEditTipdialog(context: Context, sureCallBack: () -> Unit) {
    // Earlier edit-tip dialog is dismissed before the new one is built.
    keyboardEditTipdialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val contentView = View.inflate(context, R.layout.dialog_keyboardedittip, null).apply {
        // Cancel dismisses and is briefly disabled; close only dismisses.
        findViewById<View>(net.dalmefen.R.id.cancel).onClick {
            keyboardEditTipdialog?.dismiss()
            it.isEnabled = false
            it.postDelayed(Runnable {
                it.isEnabled = true
            }, Constant.controlTime)
        }
        findViewById<View>(R.id.close).onClick {
            keyboardEditTipdialog?.dismiss()
        }
        findViewById<View>(R.id.sure).onClick {
            // This confirm logs the same event name as the cache-clear confirm, so the two are
            // indistinguishable in the event log.
            XrEvent.addEvent("mine_SetUp_ClearData_determine")
            sureCallBack.invoke()
            keyboardEditTipdialog?.dismiss()
        }
    }
    builder.setView(contentView)
    builder.setCancelable(false)
    keyboardEditTipdialog = builder.create()
    try {
        keyboardEditTipdialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        // Shown with plain show() inside a try, without the Activity check used by neighbouring
        // dialogs.
        keyboardEditTipdialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var cleargameHistoydialog: Dialog? = null

fun showcleargameHistoydialog(
    context: Context,
    sureCallBack: () -> Unit
) {
    // Earlier clear-history dialog is dismissed before the new one is built.
    cleargameHistoydialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val contentView = View.inflate(context, R.layout.dialog_common_simple, null).apply {
        val content = findViewById<TextView>(R.id.content)
        // The message comes from the cleargamehistoy_content string; the title-less shared layout
        // is reused.
        content.text = context.getString(R.string.cleargamehistoy_content)
        findViewById<View>(net.dalmefen.R.id.cancel).onClick {
            cleargameHistoydialog?.dismiss()
            it.isEnabled = false
            it.postDelayed(Runnable {
                it.isEnabled = true
            }, Constant.controlTime)
        }
        // Confirm dismisses before running the callback.
        findViewById<View>(R.id.sure).onClick {
            cleargameHistoydialog?.dismiss()
            sureCallBack.invoke()
        }
    }
    builder.setView(contentView)
    builder.setCancelable(false)
    cleargameHistoydialog = builder.create()
    try {
        // Show is guarded by the Activity check inside the try, so a failed cast is logged; the
        // animation is set afterwards.
        if (cleargameHistoydialog?.isShowing?.not() == true &&
            !(context as Activity).isDestroyed
        ) {
            cleargameHistoydialog?.show()
        }
        cleargameHistoydialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var clearkeyboardHistoydialog: Dialog? = null

/**
 * Overload for clearing keyboard history: it stores into clearkeyboardHistoydialog, not
 * cleargameHistoydialog, and takes its title and text from the caller.
 */
fun showcleargameHistoydialog(
    context: Context,
    title: String,
    content: String,
    cancelCallBack: (close: Boolean) -> Unit,
    sureCallBack: () -> Unit
) {
    clearkeyboardHistoydialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val contentView = View.inflate(context, R.layout.dialog_clearkeyboardhistoy, null).apply {
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.content).text = content
        // cancelCallBack gets false from the cancel button and true from the close icon, so the
        // caller can tell a plain cancel from a close.
        findViewById<View>(net.dalmefen.R.id.cancel).onClick {
            clearkeyboardHistoydialog?.dismiss()
            cancelCallBack.invoke(false)
        }
        findViewById<View>(R.id.sure).onClick {
            // Confirm dismisses before running sureCallBack.
            clearkeyboardHistoydialog?.dismiss()
            sureCallBack.invoke()
        }
        findViewById<View>(R.id.close).onClick {
            clearkeyboardHistoydialog?.dismiss()
            cancelCallBack.invoke(true)
        }
    }
    builder.setView(contentView)
    builder.setCancelable(false)
    clearkeyboardHistoydialog = builder.create()
    try {
        if (clearkeyboardHistoydialog?.isShowing?.not() == true &&
            !(context as Activity).isDestroyed
        ) {
            // Guarded show inside the try, then the animation, as in the game-history overload.
            clearkeyboardHistoydialog?.show()
        }
        clearkeyboardHistoydialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var missQueueDialog: Dialog? = null

var changeQueueZoneDialog: Dialog? = null
var mProtocolDialog: Dialog? = null
var deleteAccountDialog: Dialog? = null

/**
 * 离开排队 二次提示框
 */
fun showMissLineupDialog(
    context: Context,
    cancelCallBack: () -> Unit,
    sureCallBack: () -> Unit
) {
    // Earlier leave-queue prompt is dismissed before the new one is built.
    missQueueDialog?.dismiss()
    val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val inflate = View.inflate(context, R.layout.dialog_common_simple, null)
    inflate.apply {
        var barContent: TextView = inflate.findViewById<TextView>(R.id.content)
        barContent.setText(context.getString(R.string.missqueuetip))
        // Both button labels are replaced in code; cancel runs cancelCallBack before dismissing,
        // while the reconnect button dismisses before sureCallBack.
        val cancel = inflate.findViewById<TextView>(R.id.cancel)
        cancel.setText("退出")
        onClick(cancel) {
            cancelCallBack()
            missQueueDialog?.dismiss()
        }
        val ok = inflate.findViewById<TextView>(R.id.sure)
        ok.setText("重新连接")
        onClick(ok) {
            missQueueDialog?.dismiss()
            sureCallBack()
        }
    }
    builder.setView(inflate)
    builder.setCancelable(false) //点击对话框外面,对话框不消失
    // create() is called inside apply on the builder, so the result is stored straight into
    // missQueueDialog.
    builder.apply {
        missQueueDialog = create()
    }
    try {
        // Show only when not showing and the Activity is alive; the cast sits in the try, so a
        // non-Activity context is logged instead of thrown.
        if (null != missQueueDialog && !missQueueDialog!!.isShowing && !(context as Activity).isDestroyed) {
            missQueueDialog?.show()
        }
        missQueueDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


// 切换排队区域提示 弹窗
fun showChangeQueueZoneDialog(
    context: Context,
    cancelCallBack: () -> Unit,
    sureCallBack: () -> Unit
) {
    // Earlier zone-change prompt is dismissed before the new one is built.
    changeQueueZoneDialog?.dismiss()
    val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val inflate = View.inflate(context, R.layout.dialog_common_simple_title, null)
    inflate.apply {
        var barTitle: TextView = inflate.findViewById<TextView>(R.id.title)
        // Title and body both come from string resources; the button labels stay as the layout
        // defines them.
        barTitle.setText(context.getString(R.string.changequeuezone))
        var barContent: TextView = inflate.findViewById<TextView>(R.id.content)
        barContent.setText(context.getString(R.string.changequeuezonecontent))
        val cancel = inflate.findViewById<TextView>(R.id.cancel)
        // Cancel runs its callback first; confirm dismisses first and then runs sureCallBack.
        onClick(cancel) {
            cancelCallBack()
            changeQueueZoneDialog?.dismiss()
        }
        val ok = inflate.findViewById<TextView>(R.id.sure)
        onClick(ok) {
            changeQueueZoneDialog?.dismiss()
            sureCallBack()
        }
    }

    builder.setView(inflate)
    builder.setCancelable(false) //点击对话框外面,对话框不消失
    builder.apply {
        changeQueueZoneDialog = create()
    }
    try {
        // Same guarded show as the leave-queue dialog, with the animation set afterwards.
        if (null != changeQueueZoneDialog && !changeQueueZoneDialog!!.isShowing && !(context as Activity).isDestroyed) {
            changeQueueZoneDialog?.show()
        }
        changeQueueZoneDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


fun showProtocolDialog(
    context: Context,
    cancelCallBack: () -> Unit,
    sureCallBack: () -> Unit
) {
    // Earlier protocol dialog is dismissed before the new one is built.
    mProtocolDialog?.dismiss()
    val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val inflate = View.inflate(context, R.layout.dialog_protocol, null)
    inflate.apply {
        // Only the two buttons are wired; all text comes from the dialog_protocol layout.
        val cancel = inflate.findViewById<TextView>(R.id.cancel)
        onClick(cancel) {
            cancelCallBack()
            mProtocolDialog?.dismiss()
        }
        val ok = inflate.findViewById<TextView>(R.id.sure)
        onClick(ok) {
            mProtocolDialog?.dismiss()
            sureCallBack()
        }
    }

    builder.setView(inflate)
    builder.setCancelable(false) //点击对话框外面,对话框不消失
    builder.apply {
        mProtocolDialog = create()
    }
    try {
        // Guarded show inside the try; the animation is applied after show.
        if (null != mProtocolDialog && !mProtocolDialog!!.isShowing && !(context as Activity).isDestroyed) {
            mProtocolDialog?.show()
        }
        mProtocolDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


fun showDeleteAccountDialog(context: Context, sureCallBack: () -> Unit) {
    // Earlier delete-account prompt is dismissed before the new one is built.
    deleteAccountDialog?.dismiss()
    val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val inflate = View.inflate(context, R.layout.dialog_common_simple_title, null)
    inflate.apply {
        var barTitle: TextView = inflate.findViewById<TextView>(R.id.title)
        barTitle.setText(context.getString(R.string.deleteaccount))
        var barContent: TextView = inflate.findViewById<TextView>(R.id.content)
        barContent.setText(context.getString(R.string.deleteaccount_tip))
        val cancel = inflate.findViewById<TextView>(R.id.cancel)
        // Cancel only dismisses; confirm, relabeled in code, runs sureCallBack and then dismisses.
        onClick(cancel) {
            deleteAccountDialog?.dismiss()
        }
        val ok = inflate.findViewById<TextView>(R.id.sure)
        ok.setText("确定删除")
        onClick(ok) {
            sureCallBack()
            deleteAccountDialog?.dismiss()
        }
    }

    builder.setView(inflate)
    builder.setCancelable(false) //点击对话框外面,对话框不消失
    builder.apply {
        deleteAccountDialog = create()
    }
    try {
        // Same guarded show and trailing animation as the queue dialogs.
        if (null != deleteAccountDialog && !deleteAccountDialog!!.isShowing && !(context as Activity).isDestroyed) {
            deleteAccountDialog?.show()
        }
        deleteAccountDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


var deleteDialog: Dialog? = null
/**
 * Unlike the dialogs above, no earlier deleteDialog is dismissed before the reference is replaced.
 */
fun showDeleteDialog(context: Context, sureCallBack: () -> Unit) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val inflate = View.inflate(context, R.layout.dialog_common_simple, null)
    inflate.apply {
        var barContent: TextView = inflate.findViewById<TextView>(R.id.content)
        // textResource sets the text from a string resource id.
        barContent.textResource = R.string.address_detele_confirm_data
        val cancel = inflate.findViewById<TextView>(R.id.cancel)
        onClick(cancel) {
            deleteDialog?.dismiss()
        }
        val ok = inflate.findViewById<TextView>(R.id.sure)
        ok.setText("删除")
        onClick(ok) {
            // Confirm logs its event, runs the callback and dismisses.
            XrEvent.addEvent("mine_SetUp_address_edit_delete_determine")
            sureCallBack()
            deleteDialog?.dismiss()
        }
    }

    builder.setView(inflate)
    builder.setCancelable(false) //点击对话框外面,对话框不消失
    builder.apply {
        deleteDialog = create()
    }
    try {
        if (null != deleteDialog && !deleteDialog!!.isShowing && !(context as Activity).isDestroyed) {
            deleteDialog?.show()
        }
        deleteDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var loginOutDialog: Dialog? = null
/**
 * Private variant that shares loginOutDialog with the public showloginOutDialog below, so either
 * one's handlers dismiss whichever dialog was stored last.
 */
private fun showLoginOutDialog(context: Context, sureCallBack: () -> Unit) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val inflate = View.inflate(context, R.layout.dialog_common_simple, null)
    inflate.apply {
        var barContent: TextView = inflate.findViewById<TextView>(R.id.content)
        barContent.setText(R.string.are_you_sure_want_to_logout)
        val cancel = inflate.findViewById<View>(R.id.cancel)
        onClick(cancel) { loginOutDialog?.dismiss() }
        val ok = inflate.findViewById<TextView>(R.id.sure)
        ok.setText("确认")
        onClick(ok) {
            sureCallBack()
            loginOutDialog?.dismiss()
        }
    }
    builder.setView(inflate)
    builder.setCancelable(false) //点击对话框外面,对话框不消失
    builder.apply {
        loginOutDialog = create()
    }
    try {
        if (null != loginOutDialog && !loginOutDialog!!.isShowing && !(context as Activity).isDestroyed) {
            loginOutDialog!!.show()
        }
        // Runs after the guarded show inside the try, so any failure here is logged like the rest.
        loginOutDialog!!.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * 退出登录弹框
 */
fun showloginOutDialog(context: Context, sureCallBack: () -> Unit) {
    // No earlier loginOutDialog is dismissed before the reference is replaced.
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_common_simple, null)
    customView.findViewById<TextView>(R.id.content).textResource = R.string.login_out_content
    //取消
    customView.findViewById<TextView>(R.id.cancel).onClick {
        loginOutDialog?.dismiss()
    }
    //确定
    customView.findViewById<TextView>(R.id.sure).onClick {
        XrEvent.addEvent("mine_Avatar_determine")
        sureCallBack()
        loginOutDialog?.dismiss()
    }
    builder.setView(customView)
    builder.setCancelable(false)
    loginOutDialog = builder.create()
    try {
        // The if has no braces, so it governs only the show call; the animation lines below run
        // whether or not the dialog was shown.
        if (loginOutDialog != null && loginOutDialog?.isShowing == false
            && (context as Activity).isDestroyed == false)
            loginOutDialog?.show()
        val window: Window? = loginOutDialog?.window
        window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }
}
/**
 * 清除弹框
 */
var clearDialog: Dialog? = null
/**
 * Clear-history confirmation; confirm runs the callback without logging an event and then
 * dismisses.
 */
fun showClearDialog(context: Context, sureCallBack: () -> Unit) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_common_simple, null)
    customView.findViewById<TextView>(R.id.content).textResource = R.string.video_history_clear
    //取消
    customView.findViewById<TextView>(R.id.cancel).onClick {
        clearDialog?.dismiss()
    }
    //确定
    customView.findViewById<TextView>(R.id.sure).onClick {

        sureCallBack()
        clearDialog?.dismiss()
    }
    builder.setView(customView)
    builder.setCancelable(false)
    clearDialog = builder.create()
    try {
        // As in the logout dialog, only show is conditional and the animation is always applied.
        if (clearDialog != null && clearDialog?.isShowing == false
            && (context as Activity).isDestroyed == false)
            clearDialog?.show()
        val window: Window? = clearDialog?.window
        window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }
}


/**
 * 格式化弹框
 */
var formatDialog: Dialog? = null

/**
 * No earlier formatDialog is dismissed first; confirm is relabeled and logs an event before the
 * callback.
 */
fun showFormatDialog(context: Context, sureCallBack: () -> Unit) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_common_simple, null)
    customView.findViewById<TextView>(R.id.content).textResource = R.string.connect_format_warningcontent
    //取消
    customView.findViewById<TextView>(R.id.cancel).onClick {
        formatDialog?.dismiss()
    }
    //确定
    customView.findViewById<TextView>(R.id.sure).apply {
        text = "继续重装"
        onClick {
            XrEvent.addEvent("mine_Cloudcomputer_VIP_Reload_Reload")
            sureCallBack()
            formatDialog?.dismiss()
        }
    }
    builder.setView(customView)
    builder.setCancelable(false)
    formatDialog = builder.create()
    try {
        // Brace-less if: only show depends on the guard.
        if (formatDialog != null && formatDialog?.isShowing == false
            && (context as Activity).isDestroyed == false)
            formatDialog?.show()
        val window: Window? = formatDialog?.window
        window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }
}


/**
 * 预装描述输入弹框
 */
var partPreInstallDialog: Dialog? = null

/**
 * Collects a free-text reason and passes it on only when it has non-space content.
 */
fun showPartPreinstallDialog(context: Context, sureCallBack: (String) -> Unit) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_common_simple_input, null)
    customView.findViewById<TextView>(R.id.title).text = "描述"
    customView.findViewById<EditText>(R.id.inputcontent).hint = "请描述想预装这款游戏的原因？"
    //取消
    customView.findViewById<TextView>(R.id.cancel).onClick {
        partPreInstallDialog?.dismiss()
    }
    //确定
    customView.findViewById<TextView>(R.id.sure).apply {
        text = "确认提交"
        onClick {
            // The event is logged on every press, even when the input is then rejected as blank,
            // and it shares its name with the format confirm.
            XrEvent.addEvent("mine_Cloudcomputer_VIP_Reload_Reload")
            val content = customView.findViewById<EditText>(R.id.inputcontent).text.toString()
            // Blank or whitespace-only text shows a toast and keeps the dialog open; otherwise the
            // untrimmed text goes to sureCallBack and the dialog is dismissed.
            if (content.trim().isBlank()) {
                context.toast("描述内容不能为空")
            } else {
                sureCallBack(content)
                partPreInstallDialog?.dismiss()
            }
        }
    }
    builder.setView(customView)
    builder.setCancelable(false)
    partPreInstallDialog = builder.create()
    try {
        if (partPreInstallDialog != null && partPreInstallDialog?.isShowing == false
            && (context as Activity).isDestroyed == false)
            partPreInstallDialog?.show()
        val window: Window? = partPreInstallDialog?.window
        window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }
}
/**
 * 重启弹框
 */
var rebootDialog: Dialog? = null

/**
 * Reboot confirmation with a fixed message; confirm runs the callback and dismisses, cancel only
 * dismisses.
 */
fun showRebootDialog(context: Context, sureCallBack: () -> Unit) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_common_simple, null)
    customView.findViewById<TextView>(R.id.content).text = "请确认是否重启"
    //取消
    customView.findViewById<TextView>(R.id.cancel).onClick {
        rebootDialog?.dismiss()
    }
    //确定
    customView.findViewById<TextView>(R.id.sure).apply {
        text = "立即重启"
        onClick {
            sureCallBack()
            rebootDialog?.dismiss()
        }
    }
    builder.setView(customView)
    builder.setCancelable(false)
    rebootDialog = builder.create()
    try {
        // Brace-less if again: only show is guarded.
        if (rebootDialog != null && rebootDialog?.isShowing == false
            && (context as Activity).isDestroyed == false)
            rebootDialog?.show()
        val window: Window? = rebootDialog?.window
        window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }
}


/**
 * 重启应用弹框
 */
var rebootAppDialog: Dialog? = null
/**
 * Both buttons call back here: cancel runs cancelCallBack and sure runs sureCallBack, each before
 * dismissing.
 */
fun showRebootAppDialog(context: Context, cancelCallBack: () -> Unit, sureCallBack: () -> Unit) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_common_simple, null)
    customView.findViewById<TextView>(R.id.content).text = "浏览器内核加载完成后，需要重启应用"
    //取消
    customView.findViewById<TextView>(R.id.cancel).onClick {
        cancelCallBack()
        rebootAppDialog?.dismiss()
    }
    //确定
    customView.findViewById<TextView>(R.id.sure).apply {
        text = "立即重启"
        onClick {
            sureCallBack()
            rebootAppDialog?.dismiss()
        }
    }
    builder.setView(customView)
    builder.setCancelable(false)
    rebootAppDialog = builder.create()
    try {
        // Guarded show inside the try, with the animation always applied afterwards.
        if (rebootAppDialog != null && rebootAppDialog?.isShowing == false
            && (context as Activity).isDestroyed == false)
            rebootAppDialog?.show()
        val window: Window? = rebootAppDialog?.window
        window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }
}

var sendDialog: Dialog? = null

/**
 * Plain holders that are only dismissed and cleared in closeAllDialog within this file.
 */
var freeDisconnectTipsdialog: Dialog? = null
var verifiedDailog: AlertDialog? = null
var noKeyboardDialog:Dialog? = null
var startGameNoSteamDialog: Dialog? = null
// 删除账号

var selectZoneNetBadDialog: Dialog? = null

/**
 * 公屏发送
 */
fun showSendDialog(context: Context, mRoomByWord: RoomByWord, newTikTok: NewTiktokBean?, sureCallBack: (String) -> Unit) {
    // No earlier sendDialog is dismissed before the reference is replaced.
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple_input, null)

    // Sender nickname and avatar come from mRoomByWord; receiver data comes from newTikTok, and a
    // null newTikTok or member leaves those fields empty.
    view.findViewById<TextView>(R.id.send_name).setText(mRoomByWord.nickname)
    //接收人昵称
    view.findViewById<TextView>(R.id.send_contentname).setText(newTikTok?.member?.nickname)
    //被送人弹幕
    view.findViewById<TextView>(R.id.send_content).setText(newTikTok?.content)
    //我的头像
    view.findViewById<ImageView>(R.id.send_head).showImageCircle(context, mRoomByWord.headpoart)
    // 被送人头像
    view.findViewById<ImageView>(R.id.send_bg).showImage(context,newTikTok?.member?.headportrait)

    // Cancel only dismisses; nothing is sent.
    view.findViewById<TextView>(R.id.cancel).onClick { sendDialog?.dismiss() }
    with(view.findViewById<TextView>(R.id.sure)) {
        setText("发送")
        onClick {
            XrEvent.addEvent("mine_Cloudcomputer_VIP_Reload_Reload")
            view.findViewById<EditText>(R.id.inputcontent).text.toString()
            // The input text is passed without any emptiness check, so an empty string reaches
            // sureCallBack; the dialog is dismissed afterwards.
            sureCallBack(view.findViewById<EditText>(R.id.inputcontent).text.toString())
            sendDialog?.dismiss()
        }

    }

    builder.setView(view)
    builder.setCancelable(false)
    sendDialog = builder.create()
    try {
        // Guarded show inside the try; the animation is set after it.
        if (sendDialog?.isShowing == false && !(context as Activity).isDestroyed) {
            sendDialog?.show()
        }
        sendDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

//    关闭所有Dialog
fun closeAllDialog() {
    // Each pair dismisses and then nulls one variable; ?. skips variables that are already null,
    // so calling this repeatedly is harmless.
    balancedialog?.dismiss()
    balancedialog = null

    queuedialog?.dismiss()
    queuedialog = null

    diskMountDialog?.dismiss()
    diskMountDialog = null

    disUnmountDialog?.dismiss()
    disUnmountDialog = null

    cptRulesdialog?.dismiss()
    cptRulesdialog = null

    clearcachedialog?.dismiss()
    clearcachedialog = null

    noActiveTipdialog?.dismiss()
    noActiveTipdialog = null

    realTimeWaringdialog?.dismiss()
    realTimeWaringdialog = null

    accountCancleDialog?.dismiss()
    accountCancleDialog = null

    // Several variables below are only ever cleared here in this file, never filled by a function
    // shown here.
    connectedByotherTerminalDialog?.dismiss()
    connectedByotherTerminalDialog = null

    verifiedDailog?.dismiss()
    verifiedDailog = null

    noKeyboardDialog?.dismiss()
    noKeyboardDialog = null

    freeDisconnectTipsdialog?.dismiss()
    freeDisconnectTipsdialog = null

    appLabbyNoPreinstallGameDialog?.dismiss()
    appLabbyNoPreinstallGameDialog = null

    addSelfAccountDialog?.dismiss()
    addSelfAccountDialog = null

    RentDialog?.dismiss()
    RentDialog = null

    inputKeyboardNameDialog?.dismiss()
    inputKeyboardNameDialog = null

    // gooutDialog4Month, privacyInfoDialog, floatPermissionDialog and the other variables not
    // listed in this function keep their dialogs when it runs.
    gooutDialog?.dismiss()
    gooutDialog = null

    shutdownWarnDialog?.dismiss()
    shutdownWarnDialog = null

    startGameNoSteamDialog?.dismiss()
    startGameNoSteamDialog = null

    startGameSteamNoRentNoSelfDialog?.dismiss()
    startGameSteamNoRentNoSelfDialog = null

    startGameSteamHaveRentNoSelfDialog?.dismiss()
    startGameSteamHaveRentNoSelfDialog = null

    startGameSteamNoRentHaveSelfDialog?.dismiss()
    startGameSteamNoRentHaveSelfDialog = null

    startGameSteamHaveRentHaveSelfDialog?.dismiss()
    startGameSteamHaveRentHaveSelfDialog = null

    reShowUserGuideDialog?.dismiss()
    reShowUserGuideDialog = null

    forceExitGameDialog?.dismiss()
    forceExitGameDialog = null

    keyboardAutohideDialog?.dismiss()
    keyboardAutohideDialog = null

    selectZoneNetBadDialog?.dismiss()
    selectZoneNetBadDialog = null

    keyboardEditTipdialog?.dismiss()
    keyboardEditTipdialog = null

    permissionSetDialog?.dismiss()
    permissionSetDialog = null

    cleargameHistoydialog?.dismiss()
    cleargameHistoydialog = null

    clearkeyboardHistoydialog?.dismiss()
    clearkeyboardHistoydialog = null

    missQueueDialog?.dismiss()
    missQueueDialog = null

    changeQueueZoneDialog?.dismiss()
    changeQueueZoneDialog = null

    deleteAccountDialog?.dismiss()
    deleteAccountDialog = null

    // Both login-out functions store into loginOutDialog, so this one reset covers either of them.
    loginOutDialog?.dismiss()
    loginOutDialog = null

    clearDialog?.dismiss()
    clearDialog = null

    formatDialog?.dismiss()
    formatDialog = null

    partPreInstallDialog?.dismiss()
    partPreInstallDialog = null

    rebootDialog?.dismiss()
    rebootDialog = null

    controllerSetDefaultDialog?.dismiss()
    controllerSetDefaultDialog = null

    rebootAppDialog?.dismiss()
    rebootAppDialog = null

    sendDialog?.dismiss()
    sendDialog = null

    labbyRepairtHostDialog?.dismiss()
    labbyRepairtHostDialog = null

    // The last entry; a new dialog variable has to be added to this list to be closed by this
    // function.
    labbyTempLeaveDialog?.dismiss()
    labbyTempLeaveDialog = null

}

//VIP首页会员dialog
private var vipCenterDialog: Dialog? = null
/**
 * Callers must opt in to ExperimentalCoroutinesApi to use this function.
 */
@ExperimentalCoroutinesApi
fun showVipCenterDialog(context: Context, callBack: () -> Unit) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_vip_centre, null)
    //充值
    customView.tv_vip_centre_sure.onClick {
        // The charge button runs the callback and then dismisses only if the dialog is still
        // showing.
        callBack()
        vipCenterDialog?.run {
            if (isShowing) dismiss()
        }
    }
    // Created without setView; the custom view is attached after show below.
    vipCenterDialog = builder.create()
    vipCenterDialog?.setCanceledOnTouchOutside(true)
    try {
        // AlertDialog installs its own content while it is first shown, so setContentView is
        // called after show to replace it with the custom layout.
        vipCenterDialog?.run {
            show()
            setContentView(customView)
        }
        val window: Window? = vipCenterDialog?.window
        window?.run {
            // Orientation is read from the display size: on a 2400x1080 display width is larger,
            // so the window spans displayMetrics.widthPixels with full height and sits at the
            // bottom; otherwise it spans full width at heightPixels and sits to the left.
            if (context.display?.width!! > context.display?.height!!) {
                setLayout(context.resources.displayMetrics.widthPixels, WindowManager.LayoutParams.MATCH_PARENT)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.BOTTOM)
            } else {
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, context.resources.displayMetrics.heightPixels)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.LEFT)
            }
        }
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }
}
var qqQrcodeDialog: Dialog? = null
/**
 * Full-screen QR dialog that closes on outside touch; it has no buttons and never dismisses an
 * earlier one.
 */
fun showQQQrcodeDialog(context: Context) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_qr_code_no_text, null)
    qqQrcodeDialog = builder.create()
    qqQrcodeDialog?.setCanceledOnTouchOutside(true)
    try {
        // Show comes before setContentView for the same reason as in the VIP dialog.
        qqQrcodeDialog?.run {
            show()
            setContentView(customView)
        }
        val window: Window? = qqQrcodeDialog?.window
        window?.run {
            // Only a landscape display gets a size, animation and centred gravity; in portrait the
            // window keeps the size and gravity its theme gives it.
            if (context.display?.width!! > context.display?.height!!) {
                setLayout(context.resources.displayMetrics.widthPixels, WindowManager.LayoutParams.MATCH_PARENT)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.CENTER)


            } else {
            }
        }
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }

}

@ExperimentalCoroutinesApi
fun showQQQrcodeSmallDialog(context: Context) {
    // Stores into qqQrcodeDialog too, so it replaces the reference held by the full-size variant.
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_qr_code, null)
    qqQrcodeDialog = builder.create()
    qqQrcodeDialog?.setCanceledOnTouchOutside(true)
    try {
        qqQrcodeDialog?.run {
            show()
            setContentView(customView)
        }
        val window: Window? = qqQrcodeDialog?.window
        window?.run {
            // Height is WRAP_CONTENT here, so the window is only as tall as the layout; landscape
            // anchors it at the bottom, portrait to the left.
            if (context.display?.width!! > context.display?.height!!) {
                setLayout(context.resources.displayMetrics.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.BOTTOM)
            } else {
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.LEFT)
            }
        }
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }
}
var xrQqQrcodeDialog: Dialog? = null
/**
 * Same behaviour as showQQQrcodeDialog, but held in its own xrQqQrcodeDialog variable.
 */
fun showXrQQQrcodeDialog(context: Context) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_qr_code_no_text, null)
    xrQqQrcodeDialog = builder.create()
    xrQqQrcodeDialog?.setCanceledOnTouchOutside(true)
    try {
        xrQqQrcodeDialog?.run {
            show()
            setContentView(customView)
        }
        val window: Window? = xrQqQrcodeDialog?.window
        window?.run {
            // As in the other no-text QR dialog, only landscape sets size, animation and gravity.
            if (context.display?.width!! > context.display?.height!!) {
                setLayout(context.resources.displayMetrics.widthPixels, WindowManager.LayoutParams.MATCH_PARENT)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.CENTER)
            } else {
            }
        }
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }

}
/**
 * 码字数上限提示
 */
var codeDialog: Dialog? = null
@ExperimentalCoroutinesApi
fun showCodeDialog(context: Context, cancelCallBack: () -> Unit, sureCallBack: () -> Unit) {
    // The cancelCallBack parameter is not used anywhere in this function.
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_common_simple_code, null)
    codeDialog = builder.create()
    // Closes on an outside touch; the sure button only calls back and does not dismiss.
    codeDialog?.setCanceledOnTouchOutside(true)
    customView.sure.onClick {
        sureCallBack()
    }
    try {
        codeDialog?.run {
            show()
            setContentView(customView)
        }
        val window: Window? = codeDialog?.window
        window?.run {
            // dp to px with rounding: at density 2.75, 450 gives 1237.5 + 0.5 = 1238 px and 290
            // gives 797.5 + 0.5 = 798 px; toInt truncates, so adding 0.5 first rounds to the
            // nearest pixel.
            val width = (450* context.resources.displayMetrics.density+0.5).toInt()
            val height = (290* context.resources.displayMetrics.density+0.5).toInt()
            // Both orientations use the same size; only gravity differs, centred in landscape and
            // left in portrait.
            if (context.display?.width!! > context.display?.height!!) {
                setLayout(width, height)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.CENTER)
            } else {
                setLayout(width, height)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.LEFT)
            }
        }
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }
}
@ExperimentalCoroutinesApi
fun showBindPhoneDialog(ctx: Context, onPositive: (String) -> Unit) {
    // Builder.show() both creates and shows the dialog; the result is not stored in any variable,
    // so closeAllDialog cannot reach it.
    AlertDialog.Builder(ctx, R.style.InviteRewardsDialog)
        .apply {
            // Inside apply, context is the builder's own themed context, used to inflate the
            // layout.
            setView(View.inflate(context, R.layout.dialog_invite_rewards, null).also {
                // Each option passes its fixed label to onPositive and leaves the dialog open; the
                // builder keeps its default cancelable setting, so back or an outside touch closes
                // it.
                it.type.setOnClickListener {
                    onPositive("给VR游戏索评")
                }
                it.joy_stick.setOnClickListener {
                    onPositive("喜欢摇杆")
                }
            })
        }
        .show()
        .apply {
            window?.run {
                // A transparent background means only the layout's own drawing is visible.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Width is 360 dp rounded to pixels: at density 3 that is 1080 + 0.5, truncated to
                // 1080 px, with height wrapping the content.
                setLayout((360f * ctx.resources.displayMetrics.density + 0.5f).toInt(),
                    WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
}
