package net.dalmefen.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import net.dalmefen.R
import net.dalmefen.fragment.communtyfauces.RewardCreateBean

/*  The app's small confirm, input and notice dialogs, in the forms their callers use. */

private fun Context.showBuilt(view: View, cancelable: Boolean = false): Dialog? {
    val dialog = AlertDialog.Builder(this, R.style.MyCommonDialog).setView(view).setCancelable(cancelable).create()
    return try {
        val activity = scanForActivity(this)
        if (activity == null || !activity.isFinishing) {
            dialog.window?.setWindowAnimations(R.style.Dialog_anim)
            dialog.show()
        }
        dialog
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
        null
    }
}

/**
 * A dialog with [title], [content] and two buttons; each button closes it and runs its callback.
 * A blank [cancelText] leaves only the confirm button.
 */
private fun Context.twoButtonDialog(
    title: String?, content: CharSequence?, sureText: String, cancelText: String,
    onCancel: () -> Unit, onSure: () -> Unit
): Dialog? {
    val view = View.inflate(this, R.layout.dialog_common_simple_title, null)
    var dialog: Dialog? = null
    view.findViewById<TextView>(R.id.title).apply {
        text = title
        setVisible(!title.isNullOrBlank())
    }
    view.findViewById<TextView>(R.id.content).text = content
    view.findViewById<TextView>(R.id.sure).apply {
        text = sureText
        onClick {
            dialog?.dismiss()
            onSure()
        }
    }
    view.findViewById<TextView>(R.id.cancel).apply {
        text = cancelText
        setVisible(cancelText.isNotBlank())
        onClick {
            dialog?.dismiss()
            onCancel()
        }
    }
    dialog = showBuilt(view)
    return dialog
}

fun showCommonTitleDialog(
    context: Context, title: String, content: String, sureText: String, cancelText: String,
    sureCallBack: () -> Unit, cancelCallBack: () -> Unit
) {
    context.twoButtonDialog(title, content, sureText, cancelText, cancelCallBack, sureCallBack)
}

/** The same, called on the context (the keyboard lists' like and delete confirmations). */
@JvmName("showCommonTitleDialogOn")
fun Context.showCommonTitleDialog(
    title: String, content: String, sureText: String, cancelText: String,
    doOK: () -> Unit, doCancel: () -> Unit
) = showCommonTitleDialog(this, title, content, sureText, cancelText, doOK, doCancel)

fun Context.showConnectComTwoBtnDialog(
    title: String, content: String, sureText: String, cancelText: String,
    onCancelCallCack: () -> Unit, onOKCallCack: () -> Unit
) {
    twoButtonDialog(title, content, sureText, cancelText, onCancelCallCack, onOKCallCack)
}

@JvmName("showConnectComTwoBtnDialogOf")
fun showConnectComTwoBtnDialog(
    context: Context, title: String, content: String, sureText: String, cancelText: String,
    onCancelCallCack: () -> Unit, onOKCallCack: () -> Unit
) = context.showConnectComTwoBtnDialog(title, content, sureText, cancelText, onCancelCallCack, onOKCallCack)

/** Left button [leftStr] runs [leftclick], right button [rightStr] runs [rightclick]. */
fun Context.showCommonDialog(
    title: String, contentStr: String, leftStr: String, rightStr: String,
    rightclick: () -> Unit, leftclick: () -> Unit
) {
    twoButtonDialog(title, contentStr, leftStr, rightStr, rightclick, leftclick)
}

@JvmName("showCommonDialogOf")
fun showCommonDialog(
    context: Context, title: String, contentStr: String, leftStr: String, rightStr: String,
    rightclick: () -> Unit, leftclick: () -> Unit
) = context.showCommonDialog(title, contentStr, leftStr, rightStr, rightclick, leftclick)

/** Teen mode forbids the action; [sure] is the way out of teen mode, [cancel] keeps it. */
fun Context.showTeenageTripDialog(sure: () -> Unit, cancel: () -> Unit) {
    twoButtonDialog("青少年模式", "青少年模式下无法使用该功能，关闭青少年模式后即可使用", "关闭青少年模式", "取消", cancel, sure)
}

@JvmName("showTeenageTripDialogOf")
fun showTeenageTripDialog(context: Context, sure: () -> Unit, cancel: () -> Unit) = context.showTeenageTripDialog(sure, cancel)

/** Tells why a permission is asked for; [setViewCallBack] runs when the user goes on to grant it. */
fun Context.showPermissonRequest(content: String, setViewCallBack: () -> Unit) {
    twoButtonDialog("权限申请", content, "去授权", "取消", {}, setViewCallBack)
}

@JvmName("showPermissonRequestOf")
fun showPermissonRequest(context: Context?, content: String, setViewCallBack: () -> Unit) {
    context?.showPermissonRequest(content, setViewCallBack)
}

fun Context.showCameraPermissonRequest(content: String, setViewCallBack: () -> Unit) =
    showPermissonRequest(content, setViewCallBack)

@JvmName("showCameraPermissonRequestOf")
fun showCameraPermissonRequest(context: Context?, content: String, setViewCallBack: () -> Unit) {
    context?.showPermissonRequest(content, setViewCallBack)
}

fun showLocationPermissonRequest(context: Context?, content: String, setViewCallBack: () -> Unit) {
    context?.showPermissonRequest(content, setViewCallBack)
}

/** The notice shown at the top while the system asks for a permission, telling what it is for. */
var customPermissionDialog: Dialog? = null

fun Context.showcustomPermissionDialog(content: String) {
    customPermissionDialog?.dismiss()
    val view = View.inflate(this, R.layout.coreb_dialog_permission_notice, null)
    view.findViewById<TextView>(R.id.content).text = content
    customPermissionDialog = Dialog(this, R.style.MyCommonDialog_nodim).apply {
        setContentView(view)
        setCanceledOnTouchOutside(true)
        window?.apply {
            setGravity(Gravity.TOP)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
    try {
        customPermissionDialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

@JvmName("showcustomPermissionDialogOf")
fun showcustomPermissionDialog(context: Context?, content: String) {
    context?.showcustomPermissionDialog(content)
}

fun closeCustomPromissDialog() {
    customPermissionDialog?.dismiss()
    customPermissionDialog = null
}

/** Thanks the user once a score has been submitted. */
fun Context.showcommitDialog() {
    twoButtonDialog("提交成功", "感谢您的评价，审核通过后将展示给其他玩家", "我知道了", "", {}, {})
}

@JvmName("showcommitDialogOf")
fun showcommitDialog(context: Context) = context.showcommitDialog()

/** A message with one button. */
fun showContentDialog(context: Context, message: String) {
    context.twoButtonDialog(null, message, "我知道了", "", {}, {})
}

/** Shows the mail password; [copy] runs from the copy button. */
fun showemailPassDialogDialog(context: Context, password: String?, copy: () -> Unit) {
    context.twoButtonDialog("邮箱密码", password ?: "", "复制", "关闭", {}, copy)
}

/** Confirms leaving the cloud PC running with no time limit. */
fun Context.showLabbyinfiniteLeaveDialog(sure: () -> Unit) {
    twoButtonDialog("无限挂机", "设置为无限挂机后，云电脑将一直保持运行并持续计时，确认设置吗？", "确定", "取消", {}, sure)
}

/** The keyboard shortcuts of the cloud PC. */
fun showShortCutDialog(context: Context) {
    context.twoButtonDialog(
        "快捷键说明",
        "Ctrl + Alt + Del：任务管理器\nAlt + Tab：切换窗口\nWin + D：显示桌面\nCtrl + C / Ctrl + V：复制 / 粘贴",
        "我知道了", "", {}, {}
    )
}

/** Asks before taking a seat of the internet café. */
fun Context.showCafeSitDialog(sure: () -> Unit) {
    twoButtonDialog("入座提示", "即将为您分配网吧席位，是否立即进入？", "立即进入", "取消", {}, sure)
}

/** A dialog with one input line; [callback] gets the text when it is confirmed and not blank. */
fun Context.showComInputDialog(title: String, text: String?, hint: String, callback: (String) -> Unit) {
    val view = View.inflate(this, R.layout.coreb_dialog_input, null)
    var dialog: Dialog? = null
    view.findViewById<TextView>(R.id.title).text = title
    val input = view.findViewById<EditText>(R.id.inputcontent).apply {
        setText(text ?: "")
        this.hint = hint
        inputType = InputType.TYPE_CLASS_TEXT
        setSelection(this.text.length)
    }
    view.findViewById<TextView>(R.id.cancel).onClick { dialog?.dismiss() }
    view.findViewById<TextView>(R.id.sure).onClick {
        val value = input.text.toString().trim()
        if (value.isEmpty()) {
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show()
        } else {
            dialog?.dismiss()
            callback(value)
        }
    }
    dialog = showBuilt(view)
}

fun Context.showCreateGroupDialog(callback: (String) -> Unit) =
    showComInputDialog("新建分组", "", "请输入分组名称", callback)

@JvmName("showCreateGroupDialogOf")
fun showCreateGroupDialog(context: Context, callback: (String) -> Unit) = context.showCreateGroupDialog(callback)

/** Reward choices: tapping one closes the dialog and hands it to [onChoose] and then [onCustom]. */
fun showRewarddialog(
    context: Context, rewards: List<RewardCreateBean>, onCancel: () -> Unit,
    onChoose: (RewardCreateBean) -> Unit, onCustom: (RewardCreateBean) -> Unit
) {
    val view = View.inflate(context, R.layout.coreb_dialog_reward, null)
    var dialog: Dialog? = null
    val list = view.findViewById<LinearLayout>(R.id.coreb_reward_list)
    rewards.forEach { reward ->
        val option = View.inflate(context, R.layout.coreb_item_reward, null) as TextView
        option.text = if (reward.type == "2") "自定义" else "${reward.score}"
        option.onClick {
            dialog?.dismiss()
            onChoose(reward)
            onCustom(reward)
        }
        list.addView(option)
    }
    view.findViewById<TextView>(R.id.cancel).onClick {
        dialog?.dismiss()
        onCancel()
    }
    dialog = context.showBuilt(view)
}

/** A custom reward: the amount typed, at most [limit]; [onSure] gets it as text. */
fun showRewardInputdialog(context: Context, limit: String, onCancel: () -> Unit, onSure: (String) -> Unit) {
    val view = View.inflate(context, R.layout.coreb_dialog_input, null)
    var dialog: Dialog? = null
    val max = limit.toIntOrNull() ?: 0
    view.findViewById<TextView>(R.id.title).text = "自定义打赏"
    val input = view.findViewById<EditText>(R.id.inputcontent).apply {
        hint = "请输入打赏数量（最多$max）"
        inputType = InputType.TYPE_CLASS_NUMBER
    }
    view.findViewById<TextView>(R.id.cancel).onClick {
        dialog?.dismiss()
        onCancel()
    }
    view.findViewById<TextView>(R.id.sure).onClick {
        val value = input.text.toString().trim()
        when {
            value.isEmpty() -> Toast.makeText(context, "请输入打赏数量", Toast.LENGTH_SHORT).show()
            (value.toIntOrNull() ?: Int.MAX_VALUE) > max -> Toast.makeText(context, "最多打赏$max", Toast.LENGTH_SHORT).show()
            else -> {
                dialog?.dismiss()
                onSure(value)
            }
        }
    }
    dialog = context.showBuilt(view)
}

/** A small bubble with [tips] under this view; a touch outside closes it. */
fun ImageView.showTipsPopupWindow(tips: String) {
    val tv = View.inflate(context, R.layout.view_toast_black222, null) as TextView
    tv.text = tips
    PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
        showAsDropDown(this@showTipsPopupWindow)
    }
}

/** Shows [fragment] over the screen of this context. */
fun Context.showFragmentDialog(fragment: DialogFragment, tag: String? = null) {
    val activity = scanForActivity(this) as? FragmentActivity ?: return
    if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
    fragment.show(activity.supportFragmentManager, tag ?: fragment.javaClass.simpleName)
}
