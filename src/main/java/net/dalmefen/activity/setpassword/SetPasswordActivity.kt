/*
 * Lets the user enter a new password twice and submit it. Two text watchers copy each field into a
 * mirror string. The confirm button is styled and enabled only while both fields are non-empty. On
 * click, the two `EditText` values are compared. Matching values are base64-encoded and sent with
 * `LoginManager.token` to the presenter, which replies through `showErrorWarning` or
 * `updateSuccess`. Each field also has an eye icon that toggles between masked and plain text.
 */
package net.dalmefen.activity.setpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.base64
import net.dalmefen.utils.onClick

/**
 * @描述  修改密码
 */
class SetPasswordActivity : BaseActivity<SetPasswordContract.SetPasswordView,SetPasswordContract.SetPasswordPresenter>(), SetPasswordContract.SetPasswordView{
    override fun getTopTitle(): String {
        return getString(R.string.set_password)
    }

    /**
     * The presenter is created along with the activity, so it exists before `onCreate` runs.
     */
    override var presenter : SetPasswordContract.SetPasswordPresenter =  SetPasswordPresenterImpl()
    /**
     * These mirrors are written only by the text watchers and read only to decide the button
     * state. The click handler reads the `EditText`s directly.
     */
    var  usernewPasswordEd = ""
    var  userAgainPasswordEd = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setpassword)
        // `setContentView` must come first. All three helpers look up views by id, and a lookup
        // before the layout is set would fail.
        initView()
        onViewClick()
        editChangeEvent()
    }

    private fun onViewClick() {
        val set_new_bt = findViewById<Button>(R.id.set_new_bt)
        set_new_bt.onClick {
            XrEvent.addEvent("mine_Avatar_ChangePassword_forget")
            // The values are taken fresh from the fields at click time, not from the mirror
            // strings.
            val usernewPassword = findViewById<EditText>(R.id.set_newpassword_ed).text.toString()
            val userAgainPassword = findViewById<EditText>(R.id.set_newagainpassword_ed).text.toString()
            //两次输入的密码需要一致
            if (usernewPassword != userAgainPassword){
                // When the two entries differ, the request is not sent and the mismatch text is
                // shown under the fields.
                showErrorWarning(getString(R.string.def_pass))
            }else{
                // Only the base64 form of the password leaves the screen. The contract says the
                // presenter expects it already encoded.
                presenter.updateUserNameAndPassword(usernewPassword.base64(), token = LoginManager.token)

            }
    }
    }


    private fun initView() {
        val set_newagainpasswodhide = findViewById<ImageView>(R.id.set_newagainpassword_hide)
        set_newagainpasswodhide.onClick {
            // Each tap flips `isSelected`. Selected means the text is shown in plain form with the
            // "show" icon; unselected means masked with the "hide" icon.
            set_newagainpasswodhide.isSelected = !set_newagainpasswodhide.isSelected
            if (set_newagainpasswodhide.isSelected){
                set_newagainpasswodhide .background = resources.getDrawable(R.mipmap.login_password_show)
                findViewById<EditText>(R.id.set_newagainpassword_ed).transformationMethod = HideReturnsTransformationMethod.getInstance();   //密码明文显示
            }else{
                set_newagainpasswodhide .background = resources.getDrawable(R.mipmap.login_password_hide)
                findViewById<EditText>(R.id.set_newagainpassword_ed).transformationMethod = PasswordTransformationMethod.getInstance();
            }
            // After the transformation changes, the cursor is put back at the end of the text. A
            // null text gives position 0.
            findViewById<EditText>(R.id.set_newagainpassword_ed).setSelection(findViewById<EditText>(R.id.set_newagainpassword_ed).text?.length ?: 0);
        }

        val set_newpassword_hide = findViewById<ImageView>(R.id.set_newpassword_hide)
        set_newpassword_hide.onClick {
            set_newpassword_hide.isSelected = !set_newpassword_hide.isSelected
            if (set_newpassword_hide.isSelected){
                set_newpassword_hide .background = resources.getDrawable(R.mipmap.login_password_show)
                findViewById<EditText>(R.id.set_newpassword_ed).transformationMethod = HideReturnsTransformationMethod.getInstance();   //密码明文显示
            }else{
                set_newpassword_hide .background = resources.getDrawable(R.mipmap.login_password_hide)
                findViewById<EditText>(R.id.set_newpassword_ed).transformationMethod = PasswordTransformationMethod.getInstance();
            }

            // Same cursor reset as for the confirm field, here applied to the new-password field.
            findViewById<EditText>(R.id.set_newpassword_ed).setSelection(findViewById<EditText>(R.id.set_newpassword_ed).text?.length ?: 0);
        }
    }

    fun editChangeEvent(){
        //输入新密码
        findViewById<EditText>(R.id.set_newpassword_ed).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke in the first field updates its mirror before the button check
                // below reads the other mirror.
                usernewPasswordEd = s.toString()
                if (s != null && s.toString() != ""){
                    // Typing here highlights this field's underline and resets the confirm field's
                    // underline to gray. Clearing the field only grays its own underline.
                    findViewById<View>(R.id.set_newpassworddown_view).background = resources.getDrawable(R.color.text_color0EDC9B)
                    findViewById<View>(R.id.set_newagainpassword_downview).background = resources.getDrawable(R.color.gray_f0f0f0)

                }else{

                    findViewById<View>(R.id.set_newpassworddown_view).background = resources.getDrawable(R.color.gray_f0f0f0)
                }

                //确认按钮状态判断
                if (s != null && s.toString() != "" && userAgainPasswordEd.isNotEmpty()) {
                    findViewById<Button>(R.id.set_new_bt).background = findViewById<Button>(R.id.set_new_bt).context?.resources?.getDrawable(R.drawable.login_selector)
                    findViewById<Button>(R.id.set_new_bt).isEnabled =  true
                }else{
                    findViewById<Button>(R.id.set_new_bt).background = findViewById<Button>(R.id.set_new_bt).context?.resources?.getDrawable(R.drawable.shape_login_unselector)
                    findViewById<Button>(R.id.set_new_bt).isEnabled = false
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        findViewById<EditText>(R.id.set_newagainpassword_ed).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This is the mirror image of the first watcher: it updates `userAgainPasswordEd`
                // and highlights the confirm field's underline.
                userAgainPasswordEd = s.toString()
                if (s != null && s.toString() != ""){
                    findViewById<View>(R.id.set_newpassworddown_view).background = resources.getDrawable(R.color.gray_f0f0f0)
                    findViewById<View>(R.id.set_newagainpassword_downview).background = resources.getDrawable(R.color.text_color0EDC9B)

                }else{

                    findViewById<View>(R.id.set_newagainpassword_downview).background = resources.getDrawable(R.color.gray_f0f0f0)
                }

                //确认按钮状态判断
                if (s != null && s.toString() != "" && usernewPasswordEd.isNotEmpty() ) {

                    findViewById<Button>(R.id.set_new_bt).background = findViewById<Button>(R.id.set_new_bt).context?.resources?.getDrawable(R.drawable.login_selector)
                    findViewById<Button>(R.id.set_new_bt).isEnabled =  true
                }else{
                    findViewById<Button>(R.id.set_new_bt).background = findViewById<Button>(R.id.set_new_bt).context?.resources?.getDrawable(R.drawable.shape_login_unselector)
                    findViewById<Button>(R.id.set_new_bt).isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

    override fun showErrorWarning(msg: String) {

        // A non-empty message is shown with a leading "*"; for example, "x" becomes "*x". An empty
        // message clears the warning line.
        if (msg.isNotEmpty() && msg !=""){
            findViewById<TextView>(R.id.set_newwarning).text = "*"+msg

        }else{
            findViewById<TextView>(R.id.set_newwarning).text = ""

        }
    }

    override fun updateSuccess() {
        // A successful update closes this screen and returns to the previous one.
        finish()
    }

}
