/*
 * Top-level functions build and show modal dialogs, each kept in a top-level nullable variable so
 * that a later call and the dialog's own button handlers can reach the current instance. Every
 * function follows the same path. It first dismisses or guards the previous instance, then
 * inflates a layout and wires its buttons to the caller's callbacks and to XrEvent or operatAdver
 * reporting. Next it builds a non-cancelable AlertDialog with the MyCommonDialog style, stores it,
 * and shows it with an animation. The order-success dialog also closes the order-cancel dialog and
 * keeps its countdown view in shared state, so that repeat calls can refresh the timer instead of
 * rebuilding.
 */
package net.dalmefen.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.http.XrAdEntity
import net.dalmefen.view.CountTimerTextView
import net.dalmefen.view.OnCountDownTimerTextListener
import android.content.Intent
import net.dalmefen.activity.web.WebActivity

/**
 * Holds the last poster dialog built here; it is read both by the showing guard and by the click
 * handlers to dismiss it.
 */
var posterDialog: Dialog? = null

fun showPosterDialog(
    context: Context,
    poster: XrAdEntity,
    clickFun: () -> Unit
) {
    // While a poster dialog is still on screen, a new call returns at once, so the new poster is
    // dropped rather than replacing the visible one.
    posterDialog?.let {
        if (it.isShowing) return
    }

    val mBuilder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val mView = View.inflate(context, R.layout.dialog_poster, null)
    val contentTv = mView.findViewById<ImageView>(R.id.poster_img)
    contentTv.showImageNoHolder(context, poster.adverlocationpictureurl)
    // A tap on the image runs clickFun first and only then dismisses the dialog.
    contentTv.onClick {
        clickFun()
        posterDialog?.dismiss()
    }
    // Only the close view reports through operatAdver, passing "4" and the poster id; a tap on the
    // image does not report.
    mView.findViewById<View>(R.id.poster_close).onClick {
        posterDialog?.dismiss()
        context.operatAdver(
            "4",
            "",
            poster.id.toString(),
            ""
        )
    }

    mBuilder.setView(mView)
    // Because the dialog is non-cancelable, the back key and outside touches do not close it, so
    // only the two views above can. The dialog is stored before show so that the handlers find it.
    posterDialog = mBuilder.setCancelable(false).create()
    // If show throws, the error is only printed. posterDialog then still refers to a dialog that
    // is not showing, so the guard lets the next call rebuild it.
    try {
        posterDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        posterDialog?.show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


var orderCanceldialog: Dialog? = null
/**
 * Asks whether to leave the queue. Any previous instance is dismissed without condition, so
 * repeated calls replace the dialog rather than stack it.
 */
fun showOrderCancelDialog(context: Context,sureCallBack:()->Unit) {
    orderCanceldialog?.dismiss()

    val mBuilder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val mView = View.inflate(context, R.layout.dialog_common_simple, null)
    val content = mView.findViewById<TextView>(R.id.content)
    content.text = context.resources.getString(R.string.cancellineup_tip)

    val cancel = mView.findViewById<TextView>(R.id.cancel)
    cancel.text="退出"
    // sureCallBack fires from the view with id cancel, after an event is logged; the view with id
    // sure only dismisses the dialog.
    cancel.onClick {
        XrEvent.addEvent("queue_quit_quit")
        sureCallBack()
        orderCanceldialog?.dismiss()
    }

    val sure = mView.findViewById<TextView>(R.id.sure)
    sure.text = "继续排队"
    sure.onClick {
        orderCanceldialog?.dismiss()
    }

    mBuilder.setView(mView)
    //不设置可以在外围点击取消
    mBuilder.setCancelable(false)
    orderCanceldialog = mBuilder.create()


    orderCanceldialog?.let {
        try {
            it.window?.setWindowAnimations(R.style.Dialog_anim)
            it.show()
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }
}

//排队成功后的倒计时弹窗
var orderSuccessdialog: Dialog? = null
/**
 * The timer view of the current success dialog, kept so that a repeat call can update it in place.
 */
var countdowntimertv: CountTimerTextView? = null
fun showOrderSuccessDialog(
    context: Context,
    remainTime:Int,
    cancelCallBack: () -> Unit,
    sureCallBack:()->Unit,
    timeOutCallback:()->Unit
) {
    // A success dialog replaces any open queue-cancel confirmation.
    orderCanceldialog?.dismiss()

    // If the success dialog is showing and its timer is known, the countdown is only reset and the
    // call returns. For example, a dialog at 30 that gets a call with remainTime 20 jumps to 20,
    // and the new callbacks are ignored in favour of the first call's.
    orderSuccessdialog?.let {
        if (it.isShowing){
            countdowntimertv?.let {
                countdowntimertv?.setDownTime(remainTime)
                return
            }
        }
    }
    // Otherwise a stale, hidden instance is dismissed before a new one is built.
    orderSuccessdialog?.dismiss()

    val mBuilder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val mView = View.inflate(context, R.layout.dialog_order_success, null)


    mView.findViewById<CountTimerTextView>(R.id.countdowntimertv).apply {
        countdowntimertv = this
        setDownTime(remainTime)
        setTimerListener(object : OnCountDownTimerTextListener {
            // When the countdown ends, the dialog closes before timeOutCallback runs.
            override fun onTimerFinish() {
                orderSuccessdialog?.dismiss()
                timeOutCallback()
            }
        })
    }

    // Cancel logs its event, runs cancelCallBack and then dismisses, whereas sure below dismisses
    // before running sureCallBack.
    mView.findViewById<View>(R.id.cancel).onClick {
        XrEvent.addEvent("QueuingSuccessfully_cancel")
        cancelCallBack()
        orderSuccessdialog?.dismiss()
    }
    mView.findViewById<View>(R.id.sure).onClick {
        XrEvent.addEvent("QueuingSuccessfully_connect")
        orderSuccessdialog?.dismiss()
        sureCallBack()
    }
    mBuilder.setView(mView)
    //不设置可以在外围点击取消
    mBuilder.setCancelable(false)
    orderSuccessdialog = mBuilder.create()

    orderSuccessdialog?.let {
        try {
            it.window?.setWindowAnimations(R.style.Dialog_anim)
            it.show()
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }
}

/**
 * Any previous instance of this dialog is dismissed before a new one is built.
 */
fun showSelectZoneNetBadDialog(context: Context,sureCallBack:()->Unit) {
    selectZoneNetBadDialog?.dismiss()
    selectZoneNetBadDialog?.let {
        if(it.isShowing){
            return
        }
    }

    val mBuilder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val mView = View.inflate(context, R.layout.dialog_common_simple, null)
    val content = mView.findViewById<TextView>(R.id.content)
    content!!.text = context!!.getString(R.string.selectzonenetbad)

    val cancel = mView.findViewById<TextView>(R.id.cancel)
    cancel.text="取消"
    // Cancel only closes the dialog and clears the reference; no caller callback runs.
    cancel.onClick {
        selectZoneNetBadDialog?.dismiss()
        selectZoneNetBadDialog=null
    }

    val sure = mView.findViewById<TextView>(R.id.sure)
    sure.text = "继续连接"
    // Continue closes the dialog first and then runs sureCallBack.
    sure.onClick {
        selectZoneNetBadDialog?.dismiss()
        sureCallBack()
    }
    mBuilder.setView(mView)
    //不设置可以在外围点击取消
    mBuilder.setCancelable(false)
    selectZoneNetBadDialog = mBuilder.create()

    selectZoneNetBadDialog?.let {
        try {
            it.window?.setWindowAnimations(R.style.Dialog_anim)
            it.show()
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }
}

/**
 * 已被其他终端连接时的dialog提示
 */
fun showaConnectedByotherTerminalDialog(
    context: Context,
    content: String,
    sureCallBack: () -> Unit,
    cancelCallBack: () -> Unit = {}
) {
    // cancelCallBack defaults to an empty lambda, so callers may omit it. Any previous instance is
    // dismissed first.
    connectedByotherTerminalDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple, null)
    view.findViewById<TextView>(R.id.content).text = content
    view.findViewById<View>(R.id.cancel).onClick {
        connectedByotherTerminalDialog?.dismiss()
        cancelCallBack()

    }
    view.findViewById<TextView>(R.id.sure).let {
        it.text = "继续"
        // The sure button runs sureCallBack before it dismisses the dialog.
        it.onClick {
            sureCallBack()
            connectedByotherTerminalDialog?.dismiss()

        }
    }
    builder.setView(view)
    builder.setCancelable(false)
    connectedByotherTerminalDialog = builder.create()
    try {
        connectedByotherTerminalDialog?.apply {
            window?.setWindowAnimations(R.style.Dialog_anim)
            show()
        }
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * ------------------实名认证start--------------------------------------------------------------
 */

fun showVerifiedDailog(
    context: Context,
    title: String,
    type: String,
    cancelCallBack: () -> Unit
) {
    // Any previous verification dialog is dismissed before a new one is built.
    verifiedDailog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_verified, null)
    // A blank title keeps the text that the layout already defines.
    if (title.isNotBlank()) {
        view.findViewById<TextView>(R.id.content).text = title
    }

    val cancel = view.findViewById<ImageView>(R.id.close)
    // When type is "0" the close view is hidden. The sure button never dismisses, so such a dialog
    // stays until closeVerifiedDailog or another call to this function.
    cancel.visibility = if (type != "0") android.view.View.VISIBLE else android.view.View.GONE
    cancel.onClick {
        cancelCallBack()
        verifiedDailog?.dismiss()
    }
    view.findViewById<TextView>(R.id.sure).let {
        it.text = "去认证"
        it.onClick {
            // Sure opens WebActivity with the extra action=faceindex and leaves this dialog open.
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("action", "faceindex")
            context.startActivity(intent)
        }
    }
    builder.setView(view)
    builder.setCancelable(false)
    verifiedDailog = builder.create()
    verifiedDailog?.apply {
        // This dialog is shown through showFullScreen, outside any try block and without a window
        // animation.
        if (!this.isShowing) verifiedDailog?.showFullScreen()
    }
}

/**
 * Dismisses the verification dialog only if it is showing; the reference is kept.
 */
fun closeVerifiedDailog() {
    verifiedDailog?.apply {
        if (isShowing) {
            dismiss()
        }
    }
}
/**
 * ------------------实名认证end--------------------------------------------------------------
 */

/**
 * ------------------检测键鼠start--------------------------------------------------------------
 */

/**
 * 键鼠提示dialog
 */
fun showOpenGameKeyboardDialog(
    context: Context,
    message: String,
    sureCallBack: () -> Unit
) {
    // Any previous instance is dismissed first. Of the three views, only sure runs the callback,
    // after dismissing; cancel and close only dismiss.
    noKeyboardDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_nokeyboard, null)
    view.findViewById<TextView>(R.id.content).text = message
    view.findViewById<View>(R.id.sure).onClick {
        noKeyboardDialog?.dismiss()
        sureCallBack()
    }
    view.findViewById<View>(R.id.cancel).onClick {
        noKeyboardDialog?.dismiss()
    }
    view.findViewById<View>(R.id.close).onClick {
        noKeyboardDialog?.dismiss()
    }

    builder.setView(view)
    builder.setCancelable(false)
    noKeyboardDialog = builder.create()
    try {
        noKeyboardDialog?.apply {
            window?.setWindowAnimations(R.style.Dialog_anim)
            // Unlike the plain dialogs, this one is shown through showFullScreen inside the try.
            noKeyboardDialog?.showFullScreen()
        }
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}
/**
 * ------------------检测键鼠End--------------------------------------------------------------
 */
/**
 * ------------------游客前台弹窗Start--------------------------------------------------------------
 */

fun showFreeDisconnectTipsDialog(
    context: Context,
    msg: String, sureCallBack: () -> Unit
) {
    // Any previous instance is dismissed. Cancel only closes the dialog, while sure runs
    // sureCallBack and then closes it.
    freeDisconnectTipsdialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_common_simple, null)
    view.findViewById<TextView>(R.id.content).text = msg
    view.findViewById<View>(R.id.cancel).onClick {

        freeDisconnectTipsdialog?.dismiss()
    }
    view.findViewById<TextView>(R.id.sure).let {
        // The sure label comes from a string resource instead of a literal.
        it.text = context.getString(R.string.connect_now)
        it.onClick {
            sureCallBack()
            freeDisconnectTipsdialog?.dismiss()
        }
    }
    builder.setView(view)
    builder.setCancelable(false)
    freeDisconnectTipsdialog = builder.create()
    try {
        freeDisconnectTipsdialog?.apply {
            window?.setWindowAnimations(R.style.Dialog_anim)
            freeDisconnectTipsdialog?.show()
        }
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}
/**
 * ------------------游客前台弹窗End--------------------------------------------------------------
 */
/**
 * ------------------steam未绑定弹窗Start--------------------------------------------------------------
 */
fun showStartGameNoSteamDialog(
    context: Context,
    gameid: String,
    platFromName: String,
    platFromIconUrl: String,
    sureCallBack: (Int) -> Unit
) {
    // Any previous instance is dismissed, and the platform icon is loaded from platFromIconUrl.
    startGameNoSteamDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val view = View.inflate(context, R.layout.dialog_applabby_startgame_nosteam, null)
    //平台logo
    val platformicon = view.findViewById<ImageView>(R.id.platformicon)
    platformicon.showImage(context, platFromIconUrl)

    //注册
    view.findViewById<View>(R.id.register).onClick {
        // Register passes 4 and login-start passes 3 to sureCallBack, while close passes nothing.
        // Each of the three logs an event whose name embeds gameid and platFromName.
        sureCallBack(4)
        XrEvent.addEvent("Application_${gameid}_${platFromName}_register")
        startGameNoSteamDialog?.dismiss()
    }
    //登录启动
    view.findViewById<View>(R.id.loaginstart).onClick {
        sureCallBack(3)
        XrEvent.addEvent("Application_${gameid}_${platFromName}_LoginToStart")
        startGameNoSteamDialog?.dismiss()
    }
    //关闭
    view.findViewById<ImageView>(R.id.close).onClick {
        XrEvent.addEvent("Application_${gameid}_${platFromName}_close")
        startGameNoSteamDialog?.dismiss()
    }
    builder.setView(view)
    builder.setCancelable(false)
    startGameNoSteamDialog = builder.create()
    try {
        startGameNoSteamDialog?.apply {
            window?.setWindowAnimations(R.style.Dialog_anim)

            // Shown through showFullScreen, with the animation set just before it inside the try.
            startGameNoSteamDialog?.showFullScreen()

        }
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

/**
 * ------------------steam未绑定弹窗End--------------------------------------------------------------
 */
