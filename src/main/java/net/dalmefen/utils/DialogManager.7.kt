package net.dalmefen.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.SelfAccountBean
import net.dalmefen.application.LoginManager
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

private var addSelfAccountDialog: Dialog? = null
@SuppressLint("InflateParams")
fun showAddSelfAccountDialog(context: Context, accounts: SelfAccountBean?, sureCallBack: (account: String, pswd: String) -> Unit) {
    // One dialog per slot: any earlier instance is dismissed before this slot is overwritten.
    addSelfAccountDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.dialog_addselfaccount, null)
    view.findViewById<CheckBox>(R.id.addaccount_pswd_show).isChecked = false
    // The password field's inputType is switched only on a change of this box.
    view.findViewById<CheckBox>(R.id.addaccount_pswd_show).onCheckedChange{ _, isChecked ->
        view.findViewById<EditText>(R.id.addaccount_pswd_et).inputType = if (isChecked) {
            InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }
    accounts?.apply {
        view.findViewById<EditText>(R.id.addaccount_name_et)?.setText(Editable.Factory.getInstance().newEditable(accountnameshow))
        // The stored password is Base64 and is decoded before it is put in the field.
        view.findViewById<EditText>(R.id.addaccount_pswd_et)?.setText(Editable.Factory.getInstance().newEditable(accountpassword.decodeBase64()))
    }
    view.findViewById<View>(R.id.sure).onClick {
        val account = view.findViewById<EditText>(R.id.addaccount_name_et).text.toString()
        val pswd = view.findViewById<EditText>(R.id.addaccount_pswd_et).text.toString()
        // Blank input is ignored silently. A valid submit does not dismiss the dialog; only cancel
        // and close do.
        if(!account.isNullOrBlank() && !pswd.isNullOrBlank())
            sureCallBack.invoke(account, pswd)
    }
    view.findViewById<View>(R.id.cancel).onClick { addSelfAccountDialog?.dismiss() }
    view.findViewById<View>(R.id.close).onClick { addSelfAccountDialog?.dismiss() }
    builder.setView(view)
    // Back and outside taps are ignored, so only the buttons close it.
    builder.setCancelable(false)
    addSelfAccountDialog = builder.create()

    // A failure to show is logged rather than thrown to the caller.
    try {
        addSelfAccountDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
        addSelfAccountDialog?.showFullScreen()
    } catch (e: java.lang.Exception) {
        LogUtil.e(TAG, e.message, e)
    }
}

var inputKeyboardNameDialog: Dialog? = null
fun showInputKeyboardNameDialog(context: Context, sureCallBack: (String) -> Unit) {
    inputKeyboardNameDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.dialog_inputkeyboardname, null)
    view.findViewById<View>(R.id.sure).onClick {
        // This flag is reset on every sure tap, even when the name is blank.
        LoginManager.justHideFloatMenu = false
        val name = view.findViewById<EditText>(R.id.dialog_input_name_et).text.toString()
        if(!name.isNullOrBlank()) {
            sureCallBack.invoke(name)
            inputKeyboardNameDialog?.dismiss()
        } else {
            context.toast("请输入键盘名称")
        }
    }
    view.findViewById<View>(R.id.cancel).onClick { inputKeyboardNameDialog?.dismiss() }
    view.findViewById<View>(R.id.close).onClick { inputKeyboardNameDialog?.dismiss() }
    builder.setView(view)
    builder.setCancelable(false)
    inputKeyboardNameDialog = builder.create()

    inputKeyboardNameDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    // context must be an Activity or this cast throws. The dialog is not shown once that Activity
    // is destroyed.
    if (inputKeyboardNameDialog?.isShowing == false && !(context as Activity).isDestroyed)  {
        inputKeyboardNameDialog?.showFullScreen()
    }
}

var saveKeyboardOverDialog: Dialog? = null
fun showSaveKeyboardOverDialog(context: Context, sureCallBack: (autoChange: Boolean) -> Unit) {
    saveKeyboardOverDialog?.dismiss()
    val builder = AlertDialog.Builder(context, R.style.MyCommonDialog)
    @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.dialog_savekeyboardover, null)
    view.findViewById<View>(R.id.sure).onClick {
        // sure reports autoChange = false and cancel reports true. close dismisses without calling
        // back.
        sureCallBack.invoke(false)
        saveKeyboardOverDialog?.dismiss()
    }
    view.findViewById<View>(R.id.cancel).onClick {
        sureCallBack.invoke(true)
        saveKeyboardOverDialog?.dismiss()
    }
    view.findViewById<View>(R.id.close).onClick { saveKeyboardOverDialog?.dismiss() }
    builder.setView(view)
    builder.setCancelable(false)
    saveKeyboardOverDialog = builder.create()

    saveKeyboardOverDialog?.window?.setWindowAnimations(R.style.Dialog_anim)
    if (saveKeyboardOverDialog?.isShowing == false && !(context as Activity).isDestroyed)  {
        saveKeyboardOverDialog?.showFullScreen()
    }
}

var gooutDialog: Dialog? = null
