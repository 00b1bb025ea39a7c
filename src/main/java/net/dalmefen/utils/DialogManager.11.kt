/*
 * When a DialogManager is constructed, it looks up the SDK's event listener and, if one is set,
 * fills that listener's dialog hooks with lambdas, so the SDK can ask for dialogs by context and
 * callbacks alone. The message dialog is built inline here; every other hook forwards its
 * arguments to the same-named function. The message hook works through the shared missQueueDialog
 * reference: it dismisses and clears any previous dialog before it builds and stores a new one.
 */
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
    /**
     * Hooks are assigned once per instance; if the listener is null at this point, nothing is
     * registered.
     */
    init {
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
                    // Cancel runs the caller's callback first, then dismisses whichever dialog
                    // missQueueDialog refers to at that moment.
                    onClick(cancel) {
                        cancelCallBack()
                        missQueueDialog?.dismiss()
                    }
                }

                builder.setView(inflate)
                builder.setCancelable(false)
                builder.apply {
                    // The stored dialog is created only after the view and the non-cancelable flag
                    // are set, so both apply to it.
                    missQueueDialog = create()
                }
                try {
                    // The dialog is not shown again if already visible or if the activity is
                    // destroyed; a context that is not an Activity makes the cast throw.
                    if (null != missQueueDialog && !missQueueDialog!!.isShowing && !(context as Activity).isDestroyed) {
                        missQueueDialog?.show()
                    }
                    // The animation style is applied even when show() was skipped.
                    missQueueDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
                } catch (e: Exception) {
                    // Failures are only logged: no dialog appears and neither callback runs.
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
