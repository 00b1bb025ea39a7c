/*
 * Hosts the app's main screen: a five-tab bottom bar over a pager that can't be swiped, plus the
 * queue, push and start-up popup logic around it. Input comes from three directions: presenter
 * callbacks from MainContract, this app's internal broadcasts in broadcaseRedceiver, and app-wide
 * EventManager events in onEvent. Queue state lives in queueEntity, Consts.queueNumber and the
 * flags isCheckQueue and isLineUpLoading; checkQueueTime polls checkLineUp, showLineup consumes
 * each answer, and disposeQueue ends polling. Start-up popups run as a chain: the update prompt,
 * then an optional guide image, then an optional animation, and finally the poster. The gates
 * isCheckedUpdate, isCheckedAnimation and isPosterShowed decide when checkPosterShow may show the
 * poster. Receivers, timers, dialogs and the queue stream set up during the activity's life are
 * released in onDestroy.
 */
package net.dalmefen.activity.main

import android.animation.Animator
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.LocaleList
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.fastjson.JSONObject
import com.heytap.msp.push.HeytapPushManager
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.tauth.Tencent
import com.umeng.analytics.MobclickAgent
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import com.xuexiang.xupdate.XUpdate

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URL
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener

import net.dalmefen.R
import net.dalmefen.activity.TestActivity
import net.dalmefen.activity.connectdetail.ConnectUseResult
import net.dalmefen.activity.mycomputers.MyComputersActivity
import net.dalmefen.activity.web.CommunityActivity
import net.dalmefen.activity.web.CommunityWebViewHolder
import net.dalmefen.activity.webrtcconnect.WebRtcConnectActivity
import net.dalmefen.activity.webrtcconnect.startWebRtcConnect
import net.dalmefen.adapter.OnPageChangeListenerAdapter
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.Consts
import net.dalmefen.application.LoginManager
import net.dalmefen.application.MyApplication
import net.dalmefen.base.BaseActivity
import net.dalmefen.entity.ComResult
import net.dalmefen.entity.RegisterShowInfo
import net.dalmefen.entity.RemainTimeEntity
import net.dalmefen.fragment.community.CommunityFragment
import net.dalmefen.fragment.goodplay.GoodPlayFragment
import net.dalmefen.fragment.my.MyFragment
import net.dalmefen.fragment.my.MyMenuItemEntity
import net.dalmefen.fragment.my.MyMenuSection
import net.dalmefen.fragment.newcloudhome.NewCloudHomeFragment
import net.dalmefen.fragment.scenelink.QueueEntity
import net.dalmefen.fragment.shopping.ShoppingFragment
import net.dalmefen.fragment.videos.GoodLookFragment
import net.dalmefen.fragment.videos.OnLanScreenListener
import net.dalmefen.http.Apis
import net.dalmefen.http.JsonCallback
import net.dalmefen.http.XrAdEntity
import net.dalmefen.http.XrAdUtil
import net.dalmefen.interfaces.OnFragmentInteractionListener
import net.dalmefen.receiver.BackhomedisconnectEntity
import net.dalmefen.receiver.NetWorkBroadcastReceiver
import net.dalmefen.utils.AppUtil
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.DisplayUtils
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.NetworkUtil
import net.dalmefen.utils.NotchUtil
import net.dalmefen.utils.ScreenUtil
import net.dalmefen.utils.StatusBarUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.addMac
import net.dalmefen.utils.floatPermissionDialog
import net.dalmefen.utils.handlerAdClick
import net.dalmefen.utils.loadDrawable
import net.dalmefen.utils.newVibrate
import net.dalmefen.utils.onClick
import net.dalmefen.utils.orderSuccessdialog
import net.dalmefen.utils.posterDialog
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showPosterDialog
import net.dalmefen.utils.startActivity
import net.dalmefen.utils.startWebActivity
import net.dalmefen.utils.missQueueDialog
import net.dalmefen.view.CustomUpdatePrompter
import net.dalmefen.view.MyTabItemView
import net.dalmefen.view.NoScrollViewPager
import net.dalmefen.view.OnFloatClickListener
import net.dalmefen.view.customupdate.DefaultUpdateChecker

import org.jetbrains.anko.startActivity

/**
 * Serves as the view for MainContract, so presenter results come back through the override methods
 * below. It also takes Uri-text messages from the page fragments through onFragmentInteraction and
 * landscape changes from the video page through onScreenLand.
 */
class MainActivity : BaseActivity<MainContract.MainView, MainContract.MainPresenter>(), MainContract.MainView, OnFragmentInteractionListener, OnLanScreenListener {
    override var presenter: MainContract.MainPresenter = MainPresenterImpl()
    /**
     * Sent as the emulator flag with every uploadAppInfoSer call; uploadAppInfo sets it to "1"
     * when AppUtil.isEmulator reports true and never sets it back.
     */
    private var isEmulator: String = "0"
    override var showTopBar: Boolean = false
    val TAG: String = "HonpcMainActivity"
    private var mNewCloudHomeFragment: NewCloudHomeFragment? = null
    /**
     * Queue record last delivered by showLineup or showQueueDialog. The broadcast receiver updates
     * its position and times in place, and float clicks, EVENT_LINEUPSUCCESS and reconnectByQueue
     * read its queueId and config.
     */
    private var queueEntity: QueueEntity? = null
    /**
     * Handle for the polling stream created in checkQueueTime; disposeQueue is the one place that
     * disposes it.
     */
    private var checkQueueDisposable: Disposable? = null

    /**
     * Created only when the queue reaches position 0 while the app is in the background. It posts
     * the notification after releaseTime seconds and is cancelled in onDestroy.
     */
    private var queueSuccessCountDownTimer: CountDownTimer? = null
    /**
     * Kept from checkUpdateResult so that checkPosterAfterUpdate can run later, when the update
     * prompt or the guide image closes.
     */
    private var cuRegisterShowInfo: RegisterShowInfo? = null
    /**
     * Set by EVENT_SHOWXRAD when the loaded ad has adverisshow "1"; checkPosterShow displays it at
     * most once.
     */
    private var poster: XrAdEntity? = null

    /**
     * Becomes true when EVENT_UPDAT arrives with data other than 0.
     */
    private var myUpdata: Boolean = false

    /**
     * This flag and isCheckedAnimation are two of the three gates in checkPosterShow. The update
     * step and the animation step must each set their flag before the poster can appear.
     */
    private var isCheckedUpdate: Boolean = false
    private var isCheckedAnimation: Boolean = false
    /**
     * Cleared on EVENT_LOGINED once checkToken passes.
     */
    private var isfirst: Boolean = true

    /**
     * Limits the global layout listener in onCreate to a single run. The listener stays registered
     * and returns at once on every later layout pass.
     */
    private var isrunning: Boolean = false
    private var networkUtil: NetworkUtil? = null
    private var networkBroadcastReceiver: NetWorkBroadcastReceiver? = null
    private var notifiyManager: NotificationManager? = null

    /**
     * Setup order matters here. getIntentData runs first so hasqueue is set before anything reads
     * it. The broadcast receivers are registered before the tabs and pager are built. Calls that
     * need a login token are skipped for guests; EVENT_LOGINED runs them after sign-in.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setStatusBar(false, true)
        getIntentData()
        networkUtil = NetworkUtil(this)
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        notifiyManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        isNeedRecordPageInfo = false
        presenter.listAllAdvertise()
        presenter.getMyIcons()
        parser = SVGAParser(this);
        // Starts the shared queue position at 0; the queued_digits broadcast and showLineup set it
        // again once real data arrives.
        Consts.queueNumber = 0
        // Applies the saved language choice before initHomeTab reads any tab titles. "zh" and "en"
        // map to fixed locales. Any other value follows the system: the first entry of LocaleList
        // on API 24 and above, or Locale.getDefault on older versions.
        if (LoginManager.languageSetEnable) {
            val ll = if (LoginManager.language == "zh") {
                Locale.CHINESE
            } else if (LoginManager.language == "en") {
                Locale.ENGLISH
            } else {
                // 跟随系统语言
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LocaleList.getDefault().get(0)
                } else {
                    Locale.getDefault()
                }
            }
            setLanguage(ll)
        }
        // The decor view has no size until the first layout pass, so screen size is read here. A
        // zero width or height is ignored, which keeps any value stored earlier. The floating
        // buttons are also set up only at this point, because initFloatView places one of them by
        // screen height.
        main_rootview.viewTreeObserver.addOnGlobalLayoutListener {
            if (!isrunning) {
                isrunning = true
                if (this.window.decorView.rootView.width > 0) {
                    Consts.screenWidth = this.window.decorView.rootView.width
                }
                if (this.window.decorView.rootView.height > 0) {
                    Consts.screenHeight = this.window.decorView.rootView.height
                }
                // Looks up the platform's status_bar_height dimension by name and stores it in
                // Consts as pixels.
                val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                Consts.statusBarHeight = resources.getDimensionPixelSize(resourceId)
                initFloatView()
            }
        }
        // Recomputes and saves the notch state every time window insets are applied. The insets
        // are returned unchanged, so normal inset handling still takes place.
        main_rootview.setOnApplyWindowInsetsListener { v, insets ->
            val isNotchScreen = NotchUtil.isNotchScreen(this, insets)
            LogUtil.i(TAG, "isNotchScreen:$isNotchScreen")
            NotchUtil.saveScreen(this, isNotchScreen)
            insets
        }
        initReceiver()
        initHomeTab()
        // Queue state and code patterns need a token. A guest skips both here and gets them later
        // from EVENT_LOGINED.
        if (!LoginManager.getToken().isNullOrBlank()) {
            presenter.checkLineUp()
            presenter.listCodePattern()
        }
        presenter.preLoadData()
        checkUpdate()
        LogUtil.i(TAG, "brand:${Build.BRAND}")
        // When the activity is opened from a push notification that carries vivo_push_messageId,
        // the id and every non-empty extra key with its string value are logged. onNewIntent
        // repeats this for taps that reuse this instance.
        if (intent != null && intent.hasExtra("vivo_push_messageId")) {
            val messageId = intent.getLongExtra("vivo_push_messageId", -1)
            LogUtil.i(TAG, "vivo_push_messageId:$messageId")
            val bundle = intent.extras;
            if (bundle != null) {
                for (key in bundle.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        val value = bundle.getString(key)
                        LogUtil.i(TAG, "extras $key - $value")
                    }
                }
            }
        }
        // Push registration runs whether or not the user is logged in. Each service path saves its
        // registration id through presenter.savePushInfoHuWei with its own type code.
        gePhonetRegisterId()
        if (!LoginManager.getToken().isNullOrBlank()) {
            LogUtil.i(TAG, "ipAddressUrl " + LoginManager.ipAddressUrl)
            if (!LoginManager.ipAddressUrl.isNullOrBlank()) {
                presenter.getIpAddress(LoginManager.ipAddressUrl)
            }
        }
        initViewClick()
    }

    /**
     * hasqueue keeps "0" unless the launching intent carries the extra; a null string value
     * becomes "".
     */
    private fun getIntentData() {
        if (intent.hasExtra("hasqueue")) {
            hasqueue = intent.getStringExtra("hasqueue") ?: ""
        }
    }

    /**
     * The no-network banner opens the system wireless settings. FLAG_ACTIVITY_NEW_TASK starts that
     * screen in a task of its own.
     */
    private fun initViewClick() {
        home_network.onClick {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.action = Settings.ACTION_WIRELESS_SETTINGS;
            startActivity(intent);
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LogUtil.i(TAG, "hasFocus:$hasFocus  curfocus:${currentFocus}")
    }

    /**
     * Picks a push service by an exact, case-sensitive match on Build.BRAND. Two of the brand
     * strings share gethuaweiRegid, and any other brand registers with no service.
     */
    private fun gePhonetRegisterId() {
        when (Build.BRAND) {
            "Xiaomi" -> getxiaomiRegid()
            "OPPO" -> getoppoRegid()
            "vivo" -> getVivoRegid()
            "HUAWEI" ->
                gethuaweiRegid()
            "HONOR" ->
                gethuaweiRegid()
        }
    }

    /**
     * Downloads and plays an SVGA animation over the screen. A tap marks the animation step done
     * at once, then fades the view out over 100 ms before checkPosterShow runs. A parse error also
     * marks the step done and moves straight on, so the poster chain continues whether or not the
     * animation plays.
     */
    private fun showAnimation(animationurl: String) {
        svgaimageview.onClick {
            isCheckedAnimation = true
            svgaimageview.animate()
                    .alpha(0f)
                    .setDuration(100)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p0: Animator?) {

                        }

                        // Alpha goes back to 1 after the view is hidden, so the view is fully
                        // opaque if it is shown again.
                        override fun onAnimationEnd(p0: Animator?) {
                            svgaimageview.stopAnimation(true)
                            svgaimageview.visibility = View.GONE
                            svgaimageview.alpha = 1f
                            svgaimageview.clearAnimation()
                            checkPosterShow()
                        }

                        // A cancelled fade leaves the view on screen, so only alpha is restored
                        // and checkPosterShow does not run from here.
                        override fun onAnimationCancel(p0: Animator?) {
                            svgaimageview.alpha = 1f
                        }

                        override fun onAnimationStart(p0: Animator?) {

                        }

                    })
                    .start()
        }
        // URL() throws MalformedURLException for text it can't parse, before the parser is
        // reached. The ?. skips the whole call if parser was never created.
        parser?.decodeFromURL(URL(animationurl), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                LogUtil.i(TAG, "svga complete $videoItem")
                svgaimageview.visibility = View.VISIBLE
                svgaimageview.setVideoItem(videoItem)
                // Moves to frame 0; the true argument tells the player to go on playing from
                // there.
                svgaimageview.stepToFrame(0, true)
            }

            override fun onError() {
                LogUtil.i(TAG, "svga error")
                isCheckedAnimation = true
                checkPosterShow()
            }
        })
    }

    /**
     * Changes the locale of this activity's Resources configuration. Strings read after this call
     * come out in the new language, while views inflated earlier keep the text they already have.
     */
    private fun setLanguage(ll: Locale?) {
        val resources = resources
        val configuration = resources.configuration
        configuration.setLocale(ll)
        val displayMetrics = resources.displayMetrics
        resources.updateConfiguration(configuration, displayMetrics)
    }

    /**
     * Opens a menu entry in one of two ways. jumptype 1 opens jumpurl in the web screen; otherwise
     * jumpclientandroidbuttonway 1 opens jumpclientandroidbuttonurl as an in-app route. jumptype
     * wins when both are set. isneedlogin 1 requires checkToken to pass first. A null entry or a
     * blank URL does nothing.
     */
    internal fun startJumpPage(menuEntity: MyMenuItemEntity?) {
        if (menuEntity?.jumptype == 1) {
            val url = menuEntity?.jumpurl
            if (!url.isNullOrBlank()) {
                val needLogin = menuEntity?.isneedlogin ?: 0
                if (needLogin == 1) {
                    if (checkToken()) {
                        url.startWebActivity(this)
                    }
                } else {
                    url.startWebActivity(this)
                }
            }
        } else if (menuEntity?.jumpclientandroidbuttonway == 1) {
            val url = menuEntity?.jumpclientandroidbuttonurl ?: ""
            if (!url.isNullOrBlank()) {
                val needLogin = menuEntity?.isneedlogin ?: 0
                if (needLogin == 1) {
                    if (checkToken()) {
                        url.startActivity(this)
                    }
                } else {
                    url.startActivity(this)
                }
            }
        }
    }

    /**
     * Derives two install flags before asking the presenter about updates. Example: a stored
     * lastInstallVersion of 0 gives isNewInstall 1. A stored 45 against a current 46 gives
     * isNewInstall 0 and appnewversionfist 1. Either way 46 is then stored, so the next launch
     * gets 0 for both flags.
     */
    private fun checkUpdate() {
        if (LoginManager.lastInstallVersion == 0) {
            LoginManager.isNewInstall = 1
        } else {
            LoginManager.isNewInstall = 0
        }
        LogUtil.i(TAG, "isNewInstall:${LoginManager.isNewInstall}")
        val versionCode = AppUtil.getVersionCode(this)
        if (versionCode != LoginManager.lastInstallVersion) {
            LoginManager.appnewversionfist = 1
        } else {
            LoginManager.appnewversionfist = 0
        }
        LogUtil.i(TAG, "appFirst:${LoginManager.appnewversionfist}")
        // Must be written after both comparisons, because each of them reads the previously stored
        // value.
        LoginManager.lastInstallVersion = versionCode
        presenter.checkUpdate()
    }

    /**
     * Runs the update library's check against the "renewal" interface URL, or "" when none is
     * configured. It uses the app's own checker and a prompter that shows through
     * supportFragmentManager.
     */
    private fun updataload() {
        XUpdate.newBuild(this).updateUrl(Apis.getInterface("renewal").orEmpty()).updateChecker(DefaultUpdateChecker()).updatePrompter(CustomUpdatePrompter(supportFragmentManager)).update();
    }

    /**
     * Sets up two floating buttons. The in-use button opens the live connection screen while
     * WebRtcConnectActivity reports a connection in progress, and the computer list otherwise. The
     * test button sits a third of the way down the screen and shows only in test mode;
     * EVENT_TESTMODECHANGE keeps that visibility current.
     */
    private fun initFloatView() {
        val string0 = resources.getString(R.string.using_pc)
        usingfloatbtn.init(false, R.mipmap.float_using_left_green, R.mipmap.float_using_center_green, R.mipmap.float_using_right_green, string0, object : OnFloatClickListener {
            override fun onClick() {
                XrEvent.addEvent("Using")
                if (WebRtcConnectActivity.isWebrtcConecting) {
                    startActivity<WebRtcConnectActivity>()
                } else {
                    startActivity<MyComputersActivity>()
                }
            }
        })
        testfloatbtn.init(false, R.mipmap.float_left_green, R.mipmap.float_center, R.mipmap.float_right_green, "测试1", object : OnFloatClickListener {
            override fun onClick() {
                startActivity<TestActivity>()
            }
        })
        testfloatbtn.translationY = (ScreenUtil.getScreenHeight(this) / 3).toFloat()
        testfloatbtn.visibility = if (LoginManager.testMode) View.VISIBLE else View.GONE
    }

    /**
     * Built in initHomeTab. onKeyDown, onNewIntent and several onEvent branches use it, so they
     * rely on onCreate having finished initHomeTab.
     */
    private lateinit var navigationController: NavigationController
    private var homeItem: BaseTabItem? = null
    private var videoItem: BaseTabItem? = null
    private var communityItem: BaseTabItem? = null
    private var newsItem: BaseTabItem? = null
    private var myItem: BaseTabItem? = null

    /**
     * Builds the five tab items in the order home, shop, community, apps and mine, so a tab's
     * index equals its pager position. The community tab takes its title and both images from the
     * remote community config when one is present, with a built-in title and icon as the fallback.
     */
    private fun initHomeTab() {
        val homeText = getString(R.string.tab_home)
        homeItem = newItem(R.mipmap.tabbar_icon_home_default, R.mipmap.tabbar_icon_home_sel, homeText)
        val shopText = getString(R.string.tab_shopping)
        videoItem = newItem(R.mipmap.tabbar_icon_faxian_default, R.mipmap.tabbar_icon_faxian_sel, shopText)
        val comText = Apis.getCommunityConfig()?.name ?: "问问"
        // Both states start with the same default icon. The remote images replace them whenever
        // loadDrawable delivers them, which can be after the bar is already built.
        val resItem = newItem(R.mipmap.icon_tab_community_default, R.mipmap.icon_tab_community_default, comText)
        Apis.getCommunityConfig()?.unSelectImg?.let {
            it.loadDrawable(this) { drawable ->
                resItem.setDefaultDrawable(drawable)
            }
        }
        Apis.getCommunityConfig()?.selectImg?.let {
            it.loadDrawable(this) { drawable ->
                resItem.setSelectedDrawable(drawable)
            }
        }
        communityItem = resItem
        val newsText = getString(R.string.tab_yingyong)
        newsItem = newItem(R.mipmap.tabbar_icon_yingyong_default, R.mipmap.tabbar_icon_yingyong_sel, newsText)
        val myText = getString(R.string.tab_mine)
        myItem = newItem(R.mipmap.tabbar_icon_wode_default, R.mipmap.tabbar_icon_wode_sel, myText)

        navigationController = bottom_navigation_bar.custom()
                .addItem(homeItem)
                .addItem(videoItem)
                .addItem(communityItem)
                .addItem(newsItem)
                .addItem(myItem)
                .build()
        // Shared by repeat taps on tabs 0 and 1 to spot a double tap within 200 ms. Example: taps
        // on home at 1000 ms and 1150 ms are 150 ms apart, so onTabRepeat runs. Every repeat tap
        // resets the time, whether or not it counted.
        var firstTime = System.currentTimeMillis()
        navigationController.addTabItemSelectedListener(object : OnTabItemSelectedListener {
            override fun onSelected(index: Int, old: Int) {
                LogUtil.i(TAG, "tab select $index  old:$old  ${viewpager.currentItem}")
                XrEvent.addEvent(when (index) {
                    0 -> "home"
                    1 -> "video"
                    2 -> "community"
                    3 -> "fun"
                    4 -> "mine"
                    else -> ""
                })
                // The community tab never stays selected. It opens CommunityActivity, or records
                // isReadyToCommunity until login, and then re-selects the old tab, so the bar
                // never moves the pager to page 2.
                if (index == 2) {
                    if (Apis.getCommunityConfig()?.needLogin == 1) {
                        if (checkToken()) {
                            XrEvent.addEvent("Ask")
                            startCommunity()
                        } else {
                            // onResume and EVENT_LOGINED check this flag and open the community
                            // once a token exists.
                            isReadyToCommunity = true
                        }
                    } else {
                        startCommunity()
                    }
                    navigationController.setSelect(old)
                } else {
                    // Switches pages without animation. The check stops a loop, because
                    // onPageSelected calls setSelect back on the bar.
                    if (viewpager.currentItem != index) {
                        viewpager.setCurrentItem(index, false)
                    }
                }
            }

            override fun onRepeat(index: Int) {
                LogUtil.i(TAG, "tab onrepeat $index")
                if (index == 0) {
                    if (System.currentTimeMillis() - firstTime < 200) {
                        mNewCloudHomeFragment?.onTabRepeat()
                    }
                    firstTime = System.currentTimeMillis()
                } else if (index == 1) {
                    if (System.currentTimeMillis() - firstTime < 200) {
                        goodLookFragment?.refreshData()
                    }
                    firstTime = System.currentTimeMillis()
                }
            }
        })
        // Swiping starts switched off; onScreenLand later sets it to the opposite of the landscape
        // flag.
        viewpager.setScroll(false)
        viewpager.addOnPageChangeListener(object : OnPageChangeListenerAdapter() {
            // Sends the page's analytics events and clears the badge of the page now shown by
            // passing -1. It then keeps the bar selection in step, makes the bar background
            // transparent only on page 3, and sets status bar text dark on page 1 and light on
            // pages 2 to 4. Page 0 leaves the status bar as it was.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        XrEvent.addEvent("home")
                        sendUmengEvent("home_page", "home_click", "home")
                        homeItem?.setMessageNumber(-1)
                    }
                    1 -> {
                        XrEvent.addEvent("shop")
                        sendUmengEvent("video_page", "video_click", "video")
                        goodplay_tag?.visibility = View.GONE
                        videoItem?.setMessageNumber(-1)
                    }
                    3 -> {
                        XrEvent.addEvent("video")
                        sendUmengEvent("find", "find_click", "find")
                        // After page 3 has been shown once, later "videomessage-" counts in
                        // onFragmentInteraction no longer set a badge on its tab.
                        isVideoMessageShow = true
                        newsItem?.setMessageNumber(-1)
                    }
                    4 -> {
                        XrEvent.addEvent("mine")
                        sendUmengEvent("mine", "mine_click", "mine")
                        myItem?.setMessageNumber(-1)
                    }
                }
                if (navigationController.selected != position) {
                    navigationController.setSelect(position)
                }
                bottombarcontainer.setBackgroundResource(if (position == 3) R.color.transparent else R.color.white_fefefe)
                when (position) {
                    0 -> {

                    }
                    1 -> {
                        StatusBarUtil.setStatusBarDarkTheme(this@MainActivity, true)
                    }
                    else -> StatusBarUtil.setStatusBarDarkTheme(this@MainActivity, false)
                }
            }
        })
        // The limit covers all five pages, so the pager keeps each page's view once it is created
        // instead of destroying and rebuilding it on tab switches.
        viewpager.offscreenPageLimit = 5
        viewpager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
            // so each reference field is filled at that moment. Fragments that the system restores
            // from saved state do not pass through here, and the ?. calls on those fields then do
            // nothing.
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> {
                        val fragment = NewCloudHomeFragment.newInstance()
                        mNewCloudHomeFragment = fragment
                        // Creating the home page clears isFirstResume. After that, onResume
                        // forwards the visible state to the current page instead of loading the
                        // cart count.
                        if (isFirstResume) {
                            isFirstResume = false
                        }
                        fragment
                    }
                    1 -> {
                        val fragment = ShoppingFragment.newInstance()
                        shoppingFragment = fragment
                        fragment
                    }
                    2 -> {
                        val fragment = CommunityFragment.newInstance()
                        communityFragment = fragment
                        fragment
                    }
                    3 -> {
                        val fragment = GoodLookFragment.newInstance()
                        goodLookFragment = fragment
                        // The video page reports landscape changes back through onScreenLand.
                        fragment.mLanScreenListener = this@MainActivity
                        fragment
                    }
                    else -> {
                        val fragment = MyFragment.newInstance()
                        myFragment = fragment
                        fragment
                    }
                }
            }

            override fun getCount(): Int {
                return 5
            }
        }
        // Only index 0 or 1 in the launching intent selects a tab; any other value is ignored
        // here. onNewIntent, by contrast, passes any index to the bar.
        if (intent.hasExtra("index")) {
            val position = intent.getIntExtra("index", 0)
            when (position) {
                0 -> navigationController.setSelect(position)
                1 -> navigationController.setSelect(position)
            }
        }
        val screenWidth = ScreenUtil.getScreenWidth(this)
        goodplay_tag?.let {
            val layoutParams = it.layoutParams
            layoutParams as RelativeLayout.LayoutParams
            // Centres the tag over the second tab: a fifth of the width plus a tenth gives the
            // centre of tab 1, less half of the tag's 154 dp. Example: a 1080 px wide screen at 3x
            // density gives 216 + 108 − 231 = 93 px.
            layoutParams.marginStart = screenWidth / 5 + screenWidth / 10 - DisplayUtils.dip2px(it.context, 154f) / 2
            it.layoutParams = layoutParams
            if (LoginManager.showgoodplaytag) {
                it.visibility = View.VISIBLE
            }
        }
        // Toggles the publish menu. Reading publishWindow.isShowing creates the lazy window, and
        // with it popupWindowView, before showPublishPopupWindow fills that view.
        addpublish.onClick {
            if (publishWindow.isShowing) {
                XrEvent.addEvent("main_closeadd")
                publishWindow.dismiss()
            } else {
                XrEvent.addEvent("main_add")
                showPublishPopupWindow()
            }
        }
    }

    /**
     * Does nothing unless the community config and its androidUrl both exist.
     */
    private fun startCommunity() {
        Apis.getCommunityConfig()?.let {
            it.androidUrl?.let {
                startActivity<CommunityActivity>("action" to "url", "weburl" to it)
            }
        }
    }

    private var popupWindowView: View? = null
    /**
     * Built on first use. Building it also sets popupWindowView, which showPublishPopupWindow
     * fills with icons and names each time the window opens.
     */
    private val publishWindow: PopupWindow by lazy {
        PopupWindow(this).apply {
            popupWindowView = View.inflate(this@MainActivity, R.layout.view_publish_popwindow, null)
            contentView = popupWindowView
            // Each row closes the window and opens the matching entry of newMenuList. The window
            // only opens when that list has at least three entries.
            contentView.findViewById<LinearLayout>(R.id.publish_account).onClick {
                dismiss()
                startJumpPage(newMenuList[0])
            }
            contentView.findViewById<LinearLayout>(R.id.publish_preinstall).onClick {
                dismiss()
                startJumpPage(newMenuList[1])
            }

            contentView.findViewById<LinearLayout>(R.id.publish_forum).onClick {
                dismiss()
                startJumpPage(newMenuList[2])
            }
            // The width matches the qb_px_220 value that showPublishPopupWindow uses to centre the
            // window.
            width = resources.getDimension(R.dimen.qb_px_220).toInt()
            height = resources.getDimension(R.dimen.qb_px_82).toInt()
            isOutsideTouchable = true
            // Focusable plus outside-touchable lets an outside tap or Back close the window. The
            // dismiss listener then turns the plus icon back to 0 degrees.
            isFocusable = true
            animationStyle = R.style.popwin_anim_style
            setBackgroundDrawable(resources.getDrawable(R.drawable.transparent_bg))
            setOnDismissListener {
                addpublish_img.animate().rotation(0f).setDuration(150).start()
            }
        }
    }

    private fun showPublishPopupWindow() {
        // A list with fewer than three entries stops the popup from showing. The code below reads entries 0 to 2.
        if (newMenuList.size < 3) {
            return;
        }
        popupWindowView?.let {
            it.findViewById<ImageView>(R.id.publish_account_iv)?.let {
                it.showImage(this, newMenuList[0].icon)
            }
        }
        popupWindowView?.findViewById<TextView>(R.id.publish_account_tv)?.text = newMenuList[0].iconname

        popupWindowView?.let {
            it.findViewById<ImageView>(R.id.publish_preinstall_iv)?.let {
                it.showImage(this, newMenuList[1].icon)
            }
        }
        popupWindowView?.findViewById<TextView>(R.id.publish_preinstall_tv)?.text = newMenuList[1].iconname

        popupWindowView?.let {
            it.findViewById<ImageView>(R.id.publish_forum_iv)?.let {
                it.showImage(this, newMenuList[2].icon)
            }
        }
        popupWindowView?.findViewById<TextView>(R.id.publish_forum_tv)?.text = newMenuList[2].iconname
        val bottomBar = bottombarcontainer
        // Centres the window horizontally on the bottom bar and places it 10 px below the bar's
        // anchor point. The plus icon turns 45 degrees with a bounce, and the dismiss listener
        // undoes that.
        publishWindow.showAsDropDown(bottomBar, bottomBar.width / 2 - resources.getDimension(R.dimen.qb_px_220).toInt() / 2, 10)
        addpublish_img.animate().rotation(45f).setInterpolator(BounceInterpolator()).setDuration(150).start()

    }

    /**
     * Receives this app's internal broadcasts and turns each action into EventManager events or
     * direct updates of queue state and tab badges. An intent with an action not listed is
     * ignored.
     */
    private val broadcaseRedceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            when (intent.action) {
                "queued_digits" -> {
                    // The message extra is the queue position as text; with no message, nothing
                    // happens. spendTime defaults to 1 and releaseTime to 60 when their extras are
                    // absent.
                    val number = intent.getStringExtra("message") ?: return
                    queueEntity?.queueNumber = number.toInt()
                    Consts.queueNumber = number.toInt()
                    val spentTime = intent.getIntExtra("spendTime", 1)
                    val releaseTime = intent.getIntExtra("releaseTime", 60)
                    LogUtil.i(TAG, "QUEUED_DIGITS releaseTime:$releaseTime")
                    queueEntity?.spendTime = spentTime
                    queueEntity?.releaseTime = releaseTime
                    val binder = ConnectServiceManger.getBinder()
                    binder?.updateQueueNumber(number.toInt())
                    // Position 0 means it is the user's turn: polling stops, the phone vibrates
                    // for 1000 ms, and the success dialog event carries releaseTime. Example: with
                    // releaseTime 60 and the app in the background, a 60 000 ms timer starts, and
                    // its onFinish posts the notification.
                    if (number.toInt() == 0) {
                        floatPermissionDialog?.dismiss()
                        disposeQueue()
                        vibrator?.newVibrate(1000)
                        EventManager.sendEvent(Event(EventType.EVENT_LINEUPSUCCESSDIALOG, releaseTime))
                        if (!AppUtil.isAppOnForeground(this@MainActivity)) {
                            // 应用在后台时，倒计时结束后发送通知
                            queueSuccessCountDownTimer = object : CountDownTimer(releaseTime * 1000L, 1000L) {
                                override fun onTick(millisUntilFinished: Long) {
                                }

                                override fun onFinish() {
                                    sendQueueNotification()
                                }
                            }
                            queueSuccessCountDownTimer?.start()
                        }
                    } else {
                        val bundle = Bundle()
                        bundle.putString("number", number)
                        bundle.putInt("spendTime", spentTime)
                        EventManager.sendEvent(Event(EventType.EVENT_LINEUPCOUNT, bundle))
                    }
                }
                "net.dalmefen.app.timevaluechange" -> {
                    // Both extras must be present. toString turns a null string value into the
                    // text "null", and isFree defaults to true.
                    if (intent.hasExtra("RemainTimeValue") && intent.hasExtra("cptRemainTimeValue")) {
                        val remainTime = intent.getStringExtra("RemainTimeValue").toString()
                        val cptRemainTime = intent.getStringExtra("cptRemainTimeValue").toString()
                        val isFree = intent.getBooleanExtra("isFree", true)
                        EventManager.sendEvent(Event(EventType.EVENT_TIMEVALUECHANGE, RemainTimeEntity(remainTime, cptRemainTime, isFree)))
                    }
                }
                "float_click" -> {
                    // A click with no queue record is ignored. At position 0 it hides the float
                    // and the related dialogs and starts using the queued machine. At any other
                    // position it shows the give-up dialog.
                    queueEntity ?: return
                    if (queueEntity?.queueNumber == 0) {
                        val binder = ConnectServiceManger.getBinder()
                        binder?.hideGlobalFloatView()
                        orderSuccessdialog?.dismiss()
                        missQueueDialog?.dismiss()
                        presenter.queueConnectionUse(queueEntity?.queueId ?: "")
                    } else {
                        EventManager.sendEvent(Event(EventType.EVENT_SHOWLINEUPGIVEUPDIALOG, queueEntity!!))
                    }
                }
                "attention" -> {
                    if (intent.hasExtra("attention")) {
                        val content = intent.getStringExtra("attention").toString()
                        if (content.isNotEmpty()) {
                            mNewCloudHomeFragment?.showFollowMessage(content)
                        }
                    }
                }
                "community" -> {
                    // Any positive count passes 0, and anything else passes -1, the same value
                    // onPageSelected uses to clear a badge. The same rule applies to "askmessage-"
                    // in onFragmentInteraction.
                    if (intent.hasExtra("community")) {
                        val content = intent.getStringExtra("community").toString()
                        if (content.isNotEmpty()) {
                            if (content.toInt() > 0) {
                                communityItem?.setMessageNumber(0)
                            } else {
                                communityItem?.setMessageNumber(-1)
                            }
                        }
                    }
                }
                "mina.connect.backHomeDisconnect" -> {
                    val tips = intent.getStringExtra("tips")
                    val userCptId = intent.getStringExtra("userCptId")
                    EventManager.sendEvent(Event(EventType.EVENT_BACKHOMEDISCONNECT, BackhomedisconnectEntity(tips, userCptId)))
                }
                "mina.connect.disconnectcpt" -> {
                    EventManager.sendEvent(Event(EventType.EVENT_USINGREFRESH))
                }
            }
        }
    }

    /**
     * The app-action receiver is registered as not exported, so it accepts broadcasts from this
     * app only. The connectivity receiver listens for the system CONNECTIVITY_ACTION. onDestroy
     * unregisters both.
     */
    private fun initReceiver() {
        val filter = IntentFilter()
        filter.addAction("queued_digits")
        filter.addAction("float_click")
        filter.addAction("mina.connect.backHomeDisconnect")
        filter.addAction("mina.connect.disconnectcpt")
        filter.addAction("net.dalmefen.app.timevaluechange")
        filter.addAction("attention")
        filter.addAction("community")
        ContextCompat.registerReceiver(this, broadcaseRedceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        networkBroadcastReceiver = NetWorkBroadcastReceiver()
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkBroadcastReceiver, intentFilter)
    }

    /**
     * Presenter callback for checkLineUp. It clears isLineUpLoading first, so the next polling
     * tick may ask again. Position 0 ends the queue: polling stops, the phone vibrates, and the
     * success dialog shows with releaseTime or 60. A higher position keeps polling and updates the
     * service float. A null record means there is no queue, and everything is reset to 0.
     */
    override fun showLineup(queueEntity: QueueEntity?) {
        isLineUpLoading = false
        queueEntity?.let {
            this.queueEntity = queueEntity
            LogUtil.i(TAG, "showLineup ${queueEntity.queueNumber}")
            Consts.queueNumber = queueEntity.queueNumber ?: 0
            val bundle = Bundle()
            bundle.putString("number", queueEntity.queueNumber.toString())
            bundle.putInt("spendTime", queueEntity.spendTime ?: 0)
            EventManager.sendEvent(Event(EventType.EVENT_LINEUPCOUNT, bundle))
            if (queueEntity.queueNumber == 0) {
                floatPermissionDialog?.dismiss()
                ConnectServiceManger.getBinder()?.hideGlobalFloatView()
                disposeQueue()
                vibrator?.newVibrate(1000)
                EventManager.sendEvent(Event(EventType.EVENT_LINEUPSUCCESSDIALOG, queueEntity.releaseTime ?: 60))
            } else {
                // Returns at once if polling is already running, so each answer does not start
                // another stream.
                checkQueueTime()

                ConnectServiceManger.getBinder()?.updateQueueNumber(queueEntity.queueNumber)
                val bundle = Bundle()
                bundle.putString("number", queueEntity.queueNumber.toString())
                bundle.putInt("spendTime", queueEntity.spendTime ?: 0)
                EventManager.sendEvent(Event(EventType.EVENT_LINEUPCOUNT, bundle))
            }
        } ?: run {
            Consts.queueNumber = 0
            val bundle = Bundle()
            bundle.putString("number", "0")
            bundle.putInt("spendTime", 0)
            EventManager.sendEvent(Event(EventType.EVENT_LINEUPCOUNT, bundle))
            disposeQueue()
            floatPermissionDialog?.dismiss()
            ConnectServiceManger.getBinder()?.hideGlobalFloatView()
        }
    }

    /**
     * Uses channel id "1" and notification id 1. A later call therefore replaces the earlier
     * notification instead of adding a second one.
     */
    private fun sendQueueNotification() {
        val notification = NotificationCompat.Builder(this, "1")
        notification.setDefaults(Notification.DEFAULT_VIBRATE)
        notification.setWhen(System.currentTimeMillis())
        notification.setContentTitle("排队成功")
        notification.setContentText("排队成功，请尽快连接！")
        notification.setSmallIcon(R.mipmap.ic_launcher_icon)
        notifiyManager?.notify(1, notification.build())
    }

    override fun showXrad() {
        EventManager.sendEvent(Event(EventType.EVENT_SHOWXRAD))
    }

    private var mkeyTime: Long = 0

    /**
     * Back is handled in steps. Full-screen video leaves full screen first. Otherwise any tab but
     * home goes back to home. On home, a press more than 2 s after the last one only shows a toast
     * and records the time. Example: presses at 0 s and 1.5 s hide both floats, send EVENT_EXIT
     * and fall through to default handling; presses at 0 s and 2.5 s only show the toast twice.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Consts.isVideoFullScreenState) {
                EventManager.sendEvent(Event(EventType.EVENT_EXITLANDSCREEN));
                return true
            }
            if (navigationController.selected != 0) {
                navigationController.setSelect(0)
                return true
            }
            if (System.currentTimeMillis() - mkeyTime > 2000L) {
                mkeyTime = System.currentTimeMillis()
                this.showToast(R.string.againretun)
                return true
            }
            ConnectServiceManger.getBinder()?.hideGlobalUsingFloatView()
            ConnectServiceManger.getBinder()?.hideGlobalFloatView()
            EventManager.sendEvent(Event(EventType.EVENT_EXIT))
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Handles an intent that reuses this instance. Any index is passed straight to the bar, then a
     * url extra opens the web screen. The passed intent is used directly; getIntent still returns
     * the original.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.hasExtra("index")) {
            val position = intent.getIntExtra("index", 0)
            LogUtil.i(TAG, "onNewIntent $position")
            navigationController.setSelect(position)
        }
        handlerIntentUrl(intent)
        if (intent != null && intent.hasExtra("vivo_push_messageId")) {
            val messageId = intent.getLongExtra("vivo_push_messageId", -1)
            LogUtil.i(TAG, "vivo_push_messageId:$messageId")
            val bundle = intent.extras;
            if (bundle != null) {
                for (key in bundle.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        val value = bundle.getString(key)
                        LogUtil.i(TAG, "extras $key - $value")
                    }
                }
            }
        }
    }

    /**
     * Makes the analytics end and the page pause call run once per pause; onResume clears it.
     */
    private var isPause: Boolean = false
    override fun onPause() {
        super.onPause()
        LogUtil.i(TAG, "onPause")
        if (isPause) {
            return
        }
        isPause = true
        MobclickAgent.onPageEnd(this.javaClass.name)
        MobclickAgent.onPause(this)
        // Tells the current page that it is leaving view. Page 1 gets no call.
        when (viewpager.currentItem) {
            0 -> mNewCloudHomeFragment?.sendInfo(false)
            1 -> {}
            2 -> goodPlayFragment?.reOpen(false)
            3 -> goodLookFragment?.reOpen(false)
            else -> myFragment?.sendInfo(false)
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtil.i(TAG, "onPause")
    }

    /**
     * On every resume, asks for notification permission through the push library, restarts
     * analytics and, for logged-in users, refreshes the in-use computer count. Once the home page
     * exists, the current page is told it is visible again; before that, the cart count is loaded
     * instead. A community open that was waiting for login also runs here once a token exists.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.i(TAG, "onResume")
        isPause = false
        HeytapPushManager.requestNotificationPermission()
        MobclickAgent.onPageStart(this.javaClass.name)
        MobclickAgent.onResume(this)
        if (!LoginManager.getToken().isNullOrBlank()) {
            presenter.loadUsingComputer()
        }
        if (!isFirstResume) {
            when (viewpager.currentItem) {
                0 -> mNewCloudHomeFragment?.sendInfo(true)
                1 -> {}
                2 -> goodPlayFragment?.reOpen(true)
                3 -> goodLookFragment?.reOpen(true)
                else -> myFragment?.sendInfo(true)
            }
        } else {
            if (!LoginManager.getToken().isNullOrBlank()) {
                presenter.findUserCartCount()
            }
        }
        if (isReadyToCommunity) {
            isReadyToCommunity = false
            if (!LoginManager.getToken().isNullOrBlank()) {
                Apis.getCommunityConfig()?.let {
                    it.androidUrl?.let {
                        startActivity<CommunityActivity>("action" to "url", "weburl" to it)
                    }
                }
            }
        }
    }

    /**
     * Removes the url extra after use, so handling the same intent again does not open the page a
     * second time.
     */
    private fun handlerIntentUrl(intent: Intent?) {
        if (intent != null && intent.hasExtra("url")) {
            val url = intent.getStringExtra("url")
            LogUtil.i(TAG, "extra url:$url")
            url?.let {
                url.startWebActivity(this)
            }
            intent.removeExtra("url")
        }
    }

    /**
     * Undoes what onCreate and later steps set up: queue polling, the dialogs held in shared
     * fields (set to null so they no longer refer to this screen), both receivers and both timers.
     * It also reports the app as closed and stops the connection service.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposeQueue()
        ConnectServiceManger.getBinder()?.flushPageInfo()
        posterDialog?.dismiss()
        posterDialog = null
        orderSuccessdialog?.dismiss()
        orderSuccessdialog = null
        floatPermissionDialog?.dismiss()
        floatPermissionDialog = null
        uploadAppInfo(false)
        ConnectServiceManger.stopService()
        unregisterReceiver(broadcaseRedceiver)
        networkBroadcastReceiver?.let {
            unregisterReceiver(it)
        }
        downTimer?.cancel()
        downTimer = null
        queueSuccessCountDownTimer?.cancel()
        Consts.permissionDialogShowed = false
    }

    /**
     * Clears isCheckQueue so that checkQueueTime can start a fresh stream later. A handle that is
     * already disposed is left alone.
     */
    private fun disposeQueue() {
        isCheckQueue = false
        checkQueueDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    /**
     * Forwards every result to Tencent.onActivityResultData. Request code 100001 is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Tencent.onActivityResultData(requestCode, resultCode, data, null)
        if (requestCode == 100001) {
            LogUtil.i(TAG, "app store")
        }
    }

    /**
     * For logged-in users, checks the service connection on a new thread and starts it if it is
     * down. With no service binder, the thread does nothing.
     */
    override fun onStart() {
        super.onStart()
        android.util.Log.d("minasock", "start");
        if (!LoginManager.getToken().isNullOrBlank()) {
            android.util.Log.d("minasock", "tokenfalse");
            Thread(Runnable {
                val binder = ConnectServiceManger.getBinder()
                if (binder != null && !binder.checkConnect()) {
                    android.util.Log.d("minasock", "startLine");
                    binder.startLine()
                }
            }).start()
        }
    }
    
    /**
     * State "1" shows the success toast; any other value shows the failure toast.
     */
    override fun repair(state: String) {
        if (state == "1") {
            CusToast.showSuccess(this)
        } else {
            CusToast.showFail(this)
        }
    }

    /**
     * Appends the icons of every section to newMenuList in order, skipping sections with no list.
     * Nothing is added when the first section has no icons. Entries are appended rather than
     * replaced, so a second call adds a second set after the first.
     */
    override fun showMenus(menus: MutableList<MyMenuSection>) {
        if (!menus.isNullOrEmpty()) {
            if (!menus[0].myIconList.isNullOrEmpty()) {
                for (menu in menus) {
                    val icons = menu.myIconList ?: continue
                    for (icon in icons) {
                        newMenuList.add(icon)
                    }
                }
            }
        }
    }

    /**
     * Reads the stored registration id from the push client. When one exists, it keeps the id,
     * binds the company id as an alias and saves the id with type "5".
     */
    private fun getVivoRegid() {
        val string = PushClient.getInstance(MyApplication.get_context()).regId
        if (string != null) {
            LoginManager.vivopushregid = string
            Log.i(TAG, "getVivoRegid : $string")
            PushClient.getInstance(MyApplication.get_context()).bindAlias(LoginManager.getCompanyid(), object : IPushActionListener {
                override fun onStateChanged(state: Int) {
                    Log.i(TAG, "getVivoRegidStateChanged : $state")
                }
            })
            presenter.savePushInfoHuWei(LoginManager.vivopushregid, "5", "")
        }

    }

    /**
     * Saves the registration id from HeytapPushManager with type "6" when one is available.
     */
    private fun getoppoRegid() {
        HeytapPushManager.getNotificationStatus()
        val string = HeytapPushManager.getRegisterID()
        if (string != null) {
            Log.i(TAG, "getoppoRegid : $string")
            LoginManager.oppopushregid = string
            presenter.savePushInfoHuWei(LoginManager.oppopushregid, "6", "")
        }
    }

    /**
     * Saves the id with type "4" and sets the company id as the alias. Unlike the other paths, it
     * also passes the company id to the save call.
     */
    private fun getxiaomiRegid() {
        val string = MiPushClient.getRegId(this)
        Log.i(TAG, "getxiaomiRegid : $string")
        if (string != null) {
            LoginManager.xiaomipushregid = string
            MiPushClient.setAlias(MyApplication.get_context(), LoginManager.getCompanyid(), null)
            presenter.savePushInfoHuWei(LoginManager.xiaomipushregid, "4", LoginManager.getCompanyid())
        }
    }

    /**
     * HmsInstanceId.getToken blocks, so it runs on a new thread. An empty token is dropped and an
     * ApiException is only logged. The save call that follows runs on that background thread.
     */
    private fun gethuaweiRegid() {
        val thread = object : Thread() {
            override fun run() {
                try {
                    val appId = "YOUR_HMS_APP_ID"
                    val token = HmsInstanceId.getInstance(this@MainActivity).getToken(appId, "HCM")
                    Log.i(TAG, "get token: $token")

                    // 判断token是否为空
                    if (!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token)
                    }

                } catch (e: ApiException) {
                    Log.e(TAG, "get token failed, $e")
                }

            }
        }

        // 开启子线程调用获取token接口
        thread.start()
    }

    /**
     * Stores the token and saves it with type "3" together with the company id.
     */
    private fun sendRegTokenToServer(token: String) {
        Log.i(TAG, "sending token to server. token:$token")
        LoginManager.huaweipushregid = token
        Log.i(TAG, "sendhuaweiRegTokenToServer. token:$token")
        presenter.savePushInfoHuWei(token, "3", LoginManager.getCompanyid())
    }

    /**
     * Deletes the push token on a new thread; an ApiException is only logged.
     */
    private fun deleteToken() {
        object : Thread() {
            override fun run() {
                try {
                    // 传入appId和“HCM”来删除华为Push Kit token
                    val appId = "YOUR_HMS_APP_ID"
                    HmsInstanceId.getInstance(this@MainActivity).deleteToken(appId, "HCM")
                    Log.i(TAG, "token deleted successfully")
                } catch (e: ApiException) {
                    Log.e(TAG, "deleteToken failed.$e")
                }

            }
        }.start()
    }

    private var communityFragment: CommunityFragment? = null

    private var isReadyToCommunity: Boolean = false
    /**
     * Fragments send commands as Uri text. A prefixed message carries its payload after the
     * prefix, which substring cuts off by length. Example: "videomessage-" is 13 characters, so
     * "videomessage-5" sets 5 on the apps tab badge. "mymessage-" (10) and "askmessage-" (11) only
     * switch a dot on or off. "followmessage-" (14) and "message-" (8) pass the remaining text to
     * the home page. A null uri becomes the text "null" and matches nothing.
     */
    override fun onFragmentInteraction(uri: Uri?) {
        if (uri.toString() == "fragment.showlogin") {
            filterShowLoginDialog()
        } else if (uri.toString().startsWith("videomessage-")) {
            if (!isVideoMessageShow) {
                newsItem?.setMessageNumber(uri.toString().substring(13).toInt())
            }
        } else if (uri.toString().startsWith("mymessage-")) {
            // The mine-tab dot is left alone while the pager shows page 3.
            if (!(findViewById<NoScrollViewPager>(R.id.viewpager)?.currentItem == 3)) {
                if (uri.toString().substring(10).toInt() > 0) {
                    myItem?.setMessageNumber(0)
                } else {
                    myItem?.setMessageNumber(-1)
                }
            }
        } else if (uri.toString().startsWith("askmessage-")) {
            if (uri.toString().substring(11).toInt() > 0) {
                communityItem?.setMessageNumber(0)
            } else {
                communityItem?.setMessageNumber(-1)
            }
        } else if (uri.toString().startsWith("followmessage-")) {
            mNewCloudHomeFragment?.showFollowMessage(uri.toString().substring(14))
        } else if (uri.toString().startsWith("message-")) {
            mNewCloudHomeFragment?.showMessage(uri.toString().substring(8))
        } else if (uri.toString() == "fragment.social.back") {
            findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(0, false)
        } else if (uri.toString() == "fragment.statuscolor.dark") {
            setStatusBar(true, true);
        } else if (uri.toString() == "fragment.statuscolor.light") {
            setStatusBar(false, true);
        }
    }

    override fun goLogin() {

    }

    /**
     * Called after the presenter gives up the queue: marks the user as no longer queuing, stops
     * polling and hides the queue float.
     */
    override fun giveLineUpSuccess() {
        LoginManager.lineUping = false
        disposeQueue()
        ConnectServiceManger.getBinder()?.hideGlobalFloatView()
    }

    /**
     * Passes isFree as an Int, or 1 when it is absent, and 0 as the second argument.
     */
    override fun goToWebrtc(encry: MainContract.QueueConnectUseResult) {
        startWebRtcConnect(encry.isFree?.toInt() ?: 1, 0, encry.cptId, encry.userCptId, encry.md5Token, encry.ice_stun, encry.ice_turnPassword, encry.ice_turnUrl, encry.ice_turnUsername, encry.codePattern, encry.gateway)
    }

    private var isPosterShowed: Boolean = false
    private var myFragment: MyFragment? = null
    private var shoppingFragment: ShoppingFragment? = null
    private var goodLookFragment: GoodLookFragment? = null
    private var goodPlayFragment: GoodPlayFragment? = null
    private var vibrator: Vibrator? = null
    /**
     * isCheckQueue marks a running poll stream. isLineUpLoading marks a checkLineUp request still
     * waiting for showLineup.
     */
    private var isCheckQueue = false
    private var isLineUpLoading = false
    private var isVideoMessageShow = false
    /**
     * Filled by showMenus. The publish window reads entries 0 to 2.
     */
    internal val newMenuList: MutableList<MyMenuItemEntity> = ArrayList()
    private var downTimer: CountDownTimer? = null
    private var parser: SVGAParser? = null
    private var hasqueue = "0"
    override fun onScreenLand(isLand: Boolean) {
        viewpager.setScroll(!isLand)
    }

    private var isFirstResume = true
    /**
     * Always passes 1 as the first argument to startWebRtcConnect, and adds the game, goods and
     * account values to the connection data.
     */
    override fun connectSuccess(encry: ConnectUseResult, gameid: String, goodsCode: String, accountName: String) {
        startWebRtcConnect(1, 0, encry.cptId, encry.userCptId, encry.md5Token, encry.ice_stun, encry.ice_turnPassword, encry.ice_turnUrl, encry.ice_turnUsername, encry.codePattern, encry.gateway, gameid, goodsCode, accountName)
    }

    /**
     * Opens the "strategyfrist" page in the web screen.
     */
    override fun noFreeTime() {
        Apis.getHwUrlNew("strategyfrist").startWebActivity(this)
    }

    /**
     * Keeps the record so that later float clicks and success events use its queue id, then shows
     * the give-up dialog.
     */
    override fun showQueueDialog(queueEntity: QueueEntity, paramMap: Map<String, String>) {
        this.queueEntity = queueEntity
        EventManager.sendEvent(Event(EventType.EVENT_SHOWLINEUPGIVEUPDIALOG, queueEntity))
    }

    /**
     * Sends two PNG files from the app's files directory as one multipart post, with a timestamp
     * as uuid. Only the result text of a success is logged.
     */
    private fun uploadsvga() {
        OkGo.post<ComResult<String>>("https://upload.example/file/upFileStr.json")
                .tag(this)
                .params(addMac("uuid" to System.currentTimeMillis().toString(), "equipment" to "Android", "sort" to "-1"))
                .addFileParams("files", listOf(File("$filesDir/uuid_1.png"), File("$filesDir/uuid_2.png")))
                .isMultipart(true)
                .execute(object : JsonCallback<ComResult<String>>() {
                    override fun onSuccess(response: Response<ComResult<String>>?) {
                        response?.body()?.let {
                            LogUtil.i(TAG, "uploadsvga ${it.result}")
                        }
                    }

                    override fun onError(response: Response<ComResult<String>>?) {
                        super.onError(response)
                    }
                })
    }

    /**
     * Shows the no-network banner for true; EVENT_NETSTATECHANGE hides it again once NetworkUtil
     * reports the network as enabled.
     */
    fun showNetWorkerror(isNetWork: Boolean) {
        home_network.visibility = if (isNetWork) View.VISIBLE else View.GONE
    }

    /**
     * The first check runs one full period after subscribing, not at once. isCheckQueue allows
     * only one poll at a time until disposeQueue clears it. Errors reach the empty handler and end
     * polling. A tick that comes while the last read is still on its way (ticks come due together
     * after a stall) is skipped, so that two answers can't land out of order.
     */
    fun checkQueueTime() {
        if (isCheckQueue) {
            return
        }
        isCheckQueue = true
        checkQueueDisposable = Flowable.interval(LoginManager.checkQueueTime, TimeUnit.SECONDS).onBackpressureDrop().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError {
            LogUtil.i(TAG, "checkQueueTime ${it.message}")
        }.onBackpressureBuffer().subscribe({
            LogUtil.i(TAG, "checkQueueTime $it")
            // Example: with a 5 s period and an answer that takes 7 s, the tick at 5 s sends a
            // request, the tick at 10 s is skipped, and the tick at 15 s asks again.
            if (!isLineUpLoading) {
                isLineUpLoading = true
                presenter.checkLineUp()
            }
        }, {})
    }

    private var isgoodplaytag = false
    /**
     * Loads the tag image on every call. With flag "1", only every second call shows it: the first
     * call sets isgoodplaytag, and the next shows the tag and clears the flag. Any other flag
     * hides the tag and sets isgoodplaytag, so the next call with "1" shows it at once.
     */
    fun showGoodPlayTag() {
        findViewById<ImageView>(R.id.goodplay_tag)?.let {
            it.showImage(this, LoginManager.showgoodplaynew)
        }
        if (LoginManager.showgoodplaynewtag == "1") {
            if (isgoodplaytag) {
                findViewById<ImageView>(R.id.goodplay_tag)?.visibility = View.VISIBLE
                isgoodplaytag = false
            } else {
                isgoodplaytag = true
            }

        } else {
            findViewById<ImageView>(R.id.goodplay_tag)?.visibility = View.GONE
            isgoodplaytag = true
        }
    }

    /**
     *  检查更新 弹窗后
     *  1. 有动画先动画 ---> 海报
     *  2. 无动画直接海报
     */
    override fun checkUpdateResult(hasNewVersion: Boolean, registerShowInfo: RegisterShowInfo?) {
        // Every result reports the app as opened, so each later presenter.checkUpdate, such as the
        // one EVENT_LOGINED sends, reports again.
        uploadAppInfo(true)
        cuRegisterShowInfo = registerShowInfo
        // The update prompt is offered only until isCheckedUpdate is set, and EVENT_UPDATECLOSE
        // sets it when the prompt closes. Otherwise, version code 46 shows the full-screen guide
        // once, and its dismiss listener continues the chain. Other versions go straight to
        // checkPosterAfterUpdate.
        if (hasNewVersion && !isCheckedUpdate) {
            updataload()
        } else {
            isCheckedUpdate = true
            if (AppUtil.getVersionCode(this) == 46 && !LoginManager.mainguideShowed) {
                guideImgWindow.showAtLocation(main_rootview, Gravity.NO_GRAVITY, 0, 0)
                LoginManager.mainguideShowed = true
            } else {
                checkPosterAfterUpdate()
            }
        }
    }

    /**
     * Plays the start-up animation only when showType is "1", showDay is "1" or "2", and showUrl
     * exists. Every other case, including no stored info, marks the animation step done and moves
     * on to checkPosterShow.
     */
    private fun checkPosterAfterUpdate() {
        cuRegisterShowInfo?.let {
            if (it.showType == "1") {
                if (it.showDay == "1" || it.showDay == "2") {
                    it.showUrl?.let {
                        showAnimation(it)
                    } ?: run {
                        isCheckedAnimation = true
                        checkPosterShow()
                    }
                } else {
                    isCheckedAnimation = true
                    checkPosterShow()
                }
            } else {
                isCheckedAnimation = true
                checkPosterShow()
            }
        } ?: run {
            isCheckedAnimation = true
            checkPosterShow()
        }
    }

    /**
     * Makes one bottom-bar item with its normal and selected icons and fixed gray and green text
     * colors.
     */
    private fun newItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        val normalItemView = MyTabItemView(this)
        normalItemView.initialize(drawable, checkedDrawable, text)
        normalItemView.setTextDefaultColor(resources.getColor(R.color.gray_969696))
        normalItemView.setTextCheckedColor(resources.getColor(R.color.green_0AB188))
        return normalItemView
    }

    internal var curGuideImgInex: Int = 0
    /**
     * Full-screen guide image, with a larger version on tablets; a tap closes the guide window.
     */
    private val guideImgMainView: ImageView by lazy {
        ImageView(this).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_XY
            setImageResource(if (ScreenUtil.isPad(this@MainActivity)) R.mipmap.guide_main_1_big else R.mipmap.guide_main_1)
            onClick {
                guideImgWindow.dismiss()
            }
        }
    }
    /**
     * Closing the guide, whether by tap or otherwise, goes on to checkPosterAfterUpdate, so the
     * guide sits between the update step and the animation step.
     */
    internal val guideImgWindow: PopupWindow by lazy {
        PopupWindow(this).apply {
            contentView = guideImgMainView
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            isOutsideTouchable = false
            animationStyle = R.style.popwin_anim_style
            setBackgroundDrawable(resources.getDrawable(R.drawable.transparent_bg))
            isClippingEnabled = false;
            setOnDismissListener {
                checkPosterAfterUpdate()
            }
        }
    }

    /**
     * Handles app-wide events after the base class does. The queue branches must call disposeQueue
     * or checkLineUp so that polling matches the real queue state.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        LogUtil.i(TAG, "event:${event.eventType}")
        when (event.eventType) {
            EventType.EVENT_SHOWXRAD -> {
                val ad = XrAdUtil.loadAd("13")
                LogUtil.d(TAG, "XrAdEntity$ad")
                ad?.let {
                    // Only an ad with adverisshow "1" is kept. checkPosterShow still waits for the
                    // update and animation steps, and it shows the ad at once if those steps are
                    // already done.
                    if (it.adverisshow == "1") {
                        poster = it
                        checkPosterShow()
                    }
                }
            }
            // Runs the login-only work that onCreate skipped for guests: code patterns, cart
            // count, in-use computers, update check, service files and connection, queue state,
            // push registration and the IP address lookup.
            EventType.EVENT_LOGINED -> {
                if (checkToken()) {
                    isfirst = false 
                    presenter.listCodePattern()
                    presenter.findUserCartCount()
                    presenter.loadUsingComputer()
                    presenter.checkUpdate()
                    ConnectServiceManger.getBinder()?.let {
                        it.loadUserRelativeFile()
                        if (!it.checkConnect()) {
                            it.startLine()
                        }
                    }
                }
                presenter.checkLineUp()
                if (!LoginManager.getToken().isNullOrBlank()) {
                    gePhonetRegisterId()
                    if (!LoginManager.ipAddressUrl.isNullOrBlank()) {
                        presenter.getIpAddress(LoginManager.ipAddressUrl)
                    }
                }
                if (isReadyToCommunity) {
                    isReadyToCommunity = false
                    if (!LoginManager.getToken().isNullOrBlank()) {
                        Apis.getCommunityConfig()?.let {
                            it.androidUrl?.let {
                                startActivity<CommunityActivity>("action" to "url", "weburl" to it)
                            }
                        }
                    }
                }
            }
            // Logging out, a token the server rejects and a password reset are all handled the
            // same way. Push ids and login data are cleared, the connection and floats are
            // dropped, the closed state is reported, counts are reset, polling stops and the
            // cached community web view is removed.
            EventType.EVENT_LOGINOUT, EventType.EVENT_TOKENDISABLE, EventType.EVENT_RESETPASSWORDSUCCESS -> {
                clearPushRegid()
                LoginManager.loginOut()
                val binder = ConnectServiceManger.getBinder()
                binder?.let {
                    it.hideGlobalUsingFloatView()
                    it.hideGlobalFloatView()
                    if (it.checkConnect()) {
                        it.disConnect()
                    }
                }
                uploadAppInfo(false)
                Consts.userchartCount = 0
                LoginManager.setHaveConnect(0)
                EventManager.sendEvent(Event(EventType.EVENT_USERCARTCOUNT, 0))
                floatPermissionDialog?.dismiss()
                usingfloatbtn.visibility = View.GONE
                disposeQueue()
                CommunityWebViewHolder.removeCommunityWebview()
            }
            EventType.EVENT_LINEUPCANCEL -> {
                Consts.queueNumber = 0
                floatPermissionDialog?.dismiss()
                ConnectServiceManger.getBinder()?.hideGlobalFloatView()
                presenter.giveUpQueue()
                //排队成功!后放弃
            }
            EventType.EVENT_LINEUPDISABLED -> {
                floatPermissionDialog?.dismiss()
                ConnectServiceManger.getBinder()?.hideGlobalFloatView()
                Consts.queueNumber = 0
                disposeQueue()
            }
            EventType.EVENT_LINEUPSUCCESS -> {
                floatPermissionDialog?.dismiss()
                Consts.queueNumber = 0
                ConnectServiceManger.getBinder()?.hideGlobalFloatView()
                disposeQueue()
                // Without a queue id, no connection is requested, even though the queue UI has
                // already been cleared.
                val queueId = queueEntity?.queueId ?: return
                presenter.queueConnectionUse(queueId)
            }
            EventType.EVENT_GLOBLLINEUPCHANGEZONE -> {
                // The event data is the new zone id, which takes priority over the zone stored in
                // the queue config.
                reconnectByQueue(event.data as String)
            }
            EventType.EVENT_RELOADQUEUEINFO -> {
                presenter.checkLineUp()
            }
            EventType.EVENT_RECONNECTBYQUEUEINFO -> {
                floatPermissionDialog?.dismiss()
                ConnectServiceManger.getBinder()?.hideGlobalFloatView()
                reconnectByQueue()
            }
            EventType.EVENT_REQUESTUSERCARTCOUNT -> {
                if (!LoginManager.getToken().isNullOrBlank()) {
                    presenter.findUserCartCount()
                }
            }
            EventType.EVENT_NETSTATECHANGE -> {
                networkUtil?.let {
                    if (it.NETWORK_ENABLE) {
                        home_network.visibility = View.GONE
                    }
                }
            }
            EventType.EVENT_UPDAT -> {
                // A value of 0 leaves myUpdata unchanged.
                if (event.data == 0) {
                    return
                }
                myUpdata = true
            }
            EventType.EVENT_USINGREFRESH -> {
                presenter.loadUsingComputer()
            }
            EventType.EVENT_STARTTO -> {
                // Maps "1" to tab 0, "2" to tab 1, "3" to tab 3 and "4" to tab 4; the community
                // tab at index 2 is never chosen here.
                when (event.data) {
                    "1" -> navigationController.setSelect(0)
                    "2" -> navigationController.setSelect(1)
                    "3" -> navigationController.setSelect(3)
                    "4" -> navigationController.setSelect(4)
                }
            }
            EventType.EVENT_UPDATECLOSE -> {
                isCheckedUpdate = true
                checkPosterAfterUpdate()
            }
            EventType.EVENT_BACKHOMEDISCONNECT -> {
                ConnectServiceManger.getBinder()?.changeUsingFloatState(1)
            }
            EventType.EVENT_CONNECTSUCCESS -> {
                ConnectServiceManger.getBinder()?.changeUsingFloatState(0)
            }
            EventType.EVENT_TESTMODECHANGE -> {
                testfloatbtn.visibility = if (LoginManager.testMode) View.VISIBLE else View.GONE
            }
            EventType.EVENT_SOFTCLICK -> {
                navigationController.setSelect(0)
            }
            EventType.EVENT_LOGINCLOSED -> {
                LogUtil.i(TAG, "EVENT_LOGINCLOSED")
            }
            EventType.EVENT_SHOWLOGIN -> {
                filterShowLoginDialog()
            }
            EventType.EVENT_CANCELLINEUP -> {
                Consts.queueNumber = 0
                presenter.giveUpQueue()
            }
        }
    }


    /**
     * Rebuilds a connect request from the stored queue config, which is JSON text. A record with
     * isFree 1 copies usage and account fields; any other record copies time and ticket fields. A
     * key missing from the config becomes "". A non-blank zoneId argument wins over the config's
     * zone. The request goes to startFreeConnect when the raw config text contains "isUsePayTime",
     * and to startPayConnect otherwise.
     */
    private fun reconnectByQueue(zoneId: String? = null) {
        val paramMap = HashMap<String, String>()
        if (!zoneId.isNullOrBlank()) {
            paramMap["zoneId"] = zoneId
        }
        paramMap["noAllowUserCpt"] = "0"
        queueEntity?.let {
            if (it.isFree != null && it.isFree == 1) {
                it.config?.let {
                    val configJson = JSONObject.parseObject(it)
                    paramMap["useLimit"] = configJson.getString("useLimit") ?: ""
                    paramMap["isUsePayTime"] = configJson.getString("isUsePayTime") ?: ""
                    paramMap["goodsCode"] = configJson.getString("goodsCode") ?: ""
                    paramMap["hwDetailGameId"] = configJson.getString("hwDetailGameId") ?: ""
                    paramMap["hwDetailUserName"] = configJson.getString("hwDetailUserName") ?: ""
                    paramMap["hwDetailPassword"] = configJson.getString("hwDetailPassword") ?: ""
                    if (zoneId.isNullOrBlank()) {
                        paramMap["zoneId"] = configJson.getString("zoneId")
                    }
                }
            } else {
                it.config?.let {
                    val configJson = JSONObject.parseObject(it)
                    paramMap["timeType"] = configJson.getString("timeType") ?: ""
                    paramMap["timeValue"] = configJson.getString("timeValue") ?: ""
                    paramMap["ticketnumber"] = configJson.getString("ticketnumber") ?: ""
                    if (zoneId.isNullOrBlank()) {
                        paramMap["zoneId"] = configJson.getString("zoneId")
                    }
                }
            }
        }
        paramMap["isQueue"] = "1"
        if (queueEntity?.config != null && queueEntity?.config!!.contains("isUsePayTime")) {
            presenter.startFreeConnect(paramMap)
        } else {
            presenter.startPayConnect(paramMap)
        }
    }

    /**
     * Clears all four push registration ids, so the next gePhonetRegisterId after login saves
     * fresh ones.
     */
    private fun clearPushRegid() {
        LoginManager.xiaomipushregid = ""
        LoginManager.oppopushregid = ""
        LoginManager.vivopushregid = ""
        LoginManager.huaweipushregid = ""
    }

    /**
     * With machines in use, the global in-use float replaces the in-screen button. On API 23 and
     * above this happens only with overlay permission; without it, the count event is sent a
     * second time. With no machines, both the button and the float are hidden.
     */
    override fun showUsingComputerList(count: Int) {
        EventManager.sendEvent(Event(EventType.EVENT_COMPUTERCOUNT, count))
        if (count > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    ConnectServiceManger.getBinder()?.showGlobalUsingFloatView()
                    usingfloatbtn.visibility = View.GONE
                } else {
                    EventManager.sendEvent(Event(EventType.EVENT_COMPUTERCOUNT, count))
                }
            } else {
                ConnectServiceManger.getBinder()?.showGlobalUsingFloatView()
                usingfloatbtn.visibility = View.GONE
            }
        } else {
            usingfloatbtn.visibility = View.GONE
            ConnectServiceManger.getBinder()?.hideGlobalUsingFloatView()
        }
    }

    /**
     * Sends version name, device id (or ""), the open flag as "1" or "0", the network type and the
     * emulator flag. A network type of "unknown" is sent as "4G".
     */
    private fun uploadAppInfo(isOpen: Boolean) {
        if (AppUtil.isEmulator(this)) {
            LogUtil.i(TAG, "模拟器")
            isEmulator = "1"
        } else {
            LogUtil.i(TAG, "非模拟器")
        }
        presenter.uploadAppInfoSer(AppUtil.getVersionName(this), AppUtil.getDeviceIdForGeneral(this) ?: "", if (isOpen) "1" else "0", AppUtil.getNetWorkType(this).run {
            if (this == "unknown") "4G" else this
        }, isEmulator)
    }

    /**
     * Each step of the start-up chain calls this, and the poster shows only once all its gates
     * pass, at most once per activity. It waits while the order success dialog is on screen. With
     * no poster loaded, isPosterShowed stays false, so a poster that arrives later is shown from
     * EVENT_SHOWXRAD.
     */
    internal fun checkPosterShow() {
        if (isCheckedUpdate && isCheckedAnimation && !isPosterShowed) {
            if (orderSuccessdialog?.isShowing == true) {
                return
            }
            poster?.let {
                showPosterDialog(this, it) {
                    XrEvent.addEvent("poster")
                    handlerAdClick(it.advertype, it)
                }
                isPosterShowed = true
            }
        }
    }
}
