package net.dalmefen.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import net.dalmefen.R
import org.jetbrains.anko.textResource

/**
 * 各种提示对话框
 */
class DialogManager {
    init {
        // The dialog lambdas are attached only if the SDK listener already exists when this object
        // is built. If it is null then, none of them are set, and a listener supplied later gets
        // nothing from here.
        DalmeFenSDK.getInstance().dalmeFenEventsListener?.let {
            /**
             * 展示提示弹框
             * @param message 提示内容
               @param cancelCallBack 点击取消按钮回调
             */
            it.showMessageDialog = { context: Context, message: String, cancelCallBack: () -> Unit ->
                missQueueDialog?.dismiss()
                missQueueDialog = null
                val builder: AlertDialog.Builder =
                    AlertDialog.Builder(context, R.style.MyCommonDialog)
                val inflate =
                    View.inflate(context, R.layout.dialog_message_center, null)
                inflate.apply {
                    var tvMessage=inflate.findViewById<TextView>(R.id.content)
                    tvMessage.setText(message)
                    val cancel = inflate.findViewById<TextView>(R.id.cancel)
                    onClick(cancel) {
                        cancelCallBack()
                        // The dismiss reads the slot at click time, so it closes whatever dialog
                        // the slot holds after cancelCallBack returns, not necessarily this one.
                        missQueueDialog?.dismiss()
                    }
                }

                builder.setView(inflate)
                builder.setCancelable(false)
                builder.apply {
                    // This shares the missQueueDialog slot with showMissLineupDialog, so opening
                    // either one first closes whatever the other left showing.
                    missQueueDialog = create()
                }
                try {
                    // A non-Activity context throws ClassCastException here, which the catch below
                    // logs, and no dialog is shown. Skipping a destroyed Activity keeps show() off
                    // a window that no longer exists.
                    if (null != missQueueDialog && !missQueueDialog!!.isShowing && !(context as Activity).isDestroyed) {
                        missQueueDialog?.show()
                    }
                    // This runs whether or not show() was called, on any dialog the slot holds.
                    missQueueDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message, e)
                }
            }
            /**
             * 展示未进入排队界面 对话框
             * @param cancelCallBack 点击取消按钮回调
             * @param sureCallBack 点击确定按钮回调
             */
            it.showMissLineupDialog =
                { context: Context, cancelCallBack: () -> Unit, sureCallBack: () -> Unit ->
                    showMissLineupDialog(context, cancelCallBack, sureCallBack)
                }
            // 切换排队区域提示 弹窗
            it.showChangeQueueZoneDialog =
                { context: Context, cancelCallBack: () -> Unit, sureCallBack: () -> Unit ->
                    showChangeQueueZoneDialog(context, cancelCallBack, sureCallBack)
                }


            /** 展示 平台协议 告知书 对话框*/
            it.showProtocolDialog =
                { context: Context, cancelCallBack: () -> Unit, sureCallBack: () -> Unit ->
                    showProtocolDialog(context, cancelCallBack, sureCallBack)
                }



            /** 展示注销 二次提示框 对话框*/
            it.showDeleteAccountDialog =
                { context: Context, sureCallBack: () -> Unit ->
                    showDeleteAccountDialog(context, sureCallBack)
                }
            /** 展示退出登录 二次提示框 对话框*/
            it.showLoginOutDialog =
                { context: Context, sureCallBack: () -> Unit ->
                    showLoginOutDialog(context, sureCallBack)
                }
            /** 展示 删除提示框 对话框 */
            it.showDeleteDialog =
                { context: Context, sureCallBack: () -> Unit ->
                    showDeleteDialog(context, sureCallBack)
                }


        }
    }
}

/**
 * These are file-level, process-wide slots with one dialog per kind. A dismissed dialog stays
 * referenced here, together with the Activity context it was built from, until the next call
 * replaces it.
 */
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
    // This closes the previous dialog in this slot before the slot is overwritten. Otherwise its
    // window would stay open with no reference left to dismiss it.
    missQueueDialog?.dismiss()
    val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val inflate = View.inflate(context, R.layout.dialog_common_simple, null)
    inflate.apply {
        var barContent: TextView = inflate.findViewById<TextView>(R.id.content)
        barContent.setText(context.getString(R.string.missqueuetip))
        val cancel = inflate.findViewById<TextView>(R.id.cancel)
        // These labels override the button text from the shared layout for this dialog only.
        cancel.setText("退出")
        onClick(cancel) {
            cancelCallBack()
            missQueueDialog?.dismiss()
        }
        val ok = inflate.findViewById<TextView>(R.id.sure)
        ok.setText("重新连接")
        onClick(ok) {
            // Dismissing before sureCallBack means a callback that opens a new dialog in this slot
            // keeps it. A dismiss after the callback would close the new one.
            missQueueDialog?.dismiss()
            sureCallBack()
        }
    }
    builder.setView(inflate)
    // The back key is blocked too, so the buttons are the only way to close the dialog.
    builder.setCancelable(false) //点击对话框外面,对话框不消失
    builder.apply {
        missQueueDialog = create()
    }
    try {
        // The same guards apply here: a context that is not an Activity is logged and skipped, and
        // a destroyed Activity gets no dialog.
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
    // Only one zone-change prompt exists at a time; a repeat call replaces the open one.
    changeQueueZoneDialog?.dismiss()
    val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val inflate = View.inflate(context, R.layout.dialog_common_simple_title, null)
    inflate.apply {
        var barTitle: TextView = inflate.findViewById<TextView>(R.id.title)
        barTitle.setText(context.getString(R.string.changequeuezone))
        var barContent: TextView = inflate.findViewById<TextView>(R.id.content)
        barContent.setText(context.getString(R.string.changequeuezonecontent))
        val cancel = inflate.findViewById<TextView>(R.id.cancel)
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
    // Cancel runs its callback before dismissing, and sure dismisses before its callback, matching
    // the queue dialogs.
    mProtocolDialog?.dismiss()
    val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val inflate = View.inflate(context, R.layout.dialog_protocol, null)
    inflate.apply {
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
        if (null != mProtocolDialog && !mProtocolDialog!!.isShowing && !(context as Activity).isDestroyed) {
            mProtocolDialog?.show()
        }
        mProtocolDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


fun showDeleteAccountDialog(context: Context, sureCallBack: () -> Unit) {
    // Cancel here only closes the dialog and has no callback. Only the confirm button reports
    // back.
    deleteAccountDialog?.dismiss()
    val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val inflate = View.inflate(context, R.layout.dialog_common_simple_title, null)
    inflate.apply {
        var barTitle: TextView = inflate.findViewById<TextView>(R.id.title)
        barTitle.setText(context.getString(R.string.deleteaccount))
        var barContent: TextView = inflate.findViewById<TextView>(R.id.content)
        barContent.setText(context.getString(R.string.deleteaccount_tip))
        val cancel = inflate.findViewById<TextView>(R.id.cancel)
        onClick(cancel) {
            deleteAccountDialog?.dismiss()
        }
        val ok = inflate.findViewById<TextView>(R.id.sure)
        ok.setText("确定删除")
        onClick(ok) {
            // The callback runs before the dismiss, so a dialog it opens in this slot is closed by
            // that dismiss.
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
        if (null != deleteAccountDialog && !deleteAccountDialog!!.isShowing && !(context as Activity).isDestroyed) {
            deleteAccountDialog?.show()
        }
        deleteAccountDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}


private var deleteDialog: Dialog? = null
fun showDeleteDialog(context: Context, sureCallBack: () -> Unit) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val inflate = View.inflate(context, R.layout.dialog_common_simple, null)
    inflate.apply {
        var barContent: TextView = inflate.findViewById<TextView>(R.id.content)
        // The Anko textResource property sets the text from a string resource id.
        barContent.textResource = R.string.address_detele_confirm_data
        val cancel = inflate.findViewById<TextView>(R.id.cancel)
        onClick(cancel) {
            deleteDialog?.dismiss()
        }
        val ok = inflate.findViewById<TextView>(R.id.sure)
        ok.setText("删除")
        onClick(ok) {
            // The analytics event is recorded only on confirm, and before the caller's delete
            // logic runs.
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
 * This is private to the file, yet the class init above can still reach it because it shares the
 * file.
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
            // The !! relies on the null check in the same condition. The animation line below it
            // would throw only if the slot were null, and that throw is caught.
            loginOutDialog!!.show()
        }
        loginOutDialog!!.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}
