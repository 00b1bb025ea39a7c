package net.dalmefen.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import net.dalmefen.R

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
    // Closes any dialog still held from an earlier call, so at most one of this kind is open at
    // once.
    startGameSteamNoRentNoSelfDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val dialogView = View.inflate(context, R.layout.dialog_applabby_startgame_norentnoself, null)

    val platformicon = dialogView.findViewById<ImageView>(R.id.platformicon)
    platformicon.showImage(context, platFromIconUrl)

    dialogView.findViewById<View>(R.id.register).onClick {
        // Caller codes here: 4 for register, 3 for login to start, 2 for adding a self account.
        // Close sends no code.
        sureCallBack(4)
        // Event name, e.g. gameid "12" and platFromName "Steam" give
        // "Application_12_Steam_register".
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_" + "register")
        startGameSteamNoRentNoSelfDialog?.dismiss()
    }
    dialogView.findViewById<View>(R.id.loaginstart).onClick {
        sureCallBack(3)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_" + "LoginToStart")
        startGameSteamNoRentNoSelfDialog?.dismiss()
    }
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
    // Back key and outside touches do not close it. Only the buttons here dismiss it.
    builder.setCancelable(false)
    startGameSteamNoRentNoSelfDialog = builder.create()
    // Showing can throw, for example when the context's window is already gone. The error is only
    // logged, and the global still holds the unshown dialog.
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
    startGameSteamNoRentHaveSelfDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val dialogView = View.inflate(context, R.layout.dialog_applabby_startgame_norenthaveself, null)
    val platformicon = dialogView.findViewById<ImageView>(R.id.platformicon)
    platformicon.showImage(context, platFromIconUrl)
    // In this dialog code 2 comes from one-key login and code 4 from the register link.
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
    dialogView.findViewById<TextView>(R.id.registaccount).onClick {
        sureCallBack(4)
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_" + "close")
        startGameSteamNoRentHaveSelfDialog?.dismiss()
    }
    builder.setView(dialogView)
    // Not cancelable, same as the no-rent, no-self dialog.
    builder.setCancelable(false)
    startGameSteamNoRentHaveSelfDialog = builder.create()
    try {
        startGameSteamNoRentHaveSelfDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        startGameSteamNoRentHaveSelfDialog?.showFullScreen()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}
