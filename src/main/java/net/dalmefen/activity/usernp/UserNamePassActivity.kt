/*
 * Lets the user set a username and a password (typed twice) and submit them with a token that
 * arrives through the launching intent. onCreate reads the intent extras, fills the screen, then
 * wires up the click and text-change handlers. The submit click compares the two password fields
 * and hands the username, the password run through base64 and the token to the presenter. Two text
 * watchers recolour the underlines and enable the submit button only when all three fields have
 * text. The presenter answers through showErrorWarning or loginSuccess; loginSuccess stores the
 * same token, sends a logged-in event and closes the screen.
 */
package net.dalmefen.activity.usernp

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod

import kotlinx.android.synthetic.main.activity_usernamepass.*

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.base64
import net.dalmefen.utils.onClick

class UserNamePassActivity:BaseActivity<UserNamePassContract.UserNamePassView,UserNamePassContract.UserNamePassPresenter>(),
    UserNamePassContract.UserNamePassView {
    override var presenter: UserNamePassContract.UserNamePassPresenter=  UserNamePassPresenterImpl()
    override var showTopBar: Boolean = false
    /**
     * Filled from the "username" extra; it stays empty when the extra is absent, which leaves the
     * username field blank and editable.
     */
    var usernameEd:String=""
    /**
     * userPasswordEd and userAgainPasswordEd hold the current text of the two password fields;
     * each is written by its own field's watcher and read by the other watcher's enable check.
     */
    var userPasswordEd:String=""
    var userAgainPasswordEd:String=""
    /**
     * Token from the "token" extra; it is sent with the update request and later stored by
     * loginSuccess.
     */
    var mytoken:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usernamepass)
        setStatusBar(true,true)
        // getIntentData must run before initView, because initView uses usernameEd to decide
        // whether to prefill the username field.
        getIntentData()
        initView()
        onViewClick()
        initViewEvent()
        editChangeEvent()
    }

    private fun onViewClick() {
        login_usernamepass_bt.onClick {
            // The fields are read here rather than from the cached copies, so the comparison uses
            // exactly what is on screen at the moment of the click.
            var username=usernamepass_name_ed.text.toString()
            var password=usernamepass_password_ed.text.toString()
            var againpass=usernamepass_againpassword_ed.text.toString()
            // A mismatch, for example "abc1" against "abc2", shows the warning and returns before
            // any request is sent.
            if (password!=againpass){
                showErrorWarning(getString(R.string.def_pass))
                return@onClick
            }

            presenter.updateUserNameAndPassword(username, base64(password),mytoken)
        }

    }

    private fun getIntentData() {
        if (intent.hasExtra("username"))
            usernameEd=intent.getStringExtra("username").toString()
        if (intent.hasExtra("token"))
            mytoken=intent.getStringExtra("token").toString()

    }


    private fun initViewEvent() {
        usernamepass_back_iv.onClick {
            finish()
        }
    }
    private fun initView() {
        // A non-empty extra such as "tom" is placed into the field; otherwise the field is
        // explicitly enabled so the user can type a name.
        if (usernameEd!=""&&usernameEd.length>0){
            usernamepass_name_ed.setText(usernameEd)
        }else{
            usernamepass_name_ed.isEnabled=true
        }


        usernamepassword_hide.onClick {
            // The selected state doubles as the visibility flag: selected shows the text in the
            // clear with the "show" icon, and unselected masks it with the "hide" icon.
            usernamepassword_hide.setSelected(!usernamepassword_hide.isSelected())
            if (usernamepassword_hide.isSelected()){
                usernamepassword_hide.setBackground(resources.getDrawable(R.mipmap.login_password_show))
                usernamepass_password_ed.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            }else{
                usernamepassword_hide.setBackground(resources.getDrawable(R.mipmap.login_password_hide))
                usernamepass_password_ed.setTransformationMethod(PasswordTransformationMethod.getInstance())
            }
            // Puts the cursor after the last character, for example at position 6 for a
            // six-character password; an empty or null text gives 0.
            usernamepass_password_ed.setSelection(usernamepass_password_ed.text?.length?:0)
        }
        // Same toggle as above, applied to the repeat field and its own icon.
        usernamepassword_again_hide.onClick {
            usernamepassword_again_hide.setSelected(!usernamepassword_again_hide.isSelected())
            if (usernamepassword_again_hide.isSelected()){
                usernamepassword_again_hide.setBackground(resources.getDrawable(R.mipmap.login_password_show))
                usernamepass_againpassword_ed.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            }else{
                usernamepassword_again_hide.setBackground(resources.getDrawable(R.mipmap.login_password_hide))
                usernamepass_againpassword_ed.setTransformationMethod(PasswordTransformationMethod.getInstance())
            }
            usernamepass_againpassword_ed.setSelection(usernamepass_againpassword_ed.text?.length?:0)
        }

    }
    fun editChangeEvent(){

        usernamepass_password_ed.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                userPasswordEd=s.toString()
                // Typing in this field highlights its underline and greys the repeat field's
                // underline; clearing it greys only its own underline.
                if (s!=null&&s.toString()!="") {
                    userpassword_down_view.setBackground(
                        resources.getDrawable(
                            R.color.text_color0EDC9B
                        )
                    )
                    useragainpassword_down_view.setBackground(
                        resources.getDrawable(
                            R.color.gray_f0f0f0
                        )
                    )
                }else{
                    userpassword_down_view.setBackground(
                        resources.getDrawable(
                            R.color.gray_f0f0f0
                        )
                    )
                }
                // The button is enabled only when this field, the repeat field and the
                // username field are all non-empty. The repeat watcher mirrors this
                // check, so both places must change together.
                if (s?.toString()!=null&&s?.toString()!=""&&usernamepass_name_ed.text.toString().length!=0&&userAgainPasswordEd.length!=0){
                    login_usernamepass_bt.setBackground(login_usernamepass_bt.getContext()?.getResources()?.getDrawable(R.drawable.login_selector))
                    login_usernamepass_bt.isEnabled=true
                } else{
                    login_usernamepass_bt.setBackground(login_usernamepass_bt.getContext()?.getResources()?.getDrawable(R.drawable.shape_login_unselector))
                    login_usernamepass_bt.isEnabled=false
                }

            }

        })
        usernamepass_againpassword_ed.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Mirror of the password watcher: it highlights the repeat underline and greys the
                // password underline, or greys its own underline when emptied.
                userAgainPasswordEd=s.toString()
                if (s!=null&&s.toString()!="") {
                    userpassword_down_view.setBackground(
                        resources.getDrawable(
                            R.color.gray_f0f0f0
                        )
                    )
                    useragainpassword_down_view.setBackground(
                        resources.getDrawable(
                            R.color.text_color0EDC9B
                        )
                    )
                }else{
                    useragainpassword_down_view.setBackground(
                        resources.getDrawable(
                            R.color.gray_f0f0f0
                        )
                    )
                }
                // Same rule as in the password watcher, but here the password field's text comes
                // from the cached userPasswordEd.
                if (s?.toString()!=null&&s?.toString()!=""&&usernamepass_name_ed.text.toString().length!=0&&userPasswordEd.length!=0){
                    login_usernamepass_bt.setBackground(login_usernamepass_bt.getContext()?.getResources()?.getDrawable(R.drawable.login_selector))
                    login_usernamepass_bt.isEnabled=true
                } else{
                    login_usernamepass_bt.setBackground(login_usernamepass_bt.getContext()?.getResources()?.getDrawable(R.drawable.shape_login_unselector))
                    login_usernamepass_bt.isEnabled=false
                }

            }

        })
    }

    override fun showErrorWarning(msg: String) {
        // An empty message clears the warning; any other message gets an asterisk prefix, so
        // "Wrong" shows as "*Wrong".
        if (msg.length == 0 || msg == "") {
            usernamepass_warning.setText("")
        } else {
            usernamepass_warning.setText("*"+msg)
        }
    }

    /**
     * Stores the token first, then sends the logged-in event, then closes the screen.
     */
    override fun loginSuccess() {
        LoginManager.setToken(mytoken)
        EventManager.sendEvent(Event(EventType.EVENT_LOGINED))
        finish()
    }

}
