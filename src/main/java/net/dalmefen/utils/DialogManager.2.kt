package net.dalmefen.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.http.RentdataEntity

/**
 * Each holder keeps at most one live dialog of its kind, and the dialog keeps its context until
 * the next call replaces it.
 */
var clearcachedialog: Dialog? = null
private var RentDialog: Dialog? = null

var noActiveTipdialog: Dialog? = null
var realTimeWaringdialog: Dialog? = null
var accountCancleDialog: Dialog? = null
var privacyInfoDialog: Dialog? = null

fun showclearcacheDialog(context: Context, sureCallBack: () -> Unit) {
    // The previous instance is dismissed before the holder is overwritten, so it is not left on
    // screen with no reference.
    clearcachedialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple, null)
    view.findViewById<TextView>(R.id.content).text = context.getString(R.string.clearcachetip)
    view.findViewById<TextView>(R.id.cancel).onClick {
        clearcachedialog?.dismiss()
    }
    view.findViewById<TextView>(R.id.sure).onClick {
        XrEvent.addEvent("mine_SetUp_ClearData_determine")
        // The callback runs before dismiss, so if it throws, the dialog stays open.
        sureCallBack()
        clearcachedialog?.dismiss()
    }
    builder.setView(view)
    // Only the two buttons close this dialog, so the back key does nothing.
    builder.setCancelable(false)
    clearcachedialog = builder.create()
    // If showing fails, for example because the window is gone, the error is only logged and the
    // holder still points at the unshown dialog.
    try {
        clearcachedialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        clearcachedialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

fun shownoActiveTipDialog(context: Context, message: String, closeCallBack: () -> Unit) {
    noActiveTipdialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_noactive, null)
    view.findViewById<TextView>(R.id.content).text = message
    // The confirm and close buttons both call the same closeCallBack.
    view.findViewById<TextView>(R.id.sure).onClick {
        closeCallBack()
        noActiveTipdialog?.dismiss()
    }
    view.findViewById<View>(R.id.close).onClick {
        closeCallBack()
        noActiveTipdialog?.dismiss()
    }
    builder.setView(view)
    builder.setCancelable(false)
    noActiveTipdialog = builder.create()
    try {
        noActiveTipdialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        noActiveTipdialog?.showFullScreen()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * The context must be an Activity, because the visibility check casts it; any other Context throws
 * ClassCastException.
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
    // Back press or an outside touch closes this dialog without calling any of the three
    // callbacks.
    builder.setCancelable(true)
    realTimeWaringdialog = builder.create()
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
    RentDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_rent_data, null)
    view.findViewById<TextView>(R.id.title).text = rentdataEntity.rentTitle
    view.findViewById<TextView>(R.id.content).text = rentdataEntity.tipsMessage
    view.findViewById<TextView>(R.id.sure).onClick {
        sureCallBack()
        RentDialog?.dismiss()
    }
    // The close and cancel views both call cancelCallBack.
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
        RentDialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


fun showaccountCancleDialog(context: Context, sureCallBack: () -> Unit) {
    accountCancleDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple, null)
    view.findViewById<TextView>(R.id.content).text = context.getString(R.string.account_cancle_data)
    view.findViewById<TextView>(R.id.cancel).onClick {
        accountCancleDialog?.dismiss()
    }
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
