/*
 * Drives the settings screen: rows open sub-screens, a radio group switches the app language, and
 * dialogs clear caches or sign out. onCreate builds the layout and wires all listeners through
 * ViewClick, while onResume asks the presenter for a version check and refreshes the cache size.
 * Network work goes to SetPresenter, which answers through the SetView callbacks (logout,
 * showVersion, updateFun). Global events from EventManager close the screen after sign-out or a
 * password reset.
 */
package net.dalmefen.activity.my.set

import android.app.Activity
import android.os.Build
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.lzy.okgo.db.CacheManager
import com.xuexiang.xupdate.entity.CheckVersionResult

import kotlinx.android.synthetic.main.activity_set.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.startActivity

import net.dalmefen.R
import net.dalmefen.activity.accountsafe.AccountSafeActivity
import net.dalmefen.activity.addressmanager.AddressManagerActivity
import net.dalmefen.activity.codetype.CodeTypeActivity
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.my.aboutus.AboutUsActivity
import net.dalmefen.activity.my.timeshutdown.TimeShutDownActivity
import net.dalmefen.activity.personalinfo.PersonalInfoActivity
import net.dalmefen.activity.personalrecomme.PersonalRecommeActivity
import net.dalmefen.activity.pushmanager.PushManagerActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showclearcacheDialog
import net.dalmefen.utils.showloginOutDialog

class SetActivity : BaseActivity<SetContract.SetView, SetContract.SetPresenter>(), SetContract.SetView {

    override var presenter: SetContract.SetPresenter = SetPresenterImpl()

    /**
     * Tag for LogUtil output, used when the cache clear result is logged.
     */
    private val TAG = "SetActivity"

    override fun getTopTitle(): String = getString(R.string.set_activity_title)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set)
        // Listeners must be wired after setContentView, because the synthetic view properties
        // resolve against the inflated layout.
        ViewClick()

        // The language row is only forced visible here; when the flag is off, the layout's own
        // visibility stands.
        if (LoginManager.languageSetEnable) {
            setlanguagelayout.visibility = View.VISIBLE
        }
        // The sign-out row appears only for a non-blank token, so a logged-out user cannot open
        // the logout dialog.
        if (LoginManager.token.isNotBlank()){
            personal_center_signout.visibility = View.VISIBLE
        }else{
            personal_center_signout.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the new-version marker is rechecked after returning from other
        // screens; the result arrives in showVersion.
        presenter.checkVersion()
        // Recomputed on every resume because other screens may have grown the cache since the last
        // visit.
        cache_size.text = AppUtil.getTotalCacheSize(this)
    }

    private fun ViewClick() {
        myfragment_personal_rl.onClick {
            XrEvent.addEvent("mine_SetUp_profile")
            if (checkToken()){
                startActivity<PersonalInfoActivity>()
            }
        }
        set_activity_safe_rl.onClick {
            XrEvent.addEvent("mine_SetUp_accountAndsecurity")
            if (checkToken()){
                startActivity<AccountSafeActivity>()
            }
        }
        set_activity_recomme_rl.onClick {
            XrEvent.addEvent("mine_SetUp_personalizedrecommendation")
            if (checkToken()){
                startActivity<PersonalRecommeActivity>()
            }
        }
        set_activity_push_rl.onClick {
            XrEvent.addEvent("mine_SetUp_notice")
            if (checkToken()){
                startActivity<PushManagerActivity>()
            }
        }
        set_activity_about_rl.onClick {
            XrEvent.addEvent("mine_SetUp_aboutUs")
            sendUmengEvent("mine_setup_all","mine_setup_click","mine_setup_aboutus")
            startActivity<AboutUsActivity>()
        }

        set_activity_time_rl.onClick {
            XrEvent.addEvent("mine_SetUp_timing")
            sendUmengEvent("mine_setup_all","mine_setup_click","mine_setup_timing")
            if (checkToken()){
                startActivity<TimeShutDownActivity>()
            }
        }
        // The saved language is preselected before the listener is attached, so this check call
        // does not trigger a restart. Any value other than "zh" or "en", for example "auto" or an
        // empty string, selects the auto button.
        set_language_rg.check(when(LoginManager.language){
            "zh"->R.id.language_zh_rb
            "en"->R.id.language_en_rb
            else ->R.id.language_auto_rb
        })
        // Each user change stores the new language and relaunches MainActivity with CLEAR_TASK |
        // NEW_TASK. The whole back stack is rebuilt, so every screen picks up the new language.
        set_language_rg.onCheckedChange { radioGroup, i ->
            when(i){
                R.id.language_auto_rb->LoginManager.language = "auto"
                R.id.language_zh_rb->LoginManager.language = "zh"
                R.id.language_en_rb->LoginManager.language = "en"
            }
            startActivity(intentFor<MainActivity>().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        set_cache_rl.onClick {
            XrEvent.addEvent("mine_SetUp_ClearData")
            // Runs only after the user confirms. It clears the app's cache directories, then the
            // OkGo cache database, then shows the recomputed size.
            showclearcacheDialog(this) {
                AppUtil.clearAllCache(this)
                val result = CacheManager.getInstance().clear()
                LogUtil.i(TAG, "clear Cache " + result)
                cache_size.text = AppUtil.getTotalCacheSize(this)
            }
        }
        myfragment_address_rl.onClick {
            sendUmengEvent("mine","mine_click","mine_address")
            XrEvent.addEvent("mine_SetUp_SetUp_address")
            if (checkToken()){
                // The extra "from" = "1" is passed as a string, not an int.
                startActivity<AddressManagerActivity>("from" to "1")
            }

        }
        myfragment_codetype_rl.onClick {
            if (checkToken()){
                startActivity<CodeTypeActivity>()
            }
        }

        //退出登录
        personal_center_signout.onClick {
            XrEvent.addEvent("mine_Avatar_signOut")
            sendUmengEvent("mine_my_all","mine_my_click","mine_my_quit")
            // After confirmation, the push registration id that matches Build.BRAND goes to the
            // presenter. The two last listed brands both use the huaweipushregid field, and any
            // other brand sends an empty string.
            showloginOutDialog(this) {
                when (Build.BRAND) {
                    "Xiaomi" -> presenter.logout(LoginManager.xiaomipushregid)
                    "OPPO" -> presenter.logout(LoginManager.oppopushregid)
                    "vivo" -> presenter.logout(LoginManager.vivopushregid)
                    "HONOR" -> presenter.logout(LoginManager.huaweipushregid)
                    "HUAWEI" -> presenter.logout(LoginManager.huaweipushregid)
                    else -> presenter.logout("")
                }

            }

        }
    }

    /**
     * Called back by the presenter after logout. It clears the local login state and broadcasts
     * EVENT_LOGINOUT, so other listening screens can react, then closes this screen.
     */
    override fun logout() {
        LoginManager.loginOut()
        EventManager.sendEvent(Event(EventType.EVENT_LOGINOUT))
        finish()
    }

    override fun updateFun() {
        // Only forwards EVENT_CLOSEFUN to global listeners; this screen does nothing else.
        EventManager.sendEvent(Event(EventType.EVENT_CLOSEFUN))
    }

    override fun setPushStatus(pushValue: String) {
    }

    override fun showVersion(result: CheckVersionResult) {
        // Any nonzero updateStatus counts as an available update and shows the marker; only 0
        // hides it.
        if (result.updateStatus != 0) {
            set_version_new.visibility = View.VISIBLE
        } else {
            set_version_new.visibility = View.GONE
        }
    }


    private var REQUEST_CODE_ACCOUNT = 103
    private var REQUEST_CODE_FACEINDEX = 105

    /**
     * With the account code, the screen closes only on RESULT_OK. With the face code, user info is
     * reloaded whatever the result code. Either way, the base class still receives the result
     * afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_ACCOUNT && resultCode == Activity.RESULT_OK) {
            finish()
        } else if(requestCode == REQUEST_CODE_FACEINDEX){
            presenter.loadUserInfo()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onEvent(event: Event) {
        // Base handling runs first; this screen then closes itself on logout or a successful
        // password reset, because its rows assume a valid session.
        super.onEvent(event)
        when (event.eventType) {
            EventType.EVENT_LOGINOUT -> finish()
            EventType.EVENT_RESETPASSWORDSUCCESS -> finish()
        }
    }


}
