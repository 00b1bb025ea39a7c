/*
 * Tests WebActivity under Robolectric by building it with an "action"/"weburl" intent and then
 * calling its bridge methods directly, passing JSON strings and PageCallback collectors the way
 * the page would. Server traffic goes through BackendRule: its server logs each call by endpoint
 * and can be given a canned reply per endpoint, and the asserts read that log. Most bridge calls
 * only take effect on posted main-looper work, so the tests idle (idle, idleFor, idleUntil) before
 * checking answers, fragments or started screens. LoginManager holds shared state, so setUp signs
 * in and resets it before every test, and tests that need other flags set them before page().
 */
package net.dalmefen.web

import android.Manifest
import android.content.Intent
import android.media.MediaFormat
import android.os.Environment
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.my.set.SetActivity
import net.dalmefen.activity.web.RobustWebView
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.activity.web.ExternalLinkActivity
import net.dalmefen.activity.web.FreeTaskEntity
import net.dalmefen.ad.hpcad.HpcAdActivity
import net.dalmefen.ad.hpcad.HpcLandAdActivity
import net.dalmefen.activity.webrtcconnect.WebRtcConnectActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.fragment.lineup.LineUpDialogFragment
import net.dalmefen.fragment.paydialog.PaySheet
import net.dalmefen.fragment.story.ImageDownloadDialogFragment
import net.dalmefen.fragment.zonedialog.ZoneDialogFragment
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.VideoCompressUtil
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/**
 * The app's web page (WebActivity): it loads the page it is given, and the page drives the app
 * through the JavaScript bridge, called here the way the page calls it.
 */
@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    /**
     * Each test gets its own backend. backend.server.calls(endpoint) shows what the activity sent,
     * and answer(endpoint, json) replaces the reply to the next calls.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        // The bridge test expects the token "token-web" to come from this sign-in.
        signedIn()
        // LoginManager keeps these values between tests, so each test starts from 0 instead of
        // inheriting them. The real-name check answering "2" depends on this value being 0.
        LoginManager.needCheckVerified = 0
        // The new-user test sets this to 1 itself, and only then does the guide screen come before
        // the stream.
        LoginManager.showGuide4NewUser = 0
    }

    /**
     * setup() drives the activity through create, start and resume, so the page is already loading
     * when the controller returns. The default address has no query, so the top bar stays visible.
     */
    private fun page(url: String = "https://www.homepage.example/page"): ActivityController<WebActivity> =
        Robolectric.buildActivity(WebActivity::class.java, Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java)
            .putExtra("action", "url").putExtra("weburl", url)).setup()

    /**
     * Takes the first child of the container as the web view; the cast throws if anything else
     * sits at index 0.
     */
    private fun WebActivity.web() = findViewById<FrameLayout>(R.id.webviewcontainer).getChildAt(0) as RobustWebView

    /**
     * nextStartedActivity removes the intent it returns, so each call yields the next started
     * screen or null. A null result is how tests check that nothing was opened.
     */
    private fun WebActivity.started(): Intent? = shadowOf(this).nextStartedActivity

    @Test
    fun `a page loads in the web view, its top bar hidden when the address asks`() {
        // The query navigation=0 is what hides the top bar; the same page without it shows the
        // bar.
        val screen = page("https://www.homepage.example/page?navigation=0").get()
        // RobustWebView exposes the platform WebView through view, and that WebView's shadow
        // records the address the activity loaded.
        assertEquals("https://www.homepage.example/page?navigation=0", shadowOf(screen.web().view as android.webkit.WebView).lastLoadedUrl)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.web_topbar).visibility)

        val shown = page().get()
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.web_topbar).visibility)
    }

    @Test
    fun `without a page to show the screen closes`() {
        // Built with no intent extras, the activity has no page to load and finishes in its first
        // lifecycle pass.
        val screen = Robolectric.buildActivity(WebActivity::class.java).setup().get()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `the page reads the session and the device through the bridge`() {
        val screen = page().get()
        assertEquals("token-web", screen.getToken(""))
        assertEquals("release", screen.androidBuildType(""))
        assertEquals(LoginManager.appverioncode.toString(), screen.getVsesionCode(""))
        // getDeviceInfo answers through the callback rather than by return value, and it answers
        // exactly once.
        val device = PageCallback()
        screen.getDeviceInfo("", device)
        assertEquals("android", com.alibaba.fastjson.JSON.parseObject(device.answers.single()).getString("model"))
        assertEquals("{}", screen.androidGetDiskDetail(""))
    }

    @Test
    fun `the login callback answers at once when signed in, else once the user has logged in`() {
        val screen = page().get()
        val signed = PageCallback()
        // An answer is posted, not given inline, so the callback stays empty until the looper
        // runs.
        screen.logincallback("", signed)
        idle()
        assertEquals(listOf<String?>("token-web"), signed.answers)

        // With the token cleared, the callback is kept rather than answered.
        LoginManager.setToken("")
        val waiting = PageCallback()
        screen.logincallback("", waiting)
        idle()
        assertTrue(waiting.answers.isEmpty())
        // The held callback answers with the token as it stands when the event arrives
        // ("token-new"), not the token from the moment it was called. This shows the token is read
        // at answer time.
        LoginManager.setToken("token-new")
        EventManager.sendEvent(Event(5))
        idle()
        assertEquals(listOf<String?>("token-new"), waiting.answers)
    }

    @Test
    fun `a payment from the page opens the pay sheet, and its result answers the page`() {
        val screen = page().get()
        val paid = PageCallback()
        // paycallback takes the amount as "money", while pay below takes "total_fee" and
        // "configs". Both paths answer through the same event mechanism.
        screen.paycallback("{\"money\":\"12\"}", paid)
        idle()
        assertTrue(screen.supportFragmentManager.fragments.any { it is PaySheet })
        // An event of type 10 completes the held payment, and the page hears "true" once.
        EventManager.sendEvent(Event(10))
        idle()
        assertEquals(listOf<String?>("true"), paid.answers)

        val failed = PageCallback()
        screen.pay("{\"total_fee\":\"5\",\"configs\":\"{}\"}", failed)
        idle()
        // An event of type 41 answers the second payment with "false". Each callback gets just one
        // answer.
        EventManager.sendEvent(Event(41))
        idle()
        assertEquals(listOf<String?>("false"), failed.answers)
    }

    @Test
    fun `a shared detail page fetches the share pictures and shows the share sheet with its detail card`() {
        val screen = page().get()
        val shared = PageCallback()
        // goodsPrice and shareTitle fill the detail card checked below, while shareImage and
        // shareLink go to the share itself.
        screen.setWebDetailShare("{\"shareLink\":\"https://share.example/g/1\",\"shareTitle\":\"星际远征\",\"shareImage\":\"https://files.example/img/1.png\",\"goodsPrice\":\"￥30\"}", shared)
        val sheet = idleFor("the share sheet") { screen.supportFragmentManager.fragments.firstOrNull { it is ShareDialogFragment } as ShareDialogFragment? }
        // Exactly one getSharePicUrl.json request is made before the sheet shows, so a retry or a
        // second fetch would fail here.
        assertEquals("getSharePicUrl.json", backend.server.calls("getSharePicUrl.json").single().endpoint.substringAfterLast('/'))
        // The fragment is added before its view is created, so lookups into the view must wait
        // until it exists.
        idleUntil("the sheet's view") { sheet.view != null }
        val view = sheet.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.share_gamedetail_rl).visibility)
        assertEquals("星际远征", view.findViewById<TextView>(R.id.share_gamedetail_title).text.toString())
        assertEquals("￥30", view.findViewById<TextView>(R.id.share_gamedetail_intergral).text.toString())
        // Closing the sheet without sharing tells the page the share failed.
        sheet.dismiss()
        idle()
        assertEquals(listOf<String?>("false"), shared.answers)
    }

    @Test
    fun `the rules link shows the server's rules`() {
        val screen = page().get()
        // The argument is empty, and the rules come from the server rather than the page.
        screen.showRule("")
        val rules = idleFor("the rules dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rules)
        }
        // The count of 3 is the size of the backend's canned rules reply.
        assertEquals(3, rules.adapter?.itemCount)
    }

    @Test
    fun `the page opens app screens by class name and web pages, and hears back when it returns`() {
        val controller = page()
        val screen = controller.get()
        // The class name is relative to the app package, so "activity.my.set.SetActivity" resolves
        // to net.dalmefen.activity.my.set.SetActivity.
        screen.startAndroidPage("activity.my.set.SetActivity")
        assertEquals(SetActivity::class.java.name, screen.started()?.component?.className)

        val opened = PageCallback()
        screen.openUrl("{\"url\":\"https://www.homepage.example/other\"}", opened)
        val next = screen.started()!!
        assertEquals(WebActivity::class.java.name, next.component?.className)
        assertEquals("https://www.homepage.example/other", next.getStringExtra("weburl"))
        // Opening the page does not answer the callback; the answer is held until this screen
        // comes back.
        assertTrue(opened.answers.isEmpty())
        // This lifecycle walk stands in for returning from the opened page. The held callback
        // answers "true" on the way back to resumed.
        controller.pause().stop().restart().start().resume()
        assertEquals(listOf<String?>("true"), opened.answers)

        // A call that names no address is answered at once.
        val none = PageCallback()
        screen.openUrl("{}", none)
        assertEquals(listOf<String?>("true"), none.answers)
    }

    @Test
    fun `the real-name check answers 2 when no check is needed, and a cleared call answers false`() {
        val screen = page().get()
        val checked = PageCallback()
        screen.realNameAuth("shop", checked)
        idle()
        // The answer is "2" because setUp cleared needCheckVerified.
        assertEquals(listOf<String?>("2"), checked.answers)

        val pending = PageCallback()
        // selectAddress leaves its callback pending.
        screen.selectAddress("", pending)
        // clearHandler answers the pending callback with "false" right away, with no idle in
        // between.
        screen.clearHandler("")
        assertEquals(listOf<String?>("false"), pending.answers)
    }

    @Test
    fun `a paid connection from the page starts the stream with the server's answer`() {
        // Set before page() so the screen reads it from the start, as in every connection test
        // here.
        LoginManager.androidrequestLocationOnConnecting = 0
        val screen = page().get()
        // timeValue goes to the server unchanged, as the check on the payConnectionUse.json params
        // shows.
        screen.payConnectionUse("{\"timeType\":\"1\",\"timeValue\":\"60\",\"ticketnumber\":\"\"}")
        val stream = idleFor("the stream screen") { screen.started() }
        assertEquals(WebRtcConnectActivity::class.java.name, stream.component?.className)
        // "2001" comes from the backend's canned connection reply and is passed on to the stream
        // screen.
        assertEquals("2001", stream.getStringExtra("userCptId"))
        assertEquals("60", backend.server.calls("payConnectionUse.json").single().params["timeValue"])
    }

    @Test
    fun `the page's pictures open in the viewer, and back closes it`() {
        val controller = page()
        val screen = controller.get()
        // The page sends a post's pictures as its posts carry them: the pictures and their thumbnails.
        val urls = "[\"https://files.example/a.png\",\"https://files.example/b.png\",\"https://files.example/c.png\"]"
        // index selects the starting page. With three addresses the pager has 3 pages and opens on
        // the second one (item 1).
        screen.showBigImage("{\"index\":1,\"imgurls\":$urls,\"imgsThumbnail\":$urls}")
        idle()
        val viewer = screen.findViewById<View>(R.id.webimage_page)
        assertEquals(View.VISIBLE, viewer.visibility)
        val pager = screen.findViewById<ViewPager>(R.id.webstory_vp)
        assertEquals(3, pager.adapter?.count)
        assertEquals(1, pager.currentItem)

        // While the viewer is open, back is consumed. It hides the viewer and empties the adapter
        // instead of leaving the screen.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(View.GONE, viewer.visibility)
        assertEquals(0, pager.adapter?.count)
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun `saving a picture from the viewer saves the one shown, not the one beside it`() {
        // Privacy consent and both storage permissions are set up front so the save runs through
        // without stopping. The file chooser test sets up the same two.
        LoginManager.agreePrivacyInfo = 1
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The camera folder the app saves into, as a phone has it.
        val camera = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }
        val screen = page().get()
        val urls = "[\"https://files.example/a.png\",\"https://files.example/b.png\",\"https://files.example/c.png\"]"
        screen.showBigImage("{\"index\":0,\"imgurls\":$urls,\"imgsThumbnail\":$urls}")
        idle()
        // Laid out, the pager builds the page shown and the one beside it.
        val pager = screen.findViewById<ViewPager>(R.id.webstory_vp)
        // ViewPager keeps one page on either side by default. At index 0 that means pages 0 and 1
        // are built, giving a childCount of 2.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1920)
        assertEquals(2, pager.childCount)

        // After layout the last page built is b.png, so a save that took the most recently built
        // page instead of currentItem would write b.png.
        screen.findViewById<View>(R.id.webstoryimage_more).performClick()
        val sheet = idleFor("the save sheet") { screen.supportFragmentManager.fragments.firstOrNull { it is ImageDownloadDialogFragment }?.view }
        sheet.findViewById<View>(R.id.save_imagerl).performClick()
        // Exactly one file must appear in the camera folder, and its name must end with the shown
        // picture's name, a.png.
        val saved = idleFor("the saved picture") { camera.listFiles()?.singleOrNull() }
        assertTrue(saved.name, saved.name.endsWith("a.png"))
    }

    @Test
    fun `the save sheet of the picture viewer closes when the screen is made again`() {
        val controller = page()
        val screen = controller.get()
        val urls = "[\"https://files.example/a.png\",\"https://files.example/b.png\"]"
        screen.showBigImage("{\"index\":0,\"imgurls\":$urls,\"imgsThumbnail\":$urls}")
        idle()
        screen.findViewById<View>(R.id.webstoryimage_more).performClick()
        idleFor("the save sheet") { screen.supportFragmentManager.fragments.firstOrNull { it is ImageDownloadDialogFragment }?.view }
        // A rotation makes the screen and its sheet again.
        controller.recreate()
        idle()
        // The recreated activity has a new fragment manager, and the sheet must not be restored
        // into it.
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is ImageDownloadDialogFragment })
    }

    @Test
    fun `the award voice is silenced by true and heard again after false`() {
        val screen = page().get()
        // The voice must be prepared before play, so that playback is recorded on the activity's
        // sound pool.
        screen.prepareAwardVoice("")
        // Mute is given as a Boolean here and as the string "false" below; both forms are
        // accepted.
        screen.awardVoiceIsMute(true)
        screen.playAwardVoice("")
        screen.awardVoiceIsMute("false")
        screen.playAwardVoice("")
        // soundPool is private, so it is read by reflection to reach the shadow's playback log.
        val pool = WebActivity::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(screen)
        val played = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowSoundPool>(pool)
            .getResourcePlaybacks(R.raw.startreward1)
        // One playback per play call, in order: volume 0 while muted, then 1 after unmuting.
        assertEquals(listOf(0f, 1f), played.map { it.leftVolume })
    }

    @Test
    fun `a page that is not allowed back keeps the screen open`() {
        val screen = page().get()
        // After forbidBack, back is consumed without finishing and without opening another screen.
        screen.forbidBack("")
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(!screen.isFinishing)
        assertNull(screen.started())
    }

    @Test
    fun `an own-ad task opens the ad the way it stands, and the page hears once it has been watched`() {
        val screen = page().get()
        val watched = PageCallback()
        // ourAdverIsVertical "1" opens HpcAdActivity, and "2" below opens HpcLandAdActivity. The
        // task fields travel as a serialized FreeTaskEntity under "entity".
        screen.startHpcADTask("{\"dailytaskid\":\"11\",\"type\":\"2\",\"ourAdverIsVertical\":\"1\",\"ouradvertitle\":\"星际远征\"}", watched)
        val ad = screen.started()!!
        assertEquals(HpcAdActivity::class.java.name, ad.component?.className)
        assertEquals("11", (ad.getSerializableExtra("entity") as FreeTaskEntity).dailytaskid)
        // Left before its end, the page hears nothing.
        shadowOf(screen).receiveResult(ad, android.app.Activity.RESULT_CANCELED, null)
        idle()
        assertTrue(watched.answers.isEmpty())

        // The same callback is reused. It still holds one answer at the end, which shows that the
        // cancelled ad never answered.
        screen.startHpcADTask("{\"dailytaskid\":\"12\",\"ourAdverIsVertical\":\"2\"}", watched)
        val land = screen.started()!!
        assertEquals(HpcLandAdActivity::class.java.name, land.component?.className)
        // Only RESULT_OK counts as watched and answers "true".
        shadowOf(screen).receiveResult(land, android.app.Activity.RESULT_OK, null)
        idle()
        assertEquals(listOf<String?>("true"), watched.answers)

        // Signed out, the page is answered at once and asked to log in first.
        LoginManager.setToken("")
        val out = PageCallback()
        screen.startHpcADTask("{\"ourAdverIsVertical\":\"1\"}", out)
        idle()
        // Signed out, the callback answers "true" even though no ad is shown, and the login screen
        // opens instead.
        assertEquals(listOf<String?>("true"), out.answers)
        assertEquals(net.dalmefen.activity.login.LoginActivity::class.java.name, screen.started()?.component?.className)
    }

    @Test
    fun `a file picked with no file in its answer still answers the page's chooser`() {
        LoginManager.agreePrivacyInfo = 1
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = page().get()
        val answers = mutableListOf<Array<android.net.Uri>?>()
        // The web view and chooser params are null, so the chooser is built without them.
        screen.onShowFileChooser(null, com.tencent.smtt.sdk.ValueCallback<Array<android.net.Uri>> { answers.add(it) }, null)
        idle()
        val chooser = screen.started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // RESULT_OK with an empty Intent carries no file. The callback must still be called
        // exactly once, with null, so the page's chooser is released.
        shadowOf(screen).receiveResult(chooser, android.app.Activity.RESULT_OK, Intent())
        idle()
        assertEquals(1, answers.size)
        assertNull(answers.single())
    }

    @Test
    fun `a page that reports its own error shows the retry cover, and a tap asks the page to reload`() {
        val screen = page().get()
        val web = screen.web()
        // Finds the retry cover by its text among the web view's direct children; it returns null
        // once the cover is removed.
        fun cover() = (0 until web.childCount).map { web.getChildAt(it) }.filterIsInstance<TextView>()
            .firstOrNull { it.text.toString() == "页面加载失败，点击重试" }
        screen.webViewH5error("")
        // Tapping the cover runs JavaScript that calls the page's funReload and removes the cover.
        cover()!!.performClick()
        assertTrue(shadowOf(web.view as android.webkit.WebView).lastEvaluatedJavascript.contains("funReload"))
        assertNull(cover())
    }

    @Test
    fun `an outside address opens in the outside-link screen, a community address in a web page`() {
        val screen = page().get()
        // An outside host opens in ExternalLinkActivity, while the community-site host below stays
        // in a WebActivity, with the address passed as "weburl" both times.
        screen.openExternalUrl("{\"url\":\"https://news.outside.example/a/1\"}")
        val outside = screen.started()!!
        assertEquals(ExternalLinkActivity::class.java.name, outside.component?.className)
        assertEquals("https://news.outside.example/a/1", outside.getStringExtra("weburl"))

        screen.openExternalUrl("{\"url\":\"https://sq.community-site.example/post/5\"}")
        val community = screen.started()!!
        assertEquals(WebActivity::class.java.name, community.component?.className)
        assertEquals("https://sq.community-site.example/post/5", community.getStringExtra("weburl"))
    }

    @Test
    fun `a share from the page goes to WeChat, and WeChat's answer tells the page it was shared`() {
        LoginManager.agreePrivacyInfo = 1
        // Registering the package with a signature lets the share code find the app installed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(android.content.pm.PackageInfo().apply {
                packageName = "com.tencent.mm"
                signatures = arrayOf(android.content.pm.Signature("00"))
            })
        val screen = page().get()
        val shared = PageCallback()
        screen.sharecallback("{\"shareUrl\":\"https://share.example/page/3\",\"title\":\"一起玩\",\"content\":\"云电脑\"}", shared)
        val sheet = idleFor("the share sheet") { screen.supportFragmentManager.fragments.firstOrNull { it is ShareDialogFragment } as ShareDialogFragment? }
        idleUntil("the sheet's view") { sheet.view != null }
        // Choosing a channel closes the sheet but does not answer yet; the answer waits for the
        // app's reply.
        sheet.requireView().findViewById<View>(R.id.share_weixin).performClick()
        idle()
        assertTrue(!sheet.isAdded)
        assertTrue(shared.answers.isEmpty())

        // The reply arrives in a separately built WXEntryActivity, and errCode 0 reaches this
        // page's callback as "true".
        val entry = Robolectric.buildActivity(net.dalmefen.wxapi.WXEntryActivity::class.java).setup().get()
        entry.onResp(com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp().apply { errCode = 0 })
        idle()
        assertEquals(listOf<String?>("true"), shared.answers)
    }

    @Test
    fun `a share cancelled in WeChat or failed in QQ tells the page it was not shared`() {
        LoginManager.agreePrivacyInfo = 1
        for (app in listOf("com.tencent.mm", "com.tencent.mobileqq")) {
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(android.content.pm.PackageInfo().apply {
                packageName = app
                signatures = arrayOf(android.content.pm.Signature("00"))
            })
        }
        val screen = page().get()
        // Each call opens a new sheet. Waiting for a sheet with a view skips any earlier sheet
        // still being removed.
        fun share(channel: Int): PageCallback {
            val answer = PageCallback()
            screen.sharecallback("{\"shareUrl\":\"https://share.example/page/3\",\"title\":\"一起玩\",\"content\":\"云电脑\"}", answer)
            val sheet = idleFor("the share sheet") { screen.supportFragmentManager.fragments.firstOrNull { it is ShareDialogFragment && it.view != null } }
            sheet.requireView().findViewById<View>(channel).performClick()
            idle()
            return answer
        }
        val cancelled = share(R.id.share_weixin)
        // A user-cancel errCode answers "false", the same as a failure.
        Robolectric.buildActivity(net.dalmefen.wxapi.WXEntryActivity::class.java).setup().get()
            .onResp(com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp().apply { errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL })
        idle()
        assertEquals(listOf<String?>("false"), cancelled.answers)

        // QQ (the stand-in's, never installed for real) fails the share.
        val failed = share(R.id.share_qq)
        // The failure is reported later rather than on the click, so the test waits for the answer
        // itself.
        idleUntil("the page's answer") { failed.answers.isNotEmpty() }
        assertEquals(listOf<String?>("false"), failed.answers)
    }

    @Test
    fun `a free connection the server refuses says why, and one without balance offers to top up`() {
        LoginManager.androidrequestLocationOnConnecting = 0
        val screen = page().get()
        // For status "2" the server's message is shown as a toast and nothing is started.
        backend.server.answer("freeConnectionUse.json", "{\"status\":\"2\",\"message\":\"当前时段暂停免费使用\",\"result\":\"\"}")
        screen.freeConnectionUse("{\"isUsePayTime\":\"0\",\"useLimit\":\"\"}")
        idleUntil("the refusal") { lastToast() == "当前时段暂停免费使用" }
        assertNull(screen.started())

        // Status "5" opens a dialog whose confirm button reads "立即充值" instead of a toast.
        backend.server.answer("freeConnectionUse.json", "{\"status\":\"5\",\"message\":\"余额不足\",\"result\":{\"balance\":\"0.00\"}}")
        screen.freeConnectionUse("{\"isUsePayTime\":\"0\",\"useLimit\":\"\"}")
        val dialog = idleFor("the balance dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.sure)?.text == "立即充值" } }
        // Confirming that dialog opens FillMoneyActivity.
        dialog.findViewById<View>(R.id.sure).performClick()
        idle()
        assertEquals(net.dalmefen.activity.my.fillmoney.FillMoneyActivity::class.java.name, screen.started()?.component?.className)
    }

    @Test
    fun `a free connection queued from the page retries in the zone chosen on the queue sheet`() {
        LoginManager.androidrequestLocationOnConnecting = 0
        // Without the service's zone speeds, the zone picker offers its own zones once its wait is over.
        ConnectServiceManger.binder = null
        // The stub file is read from the directory in the backend.dir property, or from
        // stubs/backend if it is not set.
        val queued = com.alibaba.fastjson.JSON.parseObject(File(System.getProperty("backend.dir") ?: "stubs/backend", "data/freeConnectionUse@isQueue=1.json").readText())
        // The queue of a free device: its config holds isUsePayTime.
        queued.getJSONObject("result")["config"] = "{\"isUsePayTime\":\"0\",\"useLimit\":\"\"}"
        backend.server.answer("freeConnectionUse.json", queued.toJSONString())
        val screen = page().get()
        screen.freeConnectionUse("{\"isUsePayTime\":\"0\",\"useLimit\":\"\"}")
        fun shown(type: Class<*>) = screen.supportFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.view
        // The change-zone button on the queue sheet opens the zone picker.
        idleFor("the queue sheet") { shown(LineUpDialogFragment::class.java) }.findViewById<View>(R.id.lineup_transzone_btn).performClick()
        val zones = idleFor("the zones") { shown(ZoneDialogFragment::class.java) }
        // No zone is measured within the wait: each is offered with the 999 ms mark, the first chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        // The list must be measured and laid out before its rows exist to be chosen.
        zones.findViewById<View>(R.id.zone_RecyclerList).run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        zones.findViewById<View>(R.id.zone_cofrim_bt).performClick()
        idle()
        // 999 ms is over the delay limit, so the bad-network prompt asks first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).performClick()
        // The retry is a second freeConnectionUse.json call, made only after the prompt is
        // confirmed.
        idleUntil("the retry") { backend.server.calls("freeConnectionUse.json").size == 2 }
        val retry = backend.server.calls("freeConnectionUse.json").last().params
        // The retry is marked isQueue "1" and carries the id of the first zone in curZoneList.
        assertEquals("1", retry["isQueue"])
        assertEquals(ZoneDialogFragment.curZoneList.first().zoneid, retry["zoneId"])
    }

    @Test
    fun `a new user's first connection shows the guide first, and connects once it is closed`() {
        LoginManager.androidrequestLocationOnConnecting = 0
        // showGuide4NewUser 1 together with haveConnect 0 makes the guide screen come first.
        LoginManager.showGuide4NewUser = 1
        LoginManager.haveConnect = 0
        val screen = page().get()
        screen.payConnectionUse("{\"timeType\":\"1\",\"timeValue\":\"60\",\"ticketnumber\":\"\"}")
        val guide = idleFor("the guide") { screen.started() }
        assertEquals(net.dalmefen.activity.usercourse.UserCourseActivity::class.java.name, guide.component?.className)
        // No connection request is sent while the guide is open.
        assertTrue(backend.server.calls("payConnectionUse.json").isEmpty())

        // Closing the guide with RESULT_OK carries on to the stream and sets haveConnect to 1, so
        // the guide is not shown again.
        shadowOf(screen).receiveResult(guide, android.app.Activity.RESULT_OK, null)
        val stream = idleFor("the stream screen") { screen.started() }
        assertEquals(WebRtcConnectActivity::class.java.name, stream.component?.className)
        assertEquals(1, LoginManager.haveConnect)
    }

    @Test
    fun `a large video's target bitrate is its video track's, with or without an audio track`() {
        // ShadowMediaExtractor serves registered tracks for the path, so no file has to exist. The
        // audio track, when added, comes first, ahead of the video track.
        fun clip(name: String, videoBitrate: Int?, withAudio: Boolean): String {
            val path = File(RuntimeEnvironment.getApplication().cacheDir, name).absolutePath
            val source = DataSource.toDataSource(path)
            if (withAudio) ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)
                .apply { setInteger(MediaFormat.KEY_BIT_RATE, 128_000) }, ByteArray(0))
            ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 1280, 720)
                .apply { videoBitrate?.let { setInteger(MediaFormat.KEY_BIT_RATE, it) } }, ByteArray(0))
            return path
        }
        // With an audio track of 128000 first, the answer is still the video track's 4000000, so
        // the method cannot simply take the first track.
        assertEquals(4_000_000, VideoCompressUtil.getBitRate(clip("talk.mp4", 4_000_000, true)))
        assertEquals(4_000_000, VideoCompressUtil.getBitRate(clip("silent.mp4", 4_000_000, false)))
        // A track that records no bitrate leaves it to the compressor.
        assertNull(VideoCompressUtil.getBitRate(clip("plain.mp4", null, true)))
    }

    @Test
    fun `a task that is no ad opens its app page, or hands its tab to the main screen and closes`() {
        val screen = page().get()
        // With buttonwayandroid "1", buttonurlandroid is a class name under the app package that
        // gets opened, and the screen stays open.
        screen.startTask("{\"isbuttonskip\":\"1\",\"buttonwayandroid\":\"1\",\"buttonurlandroid\":\"activity.my.set.SetActivity\"}", PageCallback())
        assertEquals(SetActivity::class.java.name, screen.started()?.component?.className)
        assertTrue(!screen.isFinishing)

        val tabs = mutableListOf<Any?>()
        // Collects the data of each type-60 event the task sends to the main screen.
        val listener = object : net.dalmefen.utils.SubscriberListener {
            override fun onEvent(event: Event) {
                if (event.eventType == 60) tabs += event.data
            }
        }
        EventManager.register(listener)
        // With buttonwayandroid "2", buttonurlandroid "3" is sent as the event's data and the
        // screen finishes.
        screen.startTask("{\"isbuttonskip\":\"1\",\"buttonwayandroid\":\"2\",\"buttonurlandroid\":\"3\"}", PageCallback())
        idle()
        // EventManager is global, so the listener is removed before the asserts to keep it from
        // outliving this test.
        EventManager.unRegister(listener)
        assertEquals(listOf<Any?>("3"), tabs)
        assertTrue(screen.isFinishing)
    }
}
