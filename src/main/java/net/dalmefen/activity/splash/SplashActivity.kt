package net.dalmefen.activity.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import kotlinx.android.synthetic.main.activity_splash.*

import net.dalmefen.R
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.welcom.WelcomActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.LoginManager
import net.dalmefen.application.TurnRttManager
import net.dalmefen.base.BaseActivity
import net.dalmefen.utils.onClick

/**
 * 启动页：加载接口列表后进入引导页（首次打开）或主页，开屏广告开启时先显示广告。
 */
class SplashActivity : BaseActivity<SplashView, SplashPresenter>(), SplashView {

    override var presenter: SplashPresenter = SplashPresenterImpl()

    override var showTopBar = false
    override var isNeedShowUserCart = false
    override var isNeedShowQueueFloat = false
    override var isNeedShowUsingFloat = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        splash_retry.onClick {
            splash_error_layout.visibility = View.GONE
            splash_loading.visibility = View.VISIBLE
            presenter.loadInterfaces()
        }
        presenter.getInterfaceWeight()
    }

    /**
     * The interface list is ready: a first run goes to the guide pages, any other run to the main
     * screen, through the splash ad when the server has it shown.
     */
    override fun loadFinish() {
        // The list's TURN servers ("iceServers") are measured from here on; the connect requests
        // send the round trips as stunInfo.
        TurnRttManager.start()
        // The connection service loads what hangs on the list (the start-page ad among it).
        ConnectServiceManger.binder?.loadInterfaces()
        if (LoginManager.isFirstOpen()) {
            startWelcom()
        } else if (LoginManager.splashADIsShow == "1") {
            supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                    if (f is SplashAdDialogFragment) {
                        fm.unregisterFragmentLifecycleCallbacks(this)
                        startMain()
                    }
                }
            }, false)
            supportFragmentManager.beginTransaction()
                .add(SplashAdDialogFragment(), "SplashAdDialogFragment")
                .commitAllowingStateLoss()
        } else {
            startMain()
        }
    }

    override fun startWelcom() {
        startNext(WelcomActivity::class.java)
    }

    override fun loadInterfacesServerError(errorMessage: String?) {
        splash_loading.visibility = View.GONE
        splash_error_tv.text = if (errorMessage.isNullOrBlank()) getString(R.string.splash_load_error) else errorMessage
        splash_error_layout.visibility = View.VISIBLE
    }

    private fun startMain() {
        startNext(MainActivity::class.java)
    }

    /**
     * Opens the next screen, handing on the page ("url") this start was asked to show.
     */
    private fun startNext(target: Class<*>) {
        if (isFinishing) return
        val next = Intent(this as Context, target)
        intent.getStringExtra("url")?.let { next.putExtra("url", it) }
        startActivity(next)
        finish()
    }
}
