/*
 * Builds and shows two exit pop-ups that share one layout with a recharge button and a
 * video-record button, plus a router that opens an exit activity or shows a toast. Each dialog is
 * kept in a top-level nullable field, so click handlers and closeDialog dismiss whichever instance
 * was created last. Each show call logs an event, wires single-click handlers, creates a
 * non-cancelable dialog, shows it, and then sizes and anchors its window by orientation.
 */
package net.dalmefen.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import kotlinx.android.synthetic.main.dialog_common_simple_code.view.*
import kotlinx.android.synthetic.main.dialog_common_simple_exit.view.*
import kotlinx.android.synthetic.main.dialog_invite_rewards.view.*
import kotlinx.android.synthetic.main.dialog_vip_centre.view.*
import kotlinx.coroutines.ExperimentalCoroutinesApi
import net.dalmefen.R
import org.jetbrains.anko.textResource
/**
 * Only showExit assigns this field and only closeDialog reads it, so each new showExit call drops
 * the reference to any earlier instance.
 */
private var exitDialog: Dialog? = null
/**
 * This field is reassigned on every showExitDrawerDialog call, and both buttons dismiss whatever
 * instance it holds at click time.
 */
var exitDrawerDialog: Dialog? = null

/**
 * 抽屉退出弹框
 */
@ExperimentalCoroutinesApi
fun showExitDrawerDialog(context: Context, callBack: () -> Unit) {
    XrEvent.addEvent(XrEventConstants.showEvent_06002)
    val builder = AlertDialog.Builder(context, R.style.MyExitDialog)
    val customView = View.inflate(context, R.layout.dialog_common_simple_exit, null)
    //充值
    customView.recharge.setOnSingleClickListener {
        XrEvent.addEvent(XrEventConstants.clickEvent_06004)
        //跳转充值页面
        callBack()
        exitDrawerDialog?.let { if (it.isShowing) it.dismiss() }
    }
    //视频录制
    customView.videorecord.setOnSingleClickListener {
        XrEvent.addEvent(XrEventConstants.clickEvent_06003)
        context.toast("敬请期待")
        exitDrawerDialog?.let { if (it.isShowing) it.dismiss() }
    }
    builder.setView(customView)
    // Back presses and outside touches do not close the dialog, so only the two buttons dismiss it
    // here.
    builder.setCancelable(false)
    exitDrawerDialog = builder.create()
    try {
        if (exitDrawerDialog != null && exitDrawerDialog?.isShowing == false) {
            // The window is sized after show().
            exitDrawerDialog?.show()
        }
        val window: Window? = exitDrawerDialog?.window
        window?.run {
            // Wider than tall, for example 1920x1080, gives a full-width sheet anchored at the
            // bottom; otherwise, for example 1080x1920, it is full width, 1920 pixels tall and
            // anchored left.
            if (display.width > display.height) {
                setLayout(context.resources.displayMetrics.widthPixels, WindowManager.LayoutParams.MATCH_PARENT)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.BOTTOM)
            } else {
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, context.resources.displayMetrics.heightPixels)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.LEFT)
            }
        }
    } catch (e: Exception) {
        // Failures while showing or sizing are only logged, so the caller never learns of them.
        LogUtil.e(TAG,e.message,e)
    }
}
/**
 * 退出弹框
 */
@ExperimentalCoroutinesApi
fun showExit(context: Context) {
    XrEvent.addEvent(XrEventConstants.showEvent_03002)
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_common_simple_exit, null)
    //充值
    customView.recharge.setOnSingleClickListener {
        XrEvent.addEvent(XrEventConstants.clickEvent_03004)
        //跳转充值页面
        context.gotoH5Activity(NetUrlSettings.RECHARGE_URL)
        closeDialog()
    }
    //视频录制
    customView.videorecord.setOnSingleClickListener {
        XrEvent.addEvent(XrEventConstants.clickEvent_03003)
        context.toast("敬请期待")
        closeDialog()
    }
    builder.setView(customView)
    builder.setCancelable(false)
    exitDialog = builder.create()
    try {
        if (exitDialog != null && exitDialog?.isShowing == false) {
            exitDialog?.show()
        }
        val window: Window? = exitDialog?.window
        window?.run {
            if (display.width > display.height) {
                setLayout(context.resources.displayMetrics.widthPixels, WindowManager.LayoutParams.MATCH_PARENT)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.BOTTOM)
            } else {
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, context.resources.displayMetrics.heightPixels)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.LEFT)
            }
        }
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }
}

/**
 * This dismisses only the showExit dialog; exitDrawerDialog is left alone.
 */
fun closeDialog() {
    exitDialog?.let {
        if (it.isShowing) it.dismiss()
    }
}




/**
 * 新开exit退出弹框activity
 */
fun showExitGiftDialog(context: Context) {
    // Any byVer result other than ROLE_TYPE or GAME_TYPE does nothing at all.
    if (context.byVer(context) == ROLE_TYPE) {
        context.toast("敬请期待")
    } else if (context.byVer(context) == GAME_TYPE) {
        // Only a software value of 0 opens the exit activity; any other value just shows the
        // toast.
        if (context.software == 0) {
            context.startActivity(Intent(context, GameExitDialogActivity::class.java))
        } else {
            context.toast("敬请期待")
        }
    }
}
