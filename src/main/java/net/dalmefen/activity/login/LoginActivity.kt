/*
 * Login screen that hosts an account-login tab and a phone-login tab in a pager that the user
 * can't swipe. The pager is built once, on the first layout pass. App-wide events drive the rest:
 * a login or a cancel closes the screen, a WeChat grant is finished through WXQQLoginUtils, and a
 * bind request opens UserNamePassActivity. QQ results arrive through onActivityResult and go to
 * the same helper. If the screen closes without a login, it broadcasts EVENT_LOGINCLOSED.
 */
package net.dalmefen.activity.login

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.umeng.analytics.MobclickAgent
import net.dalmefen.R
import net.dalmefen.activity.usernp.UserNamePassActivity
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.wxqqlogin.WXQQLoginUtils
import net.dalmefen.view.NoScrollViewPager
import net.dalmefen.view.SlidingTabLayout
import net.dalmefen.view.customloading.WinLoading
import net.dalmefen.view.verification.BlockPuzzleDialog
import org.jetbrains.anko.dip

class LoginActivity : BaseActivity<LoginContract.LoginView, LoginContract.LoginPresenter>(), LoginContract.LoginView {
    var wxqqLoginUtils: WXQQLoginUtils? = null
    /**
     * Becomes true only on EVENT_LOGINED; onDestroy reads it to decide whether to send
     * EVENT_LOGINCLOSED.
     */
    private var close4login = false
    /**
     * viewpager 默认右侧的留白边距
     */
    private var pageMargin = 0
    private var mLoginAccountFragment: LoginAccountFragment? = null
    private var mLoginPhoneFragment: LoginPhoneFragment? = null
    /**
     * The layout listener is never removed and fires on every layout pass; this flag limits the
     * pager setup to the first pass.
     */
    private var isRunning = false


    // 滑块弹窗
    private val blockPuzzleDialog: BlockPuzzleDialog by lazy {
        BlockPuzzleDialog(this) }

    companion object {
        var isShowing = false
    }
    private val TAG = "LoginDialogFragment"

    override var showTopBar: Boolean = false
    override var presenter: LoginContract.LoginPresenter = LoginPresenterImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setStatusBar(true, true)

        initView()
        initOnEvent()

    }



    private fun initOnEvent() {
        findViewById<ImageView>(R.id.login_back_iv).onClick {
            this@LoginActivity.finish()
        }
    }

    private fun initView() {
        // The flag is set before any setup work, so layout passes that the setup itself triggers
        // don't build a second adapter.
        findViewById<RelativeLayout>(R.id.login_root).getViewTreeObserver().addOnGlobalLayoutListener {
            if (isRunning == false) {
                isRunning = true
                /**
                 * 取得pageMargin值
                 */
                pageMargin = dip(10)

                findViewById<NoScrollViewPager>(R.id.login_viewpager).setPageMargin(pageMargin)
                findViewById<NoScrollViewPager>(R.id.login_viewpager).setScrollEnable(false)
                // Position 1 builds the phone fragment and every other position builds the account
                // fragment; each field keeps the last instance the adapter created.
                findViewById<NoScrollViewPager>(R.id.login_viewpager).setAdapter(object : FragmentPagerAdapter(supportFragmentManager) {
                    override fun getItem(position: Int): Fragment {
                        if (position == 1) {
                            val fragment = LoginPhoneFragment.newInstance()
                            mLoginPhoneFragment = fragment
                            return fragment
                        } else {
                            val fragment = LoginAccountFragment.newInstance()
                            mLoginAccountFragment = fragment
                            return fragment
                        }
                    }

                    override fun getCount(): Int {
                        return 2
                    }
                })
                // The title order must match getItem: index 0 is the account tab and index 1 is
                // the phone tab.
                findViewById<SlidingTabLayout>(R.id.login_tabview).setViewPager(findViewById<NoScrollViewPager>(R.id.login_viewpager), arrayOf(getString(R.string.login_account_title), getString(R.string.login_phone_title)))
                // The tab moves to 1 and then back to 0, ending on account login.
                findViewById<SlidingTabLayout>(R.id.login_tabview).setCurrentTab(1)
                findViewById<SlidingTabLayout>(R.id.login_tabview).setCurrentTab(0)
            }
        }
        //viewpager滚动监听器
        findViewById<NoScrollViewPager>(R.id.login_viewpager).addOnPageChangeListener(object :  OnPageChangeListenerAdapter(){
            // Each tab selection logs an analytics event; with a count of 2 only positions 0 and 1
            // can occur.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                LogUtil.i(TAG,"onPageSelected$position")
                when(position){
                    0 ->{
                        XrEvent.addEvent("Tab_accountlogin")
                    }
                    1 ->{
                        XrEvent.addEvent("Tab_phoneLogIn")
                    }
                }
            }
        })
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.eventType) {
            EventType.EVENT_LOGINED -> {
                // Marks the close as a successful login so onDestroy skips EVENT_LOGINCLOSED.
                close4login = true
                this.finish()
            }
            EventType.EVENT_LOGINCANCEL -> {
                this.finish()
            }
            EventType.EVENT_WXREQSUCCESS -> {
                /*
                 * 微信授权结果回调
                 */
                if (LoginManager.wxischeck || LoginManager.agreePrivacyInfo != 1) {
                    return
                }
                // The helper is created on first use and shared with the QQ path in
                // onActivityResult.
                if (wxqqLoginUtils == null) {
                    wxqqLoginUtils = WXQQLoginUtils(this)
                }
                showProgressDialog("")
                // The event must carry data, or the !! throws; the callback hides the loading view
                // when loadWX finishes.
                wxqqLoginUtils?.loadWX(event.data!!.toString()) {
                    hideProgressDialog()
                }
            }
            EventType.EVENT_STARTBINDFOHONE ->{
                hideProgressDialog()
                val intent = Intent(this, UserNamePassActivity::class.java)
                // The event data must be a LoginEntity, or the cast throws; its username and token
                // go to the next screen as extras.
                intent.putExtra("username", (event.data as LoginEntity).userName.toString())
                intent.putExtra("token", (event.data as LoginEntity).token.toString())
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        hideProgressDialog()
        // Reached when the screen closes for any reason other than EVENT_LOGINED, including cancel
        // and back.
        if (!close4login) {
            EventManager.sendEvent(Event(EventType.EVENT_LOGINCLOSED))
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // QQ results are dropped unless privacy consent is exactly 1.
        if (LoginManager.agreePrivacyInfo != 1) {
            return
        }
        if (wxqqLoginUtils == null) {
            wxqqLoginUtils = WXQQLoginUtils(this)
        }
        wxqqLoginUtils?.qqActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i("BaseFragment", this.javaClass.getName())
        MobclickAgent.onPageStart(this.javaClass.getName())
    }

    override fun onPause() {
        super.onPause()
        LogUtil.i("BaseFragment", this.javaClass.getName())
        MobclickAgent.onPageEnd(this.javaClass.getName())
    }

    override fun closeActivity() {
        // Skips finish once the activity is already destroyed.
        if (!this.isDestroyed) {
            finish()
        }
    }

    /**
     * The content text is ignored; the safe call covers a layout that lacks the winloading view.
     */
    override fun showProgressDialog(content: String) {
        findViewById<WinLoading>(R.id.winloading)?.show()
    }

    override fun hideProgressDialog() {
        findViewById<WinLoading>(R.id.winloading)?.hide()
    }

}
