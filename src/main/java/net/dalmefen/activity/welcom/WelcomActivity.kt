/*
 * Shows a three-page guide and, from its button, opens MainActivity and ends itself. On first
 * launch it also starts four web views in the background to preload pages. The first-open flag is
 * read here in onCreate and cleared only when the button is tapped, so a user who leaves without
 * tapping still counts as first-open next time.
 */
package net.dalmefen.activity.welcom

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import kotlinx.android.synthetic.main.activity_welcom.*

import net.dalmefen.R
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.web.RobustWebView
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BaseActivityImpl
import net.dalmefen.http.Apis
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.getTAG
import net.dalmefen.utils.onClick

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 引导页面
 */
class WelcomActivity : BaseActivityImpl() {

  /**
   * Tells the base activity to hide its top bar on this screen.
   */
  override var showTopBar = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_welcom)

    // Records the event and clears the first-open flag before switching screens, so a later launch
    // skips the preloading below.
    welcom_go.onClick {
      XrEvent.addEvent("GuidePages_Experience")
      //非首次进入APP
      LoginManager.setFirstOpen(false)
        val intent: Intent = AnkoInternals.createIntent(this@WelcomActivity, MainActivity::class.java, arrayOf())
        // Passes the "url" extra on only if this activity received one. Otherwise MainActivity
        // gets no such extra.
        if(this@WelcomActivity.intent.hasExtra("url")){
          intent.putExtra("url",(this@WelcomActivity.intent.getStringExtra("url")))
        }
        this.startActivity(intent)

      // Finishes so that pressing back from MainActivity does not return to the guide.
      finish()
    }
    // A limit of 3 is at least the page count, so all guide pages stay built while swiping.
    welcom_viewpager.offscreenPageLimit = 3
    welcom_viewpager.adapter = GuideAdapter()
    welcom_viewpager.setOnPageChangeListener(
        object : OnPageChangeListenerAdapter() {
          override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Only the last page (index 2) shows the button. Swiping back hides it again.
            welcom_go.visibility = if (position == 2) View.VISIBLE else View.GONE
          }
        })

    //首次打开时预加载网页
    if (LoginManager.isFirstOpen()) {
        // All four preloads share one try. An exception from any of them skips the ones after it,
        // and views already added stay.
        try {
            val robustWebView= RobustWebView(this)
                robustWebView.loadUrl(Apis.getHwUrlNew("strategyfrist"))
                // The cast is nullable, so a missing container silently skips addView while the
                // load already started still runs.
                val webViewContainer = findViewById(R.id.welcomwebcontainer) as FrameLayout?
                webViewContainer?.addView(robustWebView)

            //初始化webView
            val robustWebView2= RobustWebView(this)
            var url=net.dalmefen.http.Apis.getHwUrlNew("communitySq")
            // Falls back to a fixed address when the configured value is blank.
            if(url.isBlank()) url = "https://sq.community-site.example/home"
            robustWebView2.loadUrl(url)
            val webViewContainer2 = findViewById(R.id.splashwebcontainer) as FrameLayout?
            webViewContainer2?.addView(robustWebView2)

            //租用版预载作用
            val robustWebView3= RobustWebView(this)
            robustWebView3.loadUrl(Apis.getHwUrlNew("rentsrcPreloading1"))
            // Three of the preloaded views go into welcomwebcontainer and only the second into
            // splashwebcontainer.
            val webViewContainer3 = findViewById(R.id.welcomwebcontainer) as FrameLayout?
            webViewContainer3?.addView(robustWebView3)

            //初始化webView
            val robustWebView4= RobustWebView(this)
            var url1=net.dalmefen.http.Apis.getHwUrlNew("communitySq2")
            if(url1.isBlank()) url1 = "https://sq2.community-site.example/home"
            robustWebView4.loadUrl(url1)
            val webViewContainer4 = findViewById(R.id.welcomwebcontainer) as FrameLayout?
            webViewContainer4?.addView(robustWebView4)
        } catch (e: Exception) {
            // Logs and swallows the failure so the guide still shows.
            LogUtil.e(getTAG(), e.message, e)
        }


    }


  }



}
