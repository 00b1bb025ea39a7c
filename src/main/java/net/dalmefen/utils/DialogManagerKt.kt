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

/**
 * Each holder keeps at most one live dialog of its kind; the show functions below overwrite it, so
 * callbacks reach only the latest instance.
 */
var mProtocolDialog: Dialog? = null
var gooutDialog: Dialog? = null
var gooutDialog4Month: Dialog? = null
var missQueueDialog: Dialog? = null
private var rebootAppDialog: Dialog? = null
private var cptRulesdialog: Dialog? = null
private var selectCpt: String? = null
private var permissionSetDialog: Dialog? = null
var posterDialog: Dialog? = null

fun showPosterDialog(
    context: Context,
    poster: XrAdEntity,
    clickFun: () -> Unit
) {
    // A poster already on screen wins, so a second call neither stacks a copy nor swaps the image.
    posterDialog?.let {
        if (it.isShowing) return
    }

    val mBuilder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val mView = View.inflate(context, R.layout.dialog_poster, null)
    val contentTv = mView.findViewById<ImageView>(R.id.poster_img)
    contentTv.showImageNoHolder(context, poster.adverlocationpictureurl)
    contentTv.onClick {
        clickFun()
        posterDialog?.dismiss()
    }
    mView.findViewById<View>(R.id.poster_close).onClick {
        posterDialog?.dismiss()
        // Only the close button reports the poster id; tapping the image runs clickFun without
        // reporting.
        context.operatAdver(
            "4",
            "",
            poster.id.toString(),
            ""
        )
    }

    mBuilder.setView(mView)
    posterDialog = mBuilder.setCancelable(false).create()
    // show() can throw when the context's window is no longer valid; the failure is only logged.
    try {
        posterDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        posterDialog?.show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

var queuedialog: Dialog? = null

var orderCanceldialog: Dialog? = null
fun showOrderCancelDialog(context: Context,sureCallBack:()->Unit) {
    // Replaces any earlier exit prompt instead of stacking a second one.
    orderCanceldialog?.dismiss()

    val mBuilder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val mView = View.inflate(context, R.layout.dialog_common_simple, null)
    val content = mView.findViewById<TextView>(R.id.content)
    content.text = context.resources.getString(R.string.cancellineup_tip)

    val cancel = mView.findViewById<TextView>(R.id.cancel)
    cancel.text="退出"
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
var countdowntimertv: CountTimerTextView? = null
fun showOrderSuccessDialog(
    context: Context,
    remainTime:Int,
    cancelCallBack: () -> Unit,
    sureCallBack:()->Unit,
    timeOutCallback:()->Unit
) {
    // Queue success supersedes the exit prompt, so it is closed first.
    orderCanceldialog?.dismiss()

    // While shown, a repeat call only resets the countdown; the callbacks passed now are ignored
    // and the first call's callbacks stay bound.
    orderSuccessdialog?.let {
        if (it.isShowing){
            countdowntimertv?.let {
                countdowntimertv?.setDownTime(remainTime)
                return
            }
        }
    }
    orderSuccessdialog?.dismiss()

    val mBuilder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val mView = View.inflate(context, R.layout.dialog_order_success, null)


    mView.findViewById<CountTimerTextView>(R.id.countdowntimertv).apply {
        // Kept so a later call can reset the running countdown without rebuilding the dialog.
        countdowntimertv = this
        setDownTime(remainTime)
        setTimerListener(object : OnCountDownTimerTextListener {
            override fun onTimerFinish() {
                // Closed before timeOutCallback so the callback never sees a dialog still showing.
                orderSuccessdialog?.dismiss()
                timeOutCallback()
            }
        })
    }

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

var selectZoneNetBadDialog: Dialog? = null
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
    cancel.onClick {
        selectZoneNetBadDialog?.dismiss()
        // Only cancel clears the holder; after "继续连接" the dismissed dialog stays referenced until
        // replaced.
        selectZoneNetBadDialog=null
    }

    val sure = mView.findViewById<TextView>(R.id.sure)
    sure.text = "继续连接"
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

var balancedialog: Dialog? = null
