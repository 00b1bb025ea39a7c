/*
 * Shows whether QQ and WeChat are bound to the account and lets the user bind the unbound ones.
 * Each resume asks the presenter to reload user info by token, and the presenter then calls
 * initView, which reads the bind flags from LoginManager. Tapping a row logs analytics, sets a
 * LoginManager flag and, once the privacy check passes, creates a shared WXQQLoginUtils if needed
 * and starts QQ or WeChat login. WeChat results arrive through onEvent, which binds and then
 * redraws, while QQ results arrive through onActivityResult.
 */
package net.dalmefen.activity.my.accountbind

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventType
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.checkAgreePrivacyInfo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.wxqqlogin.WXQQLoginUtils
import net.dalmefen.wxapi.WXEntryActivity

class AccountBindActivity : BaseActivity<AccountBindContract.AccountBindView, AccountBindContract.AccountBindPresenter>(), AccountBindContract.AccountBindView {
    override fun getTopTitle(): String = getString(R.string.account_bind_activity_title)
    override var presenter: AccountBindContract.AccountBindPresenter = AccountBindPresenterImpl()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_bind)
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the QQ or WeChat app, so the icons
        // follow the bind state the server reports.
        presenter.getUserInfo(LoginManager.getToken())
    }
    private fun initEvent(){
        findViewById<RelativeLayout>(R.id.account_bind_qq_rl).onClick {
            XrEvent.addEvent("mine_Avatar_Bind_QQ")
            sendUmengEvent("mine_my_all", "mine_my_click", "mine_my_bind_qq")
            LoginManager.ischeck = true
            // Login starts only through the first lambda; the empty second lambda means declining
            // the privacy check does nothing.
            checkAgreePrivacyInfo(this, {
                // Created once and reused, because onEvent and onActivityResult must reach the
                // same instance that started the login.
                if (wxqqLoginUtils == null) {
                    wxqqLoginUtils = WXQQLoginUtils(this)
                }
                wxqqLoginUtils?.qqLogin("")
            }, {})

        }
        findViewById<RelativeLayout>(R.id.account_bind_wx_rl).onClick {
            XrEvent.addEvent("mine_Avatar_Bind_Wechat")
            sendUmengEvent("mine_my_all", "mine_my_click", "mine_my_bind_wechat")
            // onEvent forwards a WeChat result to bindWX only while this flag is true.
            LoginManager.setWxischeck(true)
            checkAgreePrivacyInfo(this, {
                if (wxqqLoginUtils == null) {
                    wxqqLoginUtils = WXQQLoginUtils(this)
                }
                wxqqLoginUtils?.wxLogin("")
            }, {})
        }
    
    }
    /**
     * Called by the presenter after each user info load and by onEvent after a WeChat bind
     * succeeds.
     */
    override fun initView() {
        // A bound account gets the bound icon and a disabled row, so it cannot be bound again; an
        // unbound one gets the bind icon and a tappable row.
        if (LoginManager.getQq() ) {
            
            findViewById<ImageView>(R.id.account_qqbind_iv)?.background = resources.getDrawable(R.mipmap.account_bind_binded)
            findViewById<RelativeLayout>(R.id.account_bind_qq_rl).isEnabled = false
        }else{
            findViewById<ImageView>(R.id.account_qqbind_iv)?.background = resources.getDrawable(R.mipmap.account_bind_bind)
            findViewById<RelativeLayout>(R.id.account_bind_qq_rl).isEnabled = true
        }
        if (LoginManager.getWx() ) {
            findViewById<ImageView>(R.id.account_wxbind_iv)?.background = resources.getDrawable(R.mipmap.account_bind_binded)
            findViewById<RelativeLayout>(R.id.account_bind_wx_rl).isEnabled = false
        }else{
            findViewById<ImageView>(R.id.account_wxbind_iv)?.background = resources.getDrawable(R.mipmap.account_bind_bind)
            findViewById<RelativeLayout>(R.id.account_bind_wx_rl).isEnabled = true
        }

    }
    /**
     * Stays null until the first tap on a row, so onEvent skips binding and onActivityResult does
     * nothing before then.
     */
    var wxqqLoginUtils: WXQQLoginUtils? = null

    override fun onEvent(event: Event) {
        super.onEvent(event)
        if (EventType.EVENT_WXREQSUCCESS == event.eventType) {
            if (LoginManager.getWxischeck()) {
                WXEntryActivity.SHARE_STATE = 0
                if (wxqqLoginUtils != null) {
                    // The event data is passed on as a string, and the !! throws if the event
                    // carries no data.
                    wxqqLoginUtils!!.bindWX(event.data!!.toString())
                }
            }
        }

        if (EventType.EVENT_BINDWXSUCCESS == event.eventType) {
            // Redraws at once from LoginManager, without waiting for the next resume.
            initView()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // QQ login reports back through the activity result, so it must be forwarded here for QQ
        // binding to finish.
        wxqqLoginUtils?.qqActivityResult(requestCode,resultCode,data)
    }
}
