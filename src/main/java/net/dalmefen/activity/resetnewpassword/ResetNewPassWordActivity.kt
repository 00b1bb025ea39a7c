/*
 * Runs the change-password screen, where the user fills in an old password, a new password and a
 * repeat of the new one, with a show/hide toggle for each field. onCreate inflates the layout and
 * then wires the toggles, the click handlers and the text watchers, in that order. The watchers
 * copy each field's text into the three string properties, and each watcher reads the other two to
 * decide whether the confirm button is enabled. On confirm, a matching new password is sent
 * through presenter.updatePassword with the session token, and a mismatch shows a warning line
 * instead. The presenter answers through showErrorWarning or updateSuccess.
 */
package net.dalmefen.activity.resetnewpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod

import kotlinx.android.synthetic.main.activity_resetnewpassword.*

import net.dalmefen.R
import net.dalmefen.activity.forgetpassword.ForgetPasswordActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.base64
import net.dalmefen.utils.onClick

import org.jetbrains.anko.startActivity

class ResetNewPassWordActivity : BaseActivity<ResetNewPassWordContract.ResetNewPassWordView, ResetNewPassWordContract.ResetNewPassWordPresenter>(),
    ResetNewPassWordContract.ResetNewPassWordView {
    /**
     * The presenter is created when the activity is constructed, so it already exists by the time
     * any click handler calls it.
     */
    override var presenter: ResetNewPassWordContract.ResetNewPassWordPresenter = ResetNewPassWordPresenterImpl()


    /**
     * These hold the latest text of the old, new and repeat fields. Each watcher writes only its
     * own property and reads the other two. They start empty, so the button can be enabled only
     * after all three fields have received non-empty text.
     */
    var useroldPasswordEd =""
    var usernewPasswordEd =""
    var userAgainPasswordEd =""
    override fun getTopTitle(): String {
        return   getString(R.string.change_password)
    }


    /**
     * setContentView must run before the three wiring calls, because the synthetic view properties
     * look up views in the inflated layout and would find nothing before it exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resetnewpassword)
        setStatusBar(isDark = false, isImage = true)
        initView()
        onViewClick()
        editChangeEvent()
    }


    private fun onViewClick() {
        resetpassword_new_bt.onClick {
            XrEvent.addEvent("mine_Avatar_ChangePassword_confirm")
           // The values are read straight from the EditTexts at click time, not from the cached
           // properties.
           var oldpass=userpassreset_oldpassword_ed.text.toString()
            var newpass=userpassreset_newpassword_ed.text.toString()
            var comfinepass=userresetpass_newagainpassword_ed.text.toString()
            // Only the new password and its repeat are compared. For example, "abc1" and "abc1" go
            // to the presenter, while "abc1" and "abc2" show "*" followed by the def_pass string.
            // The old password is sent unchecked, and both passwords go through base64() before
            // they are sent.
            if(newpass==comfinepass){
                presenter.updatePassword(oldpass.base64(),newpass.base64(),LoginManager.getToken())
            }else showErrorWarning(getString(R.string.def_pass))

        }
        // Opens ForgetPasswordActivity on top of this screen and leaves this activity running.
        change_forget_password.onClick {
            XrEvent.addEvent("mine_Avatar_ChangePassword_forget")
            startActivity<ForgetPasswordActivity>()
        }
    }

    /**
     * Each of the three toggles uses the button's selected state as the flag: selected means the
     * text is shown and the "show" icon is set, unselected means it is masked and the "hide" icon
     * is set.
     */
    private  fun initView(){
        //旧密码隐私控制
        userpassreset_oldpassword_hide.onClick {
            // The flag is flipped first, so the branch below applies the new state and not the old
            // one.
            userpassreset_oldpassword_hide.setSelected(!userpassreset_oldpassword_hide.isSelected)
            if (userpassreset_oldpassword_hide.isSelected) {
                userpassreset_oldpassword_hide.setBackground(resources.getDrawable(R.mipmap.login_password_show))
                //显示
                userpassreset_oldpassword_ed.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            } else {
                userpassreset_oldpassword_hide.setBackground(resources.getDrawable(R.mipmap.login_password_hide))
                //隐藏
                userpassreset_oldpassword_ed.setTransformationMethod(PasswordTransformationMethod.getInstance())
            }

            // Moves the cursor back to the end of the text after the transformation method
            // changes. If the text is null, the cursor goes to position 0.
            userpassreset_oldpassword_ed.setSelection(userpassreset_oldpassword_ed.getText()?.length ?: 0)
        }
        //新密码隐藏控制
        userpassreset_newpassword_hide.onClick {
            // Same toggle as the old-password field, applied to the new-password field and its
            // icon.
            userpassreset_newpassword_hide.setSelected(!userpassreset_newpassword_hide.isSelected)
            if (userpassreset_newpassword_hide.isSelected) {
                userpassreset_newpassword_hide.setBackground(resources.getDrawable(R.mipmap.login_password_show))
                //显示
                userpassreset_newpassword_ed.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            } else {
                userpassreset_newpassword_hide.setBackground(resources.getDrawable(R.mipmap.login_password_hide))
                //隐藏
                userpassreset_newpassword_ed.setTransformationMethod(PasswordTransformationMethod.getInstance())
            }

            userpassreset_newpassword_ed.setSelection(userpassreset_newpassword_ed.getText()?.length ?: 0)
        }
        //再次输入新密码隐藏控制
        userresetpass_newagainpassword_hide.onClick {
            // Same toggle again, for the repeat field.
            userresetpass_newagainpassword_hide.setSelected(!userresetpass_newagainpassword_hide.isSelected)
            if (userresetpass_newagainpassword_hide.isSelected) {
                userresetpass_newagainpassword_hide.setBackground(resources.getDrawable(R.mipmap.login_password_show))
                //显示
                userresetpass_newagainpassword_ed.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            } else {
                userresetpass_newagainpassword_hide.setBackground(resources.getDrawable(R.mipmap.login_password_hide))
                //隐藏
                userresetpass_newagainpassword_ed.setTransformationMethod(PasswordTransformationMethod.getInstance())
            }

            userresetpass_newagainpassword_ed.setSelection(userresetpass_newagainpassword_ed.getText()?.length ?: 0)
        }


    }


    /**
     * Registers one watcher per field, and all three follow the same two rules. First, non-empty
     * text colours that field's underline with text_color0EDC9B and greys the other two
     * underlines, while empty text greys only its own underline. Second, the button is enabled
     * with the login_selector background only when the field's own text and both cached properties
     * are non-empty; otherwise it is disabled with shape_login_unselector.
     */
    fun editChangeEvent() {
        userpassreset_oldpassword_ed.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The cache is updated before the checks below, so a later keystroke in another
                // field sees this value.
                this@ResetNewPassWordActivity.useroldPasswordEd = s.toString()
                if (s != null && s.toString()!="") {
                    userpassreset_oldpassworddown_view.setBackground(resources.getDrawable(R.color.text_color0EDC9B))
                    userpassreset_newpassworddown_view.setBackground(resources.getDrawable(R.color.gray_f0f0f0))
                    userresetpass_newagainpassword_downview.setBackground(resources.getDrawable(R.color.gray_f0f0f0))
                } else {
                    userpassreset_oldpassworddown_view.setBackground(resources.getDrawable(R.color.gray_f0f0f0))
                }
                // Example: old "a", new "b", repeat empty leaves the button disabled. Typing "c"
                // in the repeat field then fires the repeat watcher, which finds all three
                // non-empty and enables the button.
                if (s != null && s.toString()!="" && userAgainPasswordEd.isNotEmpty()&&usernewPasswordEd.isNotEmpty()) {
                    resetpassword_new_bt.setBackground(resetpassword_new_bt.getContext()?.getResources()?.getDrawable(R.drawable.login_selector))
                    resetpassword_new_bt.setEnabled(true)
                } else {
                    resetpassword_new_bt.setBackground(resetpassword_new_bt.getContext()?.getResources()?.getDrawable(R.drawable.shape_login_unselector))
                    resetpassword_new_bt.setEnabled(false)
                }

            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        userpassreset_newpassword_ed.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Caches the new-password text, which the old and repeat watchers read.
                this@ResetNewPassWordActivity.usernewPasswordEd = s.toString()
                if (s != null && s.toString()!="") {
                    userpassreset_oldpassworddown_view.setBackground(resources.getDrawable(R.color.gray_f0f0f0))
                    userpassreset_newpassworddown_view.setBackground(resources.getDrawable(R.color.text_color0EDC9B))
                    userresetpass_newagainpassword_downview.setBackground(resources.getDrawable(R.color.gray_f0f0f0))
                } else {
                    userpassreset_newpassworddown_view.setBackground(resources.getDrawable(R.color.gray_f0f0f0))
                }


                // Enables the button only if this text, the repeat text and the old text are all
                // non-empty.
                if (s != null && s.toString()!="" && userAgainPasswordEd.isNotEmpty()&&useroldPasswordEd.isNotEmpty()) {
                    resetpassword_new_bt.setBackground(resetpassword_new_bt.getContext()?.getResources()?.getDrawable(R.drawable.login_selector))
                    resetpassword_new_bt.setEnabled(true)
                } else {
                    resetpassword_new_bt.setBackground(resetpassword_new_bt.getContext()?.getResources()?.getDrawable(R.drawable.shape_login_unselector))
                    resetpassword_new_bt.setEnabled(false)
                }

            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        userresetpass_newagainpassword_ed.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Caches the repeat text, which the old and new watchers read.
                this@ResetNewPassWordActivity.userAgainPasswordEd = s.toString()
                if (s != null && s.toString()!="") {
                    userpassreset_oldpassworddown_view.setBackground(resources.getDrawable(R.color.gray_f0f0f0))
                    userpassreset_newpassworddown_view.setBackground(resources.getDrawable(R.color.gray_f0f0f0))
                    userresetpass_newagainpassword_downview.setBackground(resources.getDrawable(R.color.text_color0EDC9B))
                } else {
                    userresetpass_newagainpassword_downview.setBackground(resources.getDrawable(R.color.gray_f0f0f0))
                }


                // Enables the button only if this text, the new text and the old text are all
                // non-empty.
                if (s != null && s.toString()!="" && usernewPasswordEd.isNotEmpty()&&useroldPasswordEd.isNotEmpty()) {
                    resetpassword_new_bt.setBackground(resetpassword_new_bt.getContext()?.getResources()?.getDrawable(R.drawable.login_selector))
                    resetpassword_new_bt.setEnabled(true)
                } else {
                    resetpassword_new_bt.setBackground(resetpassword_new_bt.getContext()?.getResources()?.getDrawable(R.drawable.shape_login_unselector))
                    resetpassword_new_bt.setEnabled(false)
                }

            }

            override fun afterTextChanged(editable: Editable?) {

            }

        })

    }

    /**
     * A non-empty message is shown with a leading "*", and an empty message clears the warning
     * line.
     */
    override fun showErrorWarning(message: String) {
        if (message.isNotEmpty()&&message!="") {
            userpassreset_newwarning.setText("*$message")
        } else userpassreset_newwarning.setText("")
    }

    /**
     * Clears any earlier warning and shows the success toast. It then posts
     * EVENT_RESETPASSWORDSUCCESS through EventManager before finishing, so listeners get the event
     * while this screen is closing.
     */
    override fun updateSuccess() {
        userpassreset_newwarning.setText("")
        showToast("修改成功")
        EventManager.sendEvent(Event(EventType.EVENT_RESETPASSWORDSUCCESS))
        finish()
    }
}
