package net.dalmefen.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import net.dalmefen.R

// Cached dialogs and the functions that build, style and show the confirmation dialogs
// (autohide, controller default, key edit tip, clear game and keyboard history).
private var keyboardAutohideDialog: Dialog? = null

fun showKeyboardAutohideDialog(context: Context) {
    // Dismiss any earlier instance before replacing the reference, or it would stay on screen with
    // nothing left to close it.
    keyboardAutohideDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val contentView = View.inflate(context, R.layout.dialog_keyboardautohidedialog, null).apply {
        findViewById<View>(R.id.sure).onClick {
            // Disable the button for Constant.controlTime so repeated taps are ignored; inside the
            // Runnable, `it` is still the clicked view.
            it.isEnabled = false
            it.postDelayed(Runnable {
                it.isEnabled = true
            }, Constant.controlTime)
        }
    }
    builder.setView(contentView)
    // Back key and outside taps cannot close it; only the buttons can.
    builder.setCancelable(false)
    keyboardAutohideDialog = builder.create().apply {
        window?.setWindowAnimations(R.style.Dialog_anim)
    }
    // A newly created dialog is never showing, so this really checks only the Activity. Context
    // must be an Activity: the cast throws otherwise, and nothing here catches it.
    if (keyboardAutohideDialog?.isShowing?.not() == true &&
        !(context as Activity).isDestroyed
    ) {
        keyboardAutohideDialog?.showFullScreen()
    }
}

var controllerSetDefaultDialog: Dialog? = null

fun showControllerSetDefaultDialog(context: Context, sureCallBack: () -> Unit) {
    controllerSetDefaultDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val contentView =
        View.inflate(context, R.layout.dialog_controllersetdefaultdialog, null).apply {
            findViewById<View>(net.dalmefen.R.id.cancel).onClick {
                it.isEnabled = false
                it.postDelayed(Runnable {
                    it.isEnabled = true
                }, Constant.controlTime)
            }
            findViewById<View>(R.id.close).onClick {
                controllerSetDefaultDialog?.dismiss()
            }
            findViewById<View>(R.id.sure).onClick {
                XrEvent.addEvent("cloud_menu_SetUp_default_GamePad_once")
                // The callback runs before dismiss, so the dialog is still open while it runs.
                sureCallBack.invoke()
                controllerSetDefaultDialog?.dismiss()
            }
        }
    builder.setView(contentView)
    builder.setCancelable(false)
    controllerSetDefaultDialog = builder.create().apply {
        window?.setWindowAnimations(R.style.Dialog_anim)
    }
    if (controllerSetDefaultDialog?.isShowing?.not() == true &&
        !(context as Activity).isDestroyed
    ) {
        controllerSetDefaultDialog?.showFullScreen()
    }
}

var keyboardEditTipdialog: Dialog? = null

fun showKeyboardEditTipdialog(context: Context, sureCallBack: () -> Unit) {
    keyboardEditTipdialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val contentView = View.inflate(context, R.layout.dialog_keyboardedittip, null).apply {
        findViewById<View>(net.dalmefen.R.id.cancel).onClick {
            it.isEnabled = false
            it.postDelayed(Runnable {
                it.isEnabled = true
            }, Constant.controlTime)
        }
        findViewById<View>(R.id.close).onClick {
            keyboardEditTipdialog?.dismiss()
        }
        findViewById<View>(R.id.sure).onClick {
            XrEvent.addEvent("mine_SetUp_ClearData_determine")
            sureCallBack.invoke()
            keyboardEditTipdialog?.dismiss()
        }
    }
    builder.setView(contentView)
    builder.setCancelable(false)
    keyboardEditTipdialog = builder.create()
    // Any exception from styling or showing is logged and dropped, and the dialog simply does not
    // appear.
    try {
        keyboardEditTipdialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        // Shown without the isDestroyed check or the Activity cast, so any Context is accepted
        // here.
        keyboardEditTipdialog?.show()
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var cleargameHistoydialog: Dialog? = null

fun showcleargameHistoydialog(
    context: Context,
    sureCallBack: () -> Unit
) {
    cleargameHistoydialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val contentView = View.inflate(context, R.layout.dialog_common_simple, null).apply {
        val content = findViewById<TextView>(R.id.content)
        content.text = context.getString(R.string.cleargamehistoy_content)
        findViewById<View>(net.dalmefen.R.id.cancel).onClick {
            it.isEnabled = false
            it.postDelayed(Runnable {
                it.isEnabled = true
            }, Constant.controlTime)
        }
        findViewById<View>(R.id.sure).onClick {
            cleargameHistoydialog?.dismiss()
            sureCallBack.invoke()
        }
    }
    builder.setView(contentView)
    builder.setCancelable(false)
    cleargameHistoydialog = builder.create()
    // A ClassCastException from a non-Activity context is caught here and logged, not thrown.
    try {
        if (cleargameHistoydialog?.isShowing?.not() == true &&
            !(context as Activity).isDestroyed
        ) {
            cleargameHistoydialog?.show()
        }
        // Animations are set after show() in this function.
        cleargameHistoydialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var clearkeyboardHistoydialog: Dialog? = null

/**
 * Overload of the single-text version; it takes a title, content and a cancel callback.
 * cancelCallBack gets false from the cancel button and true from the close button.
 */
fun showcleargameHistoydialog(
    context: Context,
    title: String,
    content: String,
    cancelCallBack: (close: Boolean) -> Unit,
    sureCallBack: () -> Unit
) {
    clearkeyboardHistoydialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    val contentView = View.inflate(context, R.layout.dialog_clearkeyboardhistoy, null).apply {
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.content).text = content
        findViewById<View>(net.dalmefen.R.id.cancel).onClick {
            clearkeyboardHistoydialog?.dismiss()
            cancelCallBack.invoke(false)
        }
        findViewById<View>(R.id.sure).onClick {
            // The dialog is dismissed before the callback, so the callback runs with this dialog
            // already gone.
            clearkeyboardHistoydialog?.dismiss()
            sureCallBack.invoke()
        }
        findViewById<View>(R.id.close).onClick {
            clearkeyboardHistoydialog?.dismiss()
            cancelCallBack.invoke(true)
        }
    }
    builder.setView(contentView)
    builder.setCancelable(false)
    clearkeyboardHistoydialog = builder.create()
    try {
        if (clearkeyboardHistoydialog?.isShowing?.not() == true &&
            !(context as Activity).isDestroyed
        ) {
            clearkeyboardHistoydialog?.show()
        }
        clearkeyboardHistoydialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    } catch (e: Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var missQueueDialog: Dialog? = null
