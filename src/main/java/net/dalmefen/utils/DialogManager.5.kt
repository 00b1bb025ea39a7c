package net.dalmefen.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import net.dalmefen.R

/**
 * Holds the most recently created dialog so the next call and the click handlers can dismiss it.
 */
var startGameSteamHaveRentNoSelfDialog: Dialog? = null

/**
 * sureCallBack receives the chosen action: 1 exchange now, 2 add own account, 3 login to start, 4 register account.
 */
fun showStartGameSteamHaveRentNoSelfDialog(context: Context, gameid: String, platFromName: String, platFromIconUrl: String, sureCallBack: (res: Int) -> Unit) {
    // Dismiss any dialog left from an earlier call, so at most one of these shows at a time.
    startGameSteamHaveRentNoSelfDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_applabby_startgame_haverentnoself, null)
    val platformicon = view.findViewById<ImageView>(R.id.platformicon)
    platformicon.showImage(context, platFromIconUrl)
    val exchangeaccountBtn = view.findViewById<View>(R.id.exchangnow)
    exchangeaccountBtn.onClick {
        // The callback runs before the event and the dismiss.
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
    // Close reports nothing through sureCallBack; the caller gets no result at all.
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
    // Not cancelable, so back press and outside touches leave it open; only the buttons in the
    // layout dismiss it.
    builder.setCancelable(false)
    startGameSteamHaveRentNoSelfDialog = builder.create()
    val window = startGameSteamHaveRentNoSelfDialog
    // Failures while showing are only logged; no callback fires, and the created dialog stays
    // stored.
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
    // Dismiss any dialog left from an earlier call, so at most one of these shows at a time.
    startGameSteamHaveRentHaveSelfDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_applabby_startgame_haverenthaveself, null)
    val platformicon = view.findViewById<ImageView>(R.id.platformicon)
    platformicon.showImage(context, platFromIconUrl)
    // The onekeylogin view reports 2, despite the variable name.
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

    val btnClose = view.findViewById<ImageView>(R.id.btn_close)
    // Close reports nothing through sureCallBack.
    btnClose.onClick {
        XrEvent.addEvent("Application_" + gameid + "_" + platFromName + "_close")
        startGameSteamHaveRentHaveSelfDialog?.dismiss()
    }

    // The exchangeaccount view reports 1 here.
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
    // Not cancelable, so only the layout's buttons close it.
    builder.setCancelable(false)
    startGameSteamHaveRentHaveSelfDialog = builder.create()
    val window = startGameSteamHaveRentHaveSelfDialog
    try {
        window?.window?.setWindowAnimations(R.style.Dialog_anim)
        startGameSteamHaveRentHaveSelfDialog?.showFullScreen()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var appLabbyNoPreinstallGameDialog: Dialog? = null
