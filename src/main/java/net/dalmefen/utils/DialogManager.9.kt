package net.dalmefen.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis

/**
 * description：一些弹窗，可以放到这里
 */

var labbyTempLeaveDialog: Dialog? = null

var buyTimeCardDialog: Dialog? = null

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
    // Only one dialog of each kind is kept: any earlier instance is dismissed before the new one
    // replaces it in the top-level field, so repeated calls never stack dialogs.
    labbyTempLeaveDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view =
        View.inflate(context, R.layout.dialog_labbytempleave, null)
    // Exactly one of the free and pay footers is visible, chosen by isFree.
    view.findViewById<LinearLayout>(R.id.onhook_tipbottom_free_layout).visibility =
        if (isFree) View.VISIBLE else View.GONE
    view.findViewById<LinearLayout>(R.id.onhook_tipbottom_pay_layout).visibility =
        if (!isFree) View.VISIBLE else View.GONE

    // tipcontent is parsed as HTML markup, not shown as plain text.
    view.findViewById<TextView>(R.id.onhooktipcontent).text = Html.fromHtml(tipcontent)

    view.findViewById<Button>(R.id.sure).onClick {
        XrEvent.addEvent("cloud_menu_temporary_once")
        // Each action reports its own code (0 once, 1 pay, 2 set time) before the dialog closes;
        // cancel and close report nothing.
        sureCallBack.invoke(0)
        labbyTempLeaveDialog?.dismiss()
    }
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
    // The context must be an Activity or this cast throws; showing on a destroyed Activity fails,
    // so the dialog is then skipped. If the field is null, null == false is false and nothing is
    // shown.
    if (labbyTempLeaveDialog?.isShowing == false && !(context as Activity).isDestroyed) {
        labbyTempLeaveDialog?.showFullScreen()
    }

}


/**添加时长的弹窗**/
fun showBuyTimeCardDialog(
    context: Context,
    sureCallBack: () -> Unit
) {
    buyTimeCardDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view =
        View.inflate(context, R.layout.dialog_buytimecard, null)
    // 勾选协议后才能点击确认
    view.findViewById<CheckBox>(R.id.bycardagreeck)
        .setOnCheckedChangeListener { _, isChecked ->
            view.findViewById<Button>(R.id.sure).isEnabled = isChecked
        }
    view.findViewById<Button>(R.id.sure).onClick {
        XrEvent.addEvent("cloud_menu_time_buy")
        sureCallBack.invoke()
        buyTimeCardDialog?.dismiss()
    }
    view.findViewById<Button>(R.id.cancel).onClick { buyTimeCardDialog?.dismiss() }
    view.findViewById<ImageView>(R.id.close).onClick { buyTimeCardDialog?.dismiss() }
    // Opens the purchase protocol page and leaves this dialog open.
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
    if (buyTimeCardDialog?.isShowing == false && !(context as Activity).isDestroyed) {
        buyTimeCardDialog?.showFullScreen()
    }

}

fun showReShowUserGuideDialog(
    context: Context,
    sureCallBack: () -> Unit
) {
    reShowUserGuideDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view =
        View.inflate(context, R.layout.dialog_reshowuserguidedialog, null)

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
    forceExitGameDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view =
        View.inflate(context, R.layout.dialog_forceexitgamedialog, null)

    view.findViewById<TextView>(R.id.sure).onClick {
        XrEvent.addEvent("cloud_SetUp_quitGame_once")
        // Confirm means exit this time only and clears the flag; cancel sets it for always. Both
        // still run the callback.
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

    // Close dismisses without touching isExitGameAllTime or calling back.
    view.findViewById<ImageView>(R.id.close).onClick { forceExitGameDialog?.dismiss() }


    builder.setView(view)
    builder.setCancelable(false) // 设置点击屏幕Dialog不消失
    forceExitGameDialog = builder.create()
    forceExitGameDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    if (forceExitGameDialog?.isShowing == false && !(context as Activity).isDestroyed) {
        forceExitGameDialog?.showFullScreen()
    }

}
