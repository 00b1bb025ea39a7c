package net.dalmefen.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.fragment.sharedialog.RoomByWord
import net.dalmefen.fragment.videos.NewTiktokBean

/**
 * Holds the most recent public-screen send dialog. It is replaced on every showSendDialog call and
 * cleared by closeAllDialog.
 */
var sendDialog: Dialog? = null

var freeDisconnectTipsdialog: Dialog? = null
var noActiveTipdialog: Dialog? = null
var balancedialog: Dialog? = null
var queuedialog: Dialog? = null
var diskMountDialog: AlertDialog? = null
var disUnmountDialog: AlertDialog? = null
var cptRulesdialog: Dialog? = null
var clearcachedialog: Dialog? = null
var connectedByotherTerminalDialog: Dialog? = null
var realTimeWaringdialog: Dialog? = null
var accountCancleDialog: Dialog? = null
var verifiedDailog: AlertDialog? = null
var noKeyboardDialog:Dialog? = null
/**
 * These private dialogs can only be created or closed from this file, mainly through
 * closeAllDialog.
 */
private var startGameSteamNoRentNoSelfDialog: Dialog? = null
private var startGameSteamHaveRentNoSelfDialog: Dialog? = null
private var startGameSteamNoRentHaveSelfDialog: Dialog? = null
private var startGameSteamHaveRentHaveSelfDialog: Dialog? = null
private var startGameNoSteamDialog: Dialog? = null
private var reShowUserGuideDialog: Dialog? = null
private var forceExitGameDialog: Dialog? = null
var appLabbyNoPreinstallGameDialog: Dialog? = null
private var addSelfAccountDialog: Dialog? = null
private var RentDialog: Dialog? = null
private var keyboardAutohideDialog: Dialog? = null
private var inputKeyboardNameDialog: Dialog? = null
private var gooutDialog: Dialog? = null
private var shutdownWarnDialog: Dialog? = null
private var keyboardEditTipdialog: Dialog? = null
private var permissionSetDialog: Dialog? = null
private var cleargameHistoydialog: Dialog? = null
private var clearkeyboardHistoydialog: Dialog? = null
private var missQueueDialog: Dialog? = null
private var changeQueueZoneDialog: Dialog? = null
// 删除账号
private var deleteAccountDialog: Dialog? = null

private var loginOutDialog: Dialog? = null
private var clearDialog: Dialog? = null
private var formatDialog: Dialog? = null
private var partPreInstallDialog: Dialog? = null
private var rebootDialog: Dialog? = null
private var controllerSetDefaultDialog: Dialog? = null
private var labbyRepairtHostDialog: Dialog? = null
private var rebootAppDialog: Dialog? = null
private var labbyTempLeaveDialog: Dialog? = null
private var selectZoneNetBadDialog: Dialog? = null

/**
 * 公屏发送
 */
fun showSendDialog(context: Context, mRoomByWord: RoomByWord, newTikTok: NewTiktokBean?, sureCallBack: (String) -> Unit) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple_input, null)

    // The sender fields come from mRoomByWord. The recipient fields come from newTikTok and are
    // left blank when it or its member is null.
    view.findViewById<TextView>(R.id.send_name).setText(mRoomByWord.nickname)
    //接收人昵称
    view.findViewById<TextView>(R.id.send_contentname).setText(newTikTok?.member?.nickname)
    //被送人弹幕
    view.findViewById<TextView>(R.id.send_content).setText(newTikTok?.content)
    //我的头像
    view.findViewById<ImageView>(R.id.send_head).showImageCircle(context, mRoomByWord.headpoart)
    // 被送人头像
    view.findViewById<ImageView>(R.id.send_bg).showImage(context,newTikTok?.member?.headportrait)

    view.findViewById<TextView>(R.id.cancel).onClick { sendDialog?.dismiss() }
    with(view.findViewById<TextView>(R.id.confirm)) {
        setText("发送")
        onClick {
            XrEvent.addEvent("mine_Cloudcomputer_VIP_Reload_Reload")
            view.findViewById<EditText>(R.id.inputcontent).text.toString()
            // The callback receives the raw input text, which may be empty. It runs before the
            // dialog is dismissed.
            sureCallBack(view.findViewById<EditText>(R.id.inputcontent).text.toString())
            sendDialog?.dismiss()
        }

    }

    builder.setView(view)
    // The back key and outside taps do not close this dialog. Only the cancel and confirm views
    // do.
    builder.setCancelable(false)
    sendDialog = builder.create()
    try {
        // The cast assumes an Activity context. Any other Context throws ClassCastException, which
        // the catch below logs, and then no dialog is shown. Showing on a destroyed Activity would
        // fail because its window is gone.
        if (sendDialog?.isShowing == false && !(context as Activity).isDestroyed) {
            sendDialog?.show()
        }
        // Window animations are set after show() and inside the try, so a failure here is only
        // logged.
        sendDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

//    关闭所有Dialog
fun closeAllDialog() {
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

    labbyTempLeaveDialog?.dismiss()
    labbyTempLeaveDialog = null

}
