package net.dalmefen.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import net.dalmefen.R

/**
 * Holds the last dialog built by showGoOutDialog, so a new call or any button can dismiss it. It
 * keeps that dialog, and through it the Activity, until replaced.
 */
var gooutDialog:Dialog? = null

var gooutDialog4Month:Dialog? = null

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
    // Concatenating with a String turns the Spanned from Html.fromHtml into plain text, so markup
    // styling is dropped here; the 4-month variant keeps the spans.
    content.findViewById<TextView>(R.id.bottomcontent).text =
        "提示：" + Html.fromHtml(tipcontent)
    // For free type "3" the disconnect row is relabelled; other types keep the layout's text.
    if (freeType == "3") {
        content.findViewById<TextView>(R.id.goout_disconnect_et).text = "断开连接"
    }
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
    content.findViewById<LinearLayout>(R.id.gooutclose).onClick {
        gooutDialog?.dismiss()
    }
    builder.setView(content)
    // The back key and outside touches do not close it; only the buttons do.
    builder.setCancelable(false)
    gooutDialog = builder.create()
    // The context must be an Activity, or this cast throws. Nothing is shown once the Activity is
    // destroyed, because its window can no longer host a dialog.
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
    gooutDialog4Month?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val content = View.inflate(context, R.layout.dialog_menu_goout, null)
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
    // Same Activity precondition as in showGoOutDialog.
    if (gooutDialog4Month?.isShowing == false && !((context as Activity).isDestroyed)) {
        gooutDialog4Month?.showFullScreen()
    }
}

var shutdownWarnDialog: Dialog? = null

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

    // Exactly one of each month/free pair is visible.
    monthBottom.visibility = if(isMonth) View.VISIBLE else View.GONE
    freeBottom.visibility = if(!isMonth) View.VISIBLE else View.GONE
    freeCenter.visibility = if(!isMonth) View.VISIBLE else View.GONE
    monthCenter.visibility = if(isMonth) View.VISIBLE else View.GONE

    val reconnectBtn = contentView.findViewById<View>(R.id.sure)
    reconnectBtn.onClick {
        XrEvent.addEvent("cloud_menu_leave_once")
        // The callback runs before dismissal, and this button always passes true.
        sureCallBack(true)
        shutdownWarnDialog?.dismiss()
    }
    val cancelBtn = contentView.findViewById<View>(R.id.cancel)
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
    // The window exists only after create(), so the animation is set here.
    shutdownWarnDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    if (shutdownWarnDialog?.isShowing == false && !((context as Activity).isDestroyed)) {
        shutdownWarnDialog?.showFullScreen()
    }
}

var labbyRepairtHostDialog: Dialog? = null

fun showLabbyRepairtHostDialog(
    context: Context,
    sureCallBack: ( () -> Unit )
) {
    labbyRepairtHostDialog?.dismiss() // 先关闭已存在的
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val contentView = View.inflate(context, R.layout.dialog_labbyrepairhost, null)

    val reconnectBtn = contentView.findViewById<View>(R.id.sure)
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
    labbyRepairtHostDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    if (labbyRepairtHostDialog?.isShowing == false && !((context as Activity).isDestroyed)) {
        labbyRepairtHostDialog?.showFullScreen()
    }
}

var labbyTempLeaveDialog: Dialog? = null
