/*
 * Shows one connection-failure dialog per Activity and tears it down again, keeping it in the
 * top-level failureDialog so that callers can check it, close it and avoid stacking copies.
 * showConnectFiledDialog builds, fills and shows the dialog, and its two buttons hand control back
 * through cancelCallBack. failureDialogDestory closes it from outside.
 */
package net.dalmefen.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import net.dalmefen.R

/**
 * Dismisses and forgets the current failure dialog. Any exception, such as one from dismissing
 * after its window has gone, is logged rather than thrown.
 */
fun failureDialogDestory(){
    try{
        failureDialog?.run {
            dismiss()
        }
        failureDialog = null
    }catch (e:Exception){
        LogUtil.e(TAG,e.message,e)
    }
}

fun showConnectFiledDialog(
    context: Context,
    reason:String? = null,
    cancelCallBack: () -> Unit
){
    // A dialog that is already visible is kept, so repeated failures show it only once.
    if (failureDialog?.isShowing == true) return
    val view = View.inflate(context, R.layout.dialog_connectfailure, null)
    // A null or blank reason keeps the layout's default content text.
    reason?.run {
        if(this.isNotBlank()){
            val content = view.findViewById<View>(R.id.content) as TextView
            content.text = reason
        }
    }
    // The close icon runs the callback before dismissing and leaves failureDialog set. That is
    // harmless because a dismissed dialog reports isShowing false.
    view.findViewById<ImageView>(R.id.close).onClick {
        cancelCallBack()
        failureDialog?.dismiss()
    }
    val cancel = view.findViewById<TextView>(R.id.cancel)
    // The cancel text clears the reference before running the callback, so the callback may open a
    // new failure dialog.
    cancel.onClick {
        failureDialog?.dismiss()
        failureDialog = null
        cancelCallBack()
    }
    // Asks for a fullscreen, immersive-sticky layout with the navigation bar hidden, with the
    // layout-stable bit masked out.
    view.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE.inv() and (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY))
    failureDialog = AlertDialog.Builder(context, R.style.MyCommonDialog)
        .setView(view)
        .create()
    // Back presses and outside touches cannot close it, so only the close and cancel controls end
    // it.
    failureDialog?.setCancelable(false)
    // The context must be an Activity, or this cast throws.
    val activtiy = context as Activity
    // A dialog shown on a finishing or destroyed Activity's window would fail, so it is discarded
    // unshown.
    if (activtiy.isFinishing || activtiy.isDestroyed) {
        failureDialog?.dismiss()
        failureDialog = null
    }else{
        failureDialog?.show()
    }
}

/**
 * Null whenever no failure dialog has been built or the last one was cleared.
 */
var failureDialog: AlertDialog ?= null
