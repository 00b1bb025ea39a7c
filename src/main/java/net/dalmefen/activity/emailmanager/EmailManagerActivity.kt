/*
 * Shows the account's mail address and lets the user open a dialog holding the mail password,
 * whose callback copies it to the clipboard. Nothing goes through the presenter: both values are
 * read straight from LoginManager, the address once in onCreate and the password on each tap.
 */
package net.dalmefen.activity.emailmanager

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showemailPassDialogDialog

class EmailManagerActivity : BaseActivity<EmailManagerContract.EmailManagerView, EmailManagerContract.EmailManagerPresenter>(), EmailManagerContract.EmailManagerView {
    
    /**
     * A new presenter per activity instance; its contract declares nothing beyond BasePresenter.
     */
    override var presenter: EmailManagerContract.EmailManagerPresenter = EmailManagerPresenterImpl()
    override fun getTopTitle(): String = getString(R.string.activity_email)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_email)
        // The trailing lambda goes to the dialog as its callback, so the copy and toast happen
        // only when the dialog invokes it, not on the tap.
        findViewById<RelativeLayout>(R.id.personal_centersafe_emailpass_rl).apply {
            onClick(this){
                // The dialog receives hongPcMailPwd, and its callback copies that same
                // password to the clipboard.
                showemailPassDialogDialog(this@EmailManagerActivity, LoginManager.hongPcMailPwd)  {
                    //获取剪贴板管理器：
                    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // 创建普通字符型ClipData
                    val mClipData = ClipData.newPlainText("copy from demo", LoginManager.hongPcMailPwd)
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData)
                    showToast("已复制到剪贴板")
                }
            }
        }
        // Read once here, so a later change to LoginManager.hongPcMail shows only after the
        // activity is created again.
        findViewById<TextView>(R.id.personal_safe_email_tv).apply {  setText(LoginManager.hongPcMail) }
    }
}
