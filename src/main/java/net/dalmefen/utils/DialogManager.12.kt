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
 * Each show function below overwrites its holder with a new dialog, so only the most recently
 * created dialog of each kind can be reached for dismissal afterwards.
 */
private var exitDialog: Dialog? = null
var exitDrawerDialog: Dialog? = null
//VIP首页会员dialog
private var vipCenterDialog: Dialog? = null

/**
 * 抽屉退出弹框
 */
@ExperimentalCoroutinesApi
fun showExitDrawerDialog(context: Context, callBack: () -> Unit) {
    // The show event is recorded before the dialog is built, so it is counted even if showing
    // later throws and is only logged.
    XrEvent.addEvent(XrEventConstants.showEvent_06002)
    val builder = AlertDialog.Builder(context, R.style.MyExitDialog)
    val customView = View.inflate(context, R.layout.dialog_common_simple_exit, null)
    //充值
    customView.recharge.setOnSingleClickListener {
        XrEvent.addEvent(XrEventConstants.clickEvent_06004)
        //跳转充值页面
        callBack()
        closeDialog()
    }
    //视频录制
    customView.videorecord.setOnSingleClickListener {
        XrEvent.addEvent(XrEventConstants.clickEvent_06003)
        context.toast("敬请期待")
        closeDialog()
    }
    builder.setView(customView)
    // Back presses and outside taps do not close this dialog; only the two buttons lead to a
    // dismissal.
    builder.setCancelable(false)
    exitDrawerDialog = builder.create()
    try {
        if (exitDrawerDialog != null && exitDrawerDialog?.isShowing == false) {
            exitDrawerDialog?.show()
        }
        // Size, gravity and animation are set after show(), so they apply to the window that is
        // actually on screen.
        val window: Window? = exitDrawerDialog?.window
        window?.run {
            // Wider than tall: full screen width, full height, anchored to the bottom. Otherwise:
            // full width, height equal to the screen height, anchored left.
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
 * Acts on exitDialog only. It does nothing if that holder is null or its dialog is not showing, so
 * repeated calls are harmless.
 */
fun closeDialog() {
    exitDialog?.let {
        if (it.isShowing) it.dismiss()
    }
}

@ExperimentalCoroutinesApi
fun showVipCenterDialog(context: Context, callBack: () -> Unit) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_vip_centre, null)
    //充值
    customView.tv_vip_centre_sure.setOnSingleClickListener {
        callBack()
        vipCenterDialog?.run {
            if (isShowing) dismiss()
        }
    }
    // Unlike the exit dialogs, the view is not given to the builder. It is installed with
    // setContentView after show().
    vipCenterDialog = builder.create()
    vipCenterDialog?.setCanceledOnTouchOutside(true)
    try {
        vipCenterDialog?.run {
            // AlertDialog installs its own layout when first shown, so a view set before show()
            // would be replaced. Setting it afterwards makes customView the content.
            show()
            setContentView(customView)
        }
        val window: Window? = vipCenterDialog?.window
        window?.run {
            // The !! throws when the context has no display. The catch below only logs it, so the
            // dialog stays shown with its default size.
            if (context.display?.width!! > context.display?.height!!) {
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

var qqQrcodeDialog: Dialog? = null
fun showQQQrcodeDialog(context: Context) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_qr_code_no_text, null)
    qqQrcodeDialog = builder.create()
    qqQrcodeDialog?.setCanceledOnTouchOutside(true)
    try {
        qqQrcodeDialog?.run {
            show()
            setContentView(customView)
        }
        val window: Window? = qqQrcodeDialog?.window
        window?.run {
            // In portrait nothing is changed, so the window keeps the size and gravity from
            // MyCommonDialog.
            if (context.display?.width!! > context.display?.height!!) {
                setLayout(context.resources.displayMetrics.widthPixels, WindowManager.LayoutParams.MATCH_PARENT)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.CENTER)


            } else {
            }
        }
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }

}

@ExperimentalCoroutinesApi
fun showQQQrcodeSmallDialog(context: Context) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_qr_code, null)
    // This shares qqQrcodeDialog with showQQQrcodeDialog, so showing one replaces the other's
    // reference.
    qqQrcodeDialog = builder.create()
    qqQrcodeDialog?.setCanceledOnTouchOutside(true)
    try {
        qqQrcodeDialog?.run {
            show()
            setContentView(customView)
        }
        val window: Window? = qqQrcodeDialog?.window
        window?.run {
            if (context.display?.width!! > context.display?.height!!) {
                // Height wraps the QR layout instead of filling the screen, which is what makes
                // this the small variant.
                setLayout(context.resources.displayMetrics.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.BOTTOM)
            } else {
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.LEFT)
            }
        }
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }
}
var xrQqQrcodeDialog: Dialog? = null
fun showXrQQQrcodeDialog(context: Context) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_qr_code_no_text, null)
    xrQqQrcodeDialog = builder.create()
    xrQqQrcodeDialog?.setCanceledOnTouchOutside(true)
    try {
        xrQqQrcodeDialog?.run {
            show()
            setContentView(customView)
        }
        val window: Window? = xrQqQrcodeDialog?.window
        window?.run {
            if (context.display?.width!! > context.display?.height!!) {
                setLayout(context.resources.displayMetrics.widthPixels, WindowManager.LayoutParams.MATCH_PARENT)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.CENTER)
            } else {
            }
        }
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }

}
/**
 * 码字数上限提示
 */
var codeDialog: Dialog? = null
@ExperimentalCoroutinesApi
fun showCodeDialog(context: Context, cancelCallBack: () -> Unit, sureCallBack: () -> Unit) {
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val customView = View.inflate(context, R.layout.dialog_common_simple_code, null)
    codeDialog = builder.create()
    codeDialog?.setCanceledOnTouchOutside(true)
    // Tapping sure only runs the callback and leaves the dialog open. It closes by an outside tap
    // or through codeDialog.
    customView.sure.setOnSingleClickListener {
        sureCallBack()
    }
    try {
        codeDialog?.run {
            show()
            setContentView(customView)
        }
        val window: Window? = codeDialog?.window
        window?.run {
            // This converts dp to pixels, rounding to the nearest pixel. At density 2.0, 450 × 2.0
            // + 0.5 = 900.5, giving 900 px. The height gives 290 × 2.0 + 0.5 = 580.5, giving 580
            // px.
            val width = (450* context.resources.displayMetrics.density+0.5).toInt()
            val height = (290* context.resources.displayMetrics.density+0.5).toInt()
            // Both orientations use the same fixed size; only the gravity differs (centered when
            // wider than tall, left otherwise).
            if (context.display?.width!! > context.display?.height!!) {
                setLayout(width, height)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.CENTER)
            } else {
                setLayout(width, height)
                setWindowAnimations(R.style.Dialog_anim)
                setGravity(Gravity.LEFT)
            }
        }
    } catch (e: Exception) {
        LogUtil.e(TAG,e.message,e)
    }
}


/**
 * 新开exit退出弹框activity
 */
fun showExitGiftDialog(context: Context) {
    // A role type only shows a toast. A game type opens GameExitDialogActivity when software is 0,
    // otherwise a toast. Any other type does nothing.
    if (context.byVer(context) == ROLE_TYPE) {
        context.toast("敬请期待")
    } else if (context.byVer(context) == GAME_TYPE) {
        if (context.software == 0) {
            context.startActivity(Intent(context, GameExitDialogActivity::class.java))
        } else {
            context.toast("敬请期待")
        }
    }
}
@ExperimentalCoroutinesApi
fun showBindPhoneDialog(ctx: Context, onPositive: (String) -> Unit) {
    // show() returns the created dialog, so the window setup in the following apply runs after it
    // is on screen.
    AlertDialog.Builder(ctx, R.style.InviteRewardsDialog)
        .apply {
            setView(View.inflate(context, R.layout.dialog_invite_rewards, null).also {
                // Each option reports a fixed label through onPositive. Neither click dismisses
                // the dialog.
                it.type.setOnClickListener {
                    onPositive("给VR游戏索评")
                }
                it.joy_stick.setOnClickListener {
                    onPositive("喜欢摇杆")
                }
            })
        }
        .show()
        .apply {
            window?.run {
                // The transparent background lets the layout's own shape show without the theme's
                // window frame.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // 360 dp is converted with the same rounding: at density 3.0, 360 × 3.0 + 0.5 =
                // 1080.5, giving 1080 px wide. The height follows the content.
                setLayout((360f * ctx.resources.displayMetrics.density + 0.5f).toInt(),
                    WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
}
