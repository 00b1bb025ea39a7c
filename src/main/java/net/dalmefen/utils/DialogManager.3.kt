package net.dalmefen.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.activity.web.ProtocolActivity
import net.dalmefen.application.LoginManager
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.runOnUiThread

var connectedByotherTerminalDialog: Dialog? = null

fun showPrivacyInfoDialog(
    context: Context,
    cancelCallBack: (() -> Unit),
    sureCallBack: (() -> Unit)
) {
    // A privacy dialog that is still on screen is kept and this call does nothing, so repeated
    // calls never stack a second copy or reset the user's choice.
    privacyInfoDialog?.let {
        if (it.isShowing) return
    }
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_privacyinfo, null)
    val content1TV: TextView = view.findViewById(R.id.privacyinfocontent1)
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
    cancelView.onClick {
        XrEvent.addEvent("privacy_disagree")
        privacyInfoDialog?.dismiss()
        cancelCallBack()
    }
    val sureView = view.findViewById<View>(R.id.sure)
    sureView.onClick {
        XrEvent.addEvent("privacy_agree")
        // Agreement is stored before the callback runs, so code in the callback sees it as given.
        LoginManager.setAgreePrivacyInfo(1)
        context.runOnUiThread { sureCallBack() }
        privacyInfoDialog?.dismiss()
    }
    protocolUser1TV.onClick {
        context.startActivity(context.intentFor<ProtocolActivity>(
            "action" to "ServiceRule", "title" to "用户协议"))
    }
    protocolTV.onClick {
        context.startActivity(context.intentFor<ProtocolActivity>(
            "action" to "Privacypolicy", "title" to "隐私政策"))
    }
    builder.setView(view)
    // With back key and outside taps ignored, the dialog only closes through a button, so one of
    // the two callbacks always runs.
    builder.setCancelable(false)
    privacyInfoDialog = builder.create()
    // show() can throw when the context can no longer host a window; the error is only logged. The
    // field still holds the unshown dialog, whose isShowing is false, so a later call builds a
    // fresh one.
    try {
        privacyInfoDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        privacyInfoDialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * Holds the last dialog created here; it is never cleared, only dismissed.
 */
var permissionSetDialog: Dialog? = null

fun showPermissionSetDialog(
    context: Context,
    content: String,
    cancelCallBack: (() -> Unit),
    sureCallBack: (() -> Unit)
) {
    // Unlike the privacy dialog, an older dialog is dismissed and replaced, so the newest content
    // text is the one shown.
    permissionSetDialog?.dismiss()

    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple, null)
    val contentTV: TextView = view.findViewById(R.id.content)

    contentTV.text = content
    view.findViewById<View>(R.id.cancel).onClick {
        cancelCallBack()
        permissionSetDialog?.dismiss()
    }
    view.findViewById<TextView>(R.id.sure).apply {
        text = "去设置"
        onClick {
            sureCallBack()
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

var floatPermissionDialog: Dialog? = null

fun showFloatPermissionDialog(
    context: Context,
    sureCallBack: (() -> Unit),
    cancelCallBack: (() -> Unit)
) {
    // Any earlier copy is dismissed first, so the field only refers to the dialog created below.
    floatPermissionDialog?.dismiss()

    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_floatpermission, null)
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

fun showUsingFloatPermissionDialog(
    context: Context,
    sureCallBack: (() -> Unit),
    cancelCallBack: (() -> Unit)
) {
    // Like the privacy dialog, this keeps a copy already on screen rather than replacing it.
    usingfloatPermissionDialog?.let {
        if (it.isShowing) return
    }

    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_floatpermission_using, null)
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
        usingfloatPermissionDialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}
