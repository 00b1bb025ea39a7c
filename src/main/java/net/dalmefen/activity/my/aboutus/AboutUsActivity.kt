/*
 * Builds the about screen. It shows the installed version name, asks its presenter for a version
 * check, and wires rows that open the website, the privacy policy and the user agreement. When
 * showVersion reports an update, the version label is replaced by a tappable prompt that starts an
 * XUpdate flow against the same "renewal" interface. Rapid taps on the logo flip
 * LoginManager.testMode and debug logging, then broadcast a test-mode change event.
 */
package net.dalmefen.activity.my.aboutus

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.tbruyelle.rxpermissions2.RxPermissions
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.entity.CheckVersionResult

import kotlinx.android.synthetic.main.activity_about_us.*

import net.dalmefen.R
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.http.Apis
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.view.CustomUpdatePrompter
import net.dalmefen.view.customupdate.DefaultUpdateChecker

import org.jetbrains.anko.startActivity

class AboutUsActivity : BaseActivity<AboutUsContract.AboutUsView, AboutUsContract.AboutUsPresenter>(), AboutUsContract.AboutUsView {
    private var permission: RxPermissions? = null

    override var presenter: AboutUsContract.AboutUsPresenter = AboutUsPresenterImpl()

    /**
     * The layout is set first because initView and initEvent read the synthetic views. The answer
     * to the version check arrives later through showVersion.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        initView()
        presenter.checkVersion()
        initEvent()
    }

    override fun getTopTitle(): String {
        return getString(R.string.about_us_title)
    }

    override fun topBackAction() { finish() }

    private fun initEvent() {
        about_us_official_rl.onClick {
            XrEvent.addEvent("mine_SetUp_aboutUs_website") // 关于我们-官网
            val intent = Intent("android.intent.action.VIEW")
            val content_url = Uri.parse("https://www.company.example/")// 设置链接
            intent.data = content_url
            startActivity(intent)
        }
        about_us_private_rl.onClick {
            XrEvent.addEvent("mine_SetUp_aboutUs_secrecy") // 关于我们-隐私
            startActivity<WebActivity>("action" to "Privacypolicy")
        }
        about_us_protocol.onClick {
            XrEvent.addEvent("mine_SetUp_aboutUs_PrivacyPolicy") // 关于我们-隐私政策
            startActivity<WebActivity>("action" to "Privacypolicy")
        }
        about_us_user.onClick {
            XrEvent.addEvent("mine_SetUp_aboutUs_UserAgreement") // 关于我们-用户协议
            startActivity<WebActivity>("action" to "ServiceRule")
        }
        // Six quick taps on the logo toggle developer (test) mode
        about_us_log_iv.setOnClickListener {
            val clickTime = System.currentTimeMillis()
            val time = clickTime - lastClickTime
            LogUtil.i(TAG, "click time:$time")
            // A gap of 300 ms or more resets the count, and so does the very first tap, when
            // lastClickTime is 0. A burst therefore needs a starting tap plus six more: taps at 0,
            // 200, ..., 1200 ms reach a count of 6 on the seventh tap.
            if (time < 300) {
                logoClickCount +=1
                LogUtil.i(TAG, "logoClickCount:$logoClickCount")
                if (logoClickCount >= 6) {
                    if (!LoginManager.testMode) {
                        Toast.makeText(this, "开发者模式已开启", Toast.LENGTH_LONG).show()
                        LoginManager.testMode = true
                        LogUtil.setDebugMode(true)
                    } else {
                        Toast.makeText(this, "开发者模式已关闭", Toast.LENGTH_LONG).show()
                        LoginManager.testMode = false
                        LogUtil.setDebugMode(false)
                    }
                    // After this reset, six more fast taps flip the mode back.
                    logoClickCount = 0

                    // Sent after testMode and logging have changed, so listeners reading
                    // LoginManager.testMode see the new state.
                    EventManager.sendEvent(Event(EventType.EVENT_TESTMODECHANGE))
                }
            } else {
                logoClickCount = 0
            }
            lastClickTime = clickTime
        }
    }
    /**
     * Tap state lives on this activity instance and starts over when the screen is recreated.
     */
    private var lastClickTime: Long = 0
    private var logoClickCount: Int = 0
    private val TAG = "AboutUsActivity"

    private fun initView() {
        permission = RxPermissions(this)
        // about_us_name is a format string, and the app's version name fills its placeholder.
        val name = String.format(getString(R.string.about_us_name), AppUtil.getVersionName(this))
        about_us_name_tv.text = name
    }

    /**
     * Any nonzero updateStatus counts as an update being available. With 0 nothing changes, and
     * the default version label stays visible.
     */
    override fun showVersion(result: CheckVersionResult) {
        if (result.updateStatus != 0) {
            version_default.visibility = View.GONE
            version_new.visibility = View.VISIBLE
            version_new.text = getString(R.string.about_us_updata)
            // Uses the "renewal" interface URL, the same key the presenter queries, with a custom
            // checker and a prompter shown through this activity's fragment manager.
            version_new.onClick {
                XUpdate.newBuild(this@AboutUsActivity)
                        .updateUrl(Apis.getInterface("renewal")?:"")
                        .updateChecker(DefaultUpdateChecker())
                        .updatePrompter(CustomUpdatePrompter(supportFragmentManager))
                        .update()
            }
        }
    }
}
