/*
 * Edits either the signed-in user's nickname or, when started with extra type "disk", a disk's
 * name, using ChangeNamePresenterImpl. The type field starts as "nickName" and only becomes "disk"
 * inside getTopTitle, so initView and the save action use whatever value that getter left. Saving
 * sends the edited text to the presenter, which calls changeSuccess or updateDiskNameSuccess to
 * close the screen; the disk path also returns the new name to the caller.
 */
package net.dalmefen.activity.my.changename

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import kotlinx.android.synthetic.main.activity_change_name.*

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick

class ChangeNameActivity : BaseActivity<ChangeNameContract.ChangeNameView, ChangeNameContract.ChangeNamePresenter>(),ChangeNameContract.ChangeNameView {
    private var type="nickName"

    override var presenter: ChangeNameContract.ChangeNamePresenter= ChangeNamePresenterImpl()

    /**
     * Besides choosing the title, this getter is the only place that sets type to "disk"; any
     * other extra value leaves the screen in nickname mode.
     */
    override fun getTopTitle():String=
            if(intent.hasExtra("type")&&intent.getStringExtra("type")=="disk"){
                type="disk"
                getString(R.string.disk_changename)
            }else{
                getString(R.string.change_name_activity_title)
            }

    override var topbar_menu_type: Int = TOPBAR_MENU_TYPE_TEXT
    override fun getTopMenuText(): String =getString(R.string.change_name_activity_save)


    override fun topMenuTextAction() {
        XrEvent.addEvent("mine_Avatar_nickname_save")
        // With a blank token the save tap does nothing.
        if(!LoginManager.token.isBlank()){
            if(type=="disk"){
                val text=name_edit.text.toString()
                // A rename is sent only when diskId is present and the text is non-blank and
                // differs from the name extra; for example, name "Home" left as "Home" sends no
                // request and the screen stays open.
                if(intent.hasExtra("diskId")&&text.isNotBlank()&&text!=intent.getStringExtra("name")){
                    presenter.updateDiskName(intent.getStringExtra("diskId")?:"",text)
                }
            }
            else presenter.userUpdateNickname(name_edit.text.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_name)
        viewClick()
        editEvent()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the field is refilled from the intent or from
        // LoginManager.nickname each time the screen comes back.
        initView()
    }


    fun initView(){
        if(checkToken()){
            name_edit.apply {
                if(type=="disk") setText(intent.getStringExtra("name"))
                else setText(LoginManager.nickname)
            }
            // Puts the cursor after the nickname; the disk text gets no selection call.
            if(type!="disk")name_edit.setSelection(LoginManager.nickname.length)
        }
    }
    private fun viewClick(){
        change_name_delete.onClick {
            XrEvent.addEvent("mine_Avatar_nickname_deleteIcon")
            name_edit.setText(null)
        }
    }

    private fun  editEvent(){
        name_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val inputName = s.toString()
                // The clear icon is hidden while the field is empty and shown once it has any
                // text.
                if (s == null || s.toString() == "" || inputName.isEmpty()) {
                    change_name_delete.visibility = View.GONE
                } else {
                    change_name_delete.visibility = View.VISIBLE
                }
            }

        })
    }

    override fun changeSuccess() {
        finish()
    }

    override fun updateDiskNameSuccess(diskName: String) {
        // The caller receives RESULT_OK with the new name under "newName".
        setResult(Activity.RESULT_OK, Intent().putExtra("newName",diskName))
        finish()
    }

}
