/*
 * Tests MyFragment hosted in a plain FragmentActivity. setUp leaves a newer menu version on the
 * server than the one kept, so the tab fetches its menu grids. The tests wait for the grids or the
 * header to fill from the fake server, tap entries, and check the intents the host starts. Other
 * tests follow flows that leave the tab, such as sign-out in SetActivity, the QR scanner fed a
 * built camera frame, a balance broadcast, and the cloud manager, and then check the tab's views
 * or LoginManager's fields.
 */
package net.dalmefen.profile

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.hardware.Camera
import android.view.SurfaceView
import android.view.ViewGroup
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.cloudmanager.CloudManagerActivity
import net.dalmefen.activity.my.MineActivity
import net.dalmefen.activity.my.capture.CaptureConfirmActivity
import net.dalmefen.activity.my.personalcenter.PersonalCenterActivity
import net.dalmefen.activity.my.card.CardActivity
import net.dalmefen.activity.my.ranking.RankingActivity
import net.dalmefen.activity.my.set.SetActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.my.MyFragment
import net.dalmefen.fragment.my.mineinfo.MineInfoFragment
import net.dalmefen.google.zxing.activity.CaptureActivity
import net.dalmefen.google.zxing.encoding.EncodingHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/** The "My" tab: the server's menu grids open the screens they name, ranking and QR scan. */
@RunWith(RobolectricTestRunner::class)
class MyTabTest {
    /**
     * backend.server records each request with its params and can be given answers per endpoint
     * before a screen asks.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        signedIn()
        // A newer menu version on the server than the one kept: the tab fetches the menus.
        LoginManager.mineIconVersion = "1"
        LoginManager.mineIconWeight = "2"
    }

    private fun open(): Pair<FragmentActivity, MyFragment> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set on the activity before setup() runs onCreate, so the fragment's views
        // are inflated with AppTheme.
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        val tab = MyFragment.newInstance()
        // commitNow adds the fragment synchronously, so its view exists when open returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        idle()
        return host to tab
    }

    /**
     * Reads one TextView from each laid-out row. It throws if a row lacks that id.
     */
    private fun names(list: RecyclerView, name: Int) = rows(list).map { it.findViewById<TextView>(name).text.toString() }

    @Test
    fun theServersMenusFillTheGridsAndOpenTheScreensTheyName() {
        val (host, tab) = open()
        val common = tab.requireView().findViewById<RecyclerView>(R.id.myfragemnt_common)
        val bottom = tab.requireView().findViewById<RecyclerView>(R.id.myfragment_downfun_rl)
        // The common grid shows 5 menus and the bottom grid 7, all from the server's menu answer.
        idleUntil("the menus") { common.adapter?.itemCount == 5 && bottom.adapter?.itemCount == 7 }
        assertEquals(listOf("我的卡券", "邀请好友", "积分记录", "消费记录", "充值"), names(common, R.id.item_mymenu_name))
        assertEquals(listOf("设置", "意见反馈", "加入QQ群", "青少年模式", "账号助手", "隐私设置", "邮箱管理"), names(bottom, R.id.item_mybottom_name))

        // Each grid row opens its own target: the first common item opens CardActivity, the first
        // bottom item opens SetActivity, and the second bottom item opens the web screen with the
        // feedback URL.
        rows(common)[0].findViewById<View>(R.id.item_mymenu_layout).performClick()
        idle()
        assertEquals(CardActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        rows(bottom)[0].findViewById<View>(R.id.item_mybottom_rl).performClick()
        idle()
        assertEquals(SetActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        rows(bottom)[1].findViewById<View>(R.id.item_mybottom_rl).performClick()
        idle()
        shadowOf(host).nextStartedActivity.let {
            assertEquals(WebActivity::class.java.name, it.component?.className)
            assertEquals("https://www.remotedesk.example/h5/feedback", it.getStringExtra("weburl"))
        }
    }

    @Test
    fun aMenusRedDotGoesOnceItIsOpenedAndStaysGoneWhenTheTabIsOpenedAgain() {
        // Opens a fresh tab on each call and waits for its own getIconFlag answer, one more than
        // those recorded before. It returns the first common menu row so its badge can be read.
        fun badge(): View {
            val asked = backend.server.calls("getIconFlag.json").size
            val common = open().second.requireView().findViewById<RecyclerView>(R.id.myfragemnt_common)
            idleUntilAnswered(backend.server, "getIconFlag.json", asked + 1)
            idleUntil("the menus") { common.adapter?.itemCount == 5 }
            return rows(common)[0]
        }
        val card = badge()
        // The card menu starts with a visible red dot showing 2.
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.item_mymenu_messageicon).visibility)
        assertEquals("2", card.findViewById<TextView>(R.id.item_mymenu_num).text.toString())
        card.findViewById<View>(R.id.item_mymenu_layout).performClick()
        // Opening the menu sends clearIconNum with the menu's alias, my1.
        idleUntilAnswered(backend.server, "clearIconNum.json")
        assertEquals("my1", backend.server.calls("clearIconNum.json").last().params["iconCodeAlias"])
        // A newly opened tab, after fetching the flags again, no longer shows the dot.
        assertTrue(badge().findViewById<View>(R.id.item_mymenu_messageicon).visibility != View.VISIBLE)
    }

    @Test
    fun myPageFromTheMenuIsTheUsersOwnAndItsNameOpensThePersonalCentre() {
        val (host, tab) = open()
        val middle = tab.requireView().findViewById<RecyclerView>(R.id.myfragemnt_function)
        // as a user taps once the header shows the user's time, which the page reads at once
        idleUntil("the menus and the user") { middle.adapter?.itemCount == 5 && tab.requireView().findViewById<TextView>(R.id.myfragment_time_icon_tv).text.toString() == "600min" }
        // The first item of the middle grid starts MineActivity. That intent is used to build the
        // page, which then loads the signed-in user as 示例玩家.
        rows(middle)[0].findViewById<View>(R.id.item_myfun_layout).performClick()
        idle()
        val mine = Robolectric.buildActivity(MineActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val page = idleFor("the page") { mine.supportFragmentManager.fragments.filterIsInstance<MineInfoFragment>().firstOrNull() }
        val name = page.requireView().findViewById<TextView>(R.id.mineinfo_username)
        idleUntil("the own profile") { name.text.toString() == "示例玩家" }
        // On the own page the user name opens PersonalCenterActivity.
        name.performClick()
        idle()
        assertEquals(PersonalCenterActivity::class.java.name, shadowOf(mine).nextStartedActivity?.component?.className)
    }

    @Test
    fun signingOutShowsTheHeaderSignedOut() {
        val (_, tab) = open()
        val nologin = tab.requireView().findViewById<View>(R.id.myfragment_name_nologin_tv)
        assertEquals(View.GONE, nologin.visibility)
        val set = Robolectric.buildActivity(SetActivity::class.java).setup().get()
        // Sign-out is started from SetActivity while the tab is still alive, and the tab's header
        // changes with it.
        set.findViewById<View>(R.id.personal_center_signout).performClick()
        // The sign-out asks for confirmation in a dialog, and its sure button is found on the
        // latest dialog that is showing.
        idleFor("the confirmation") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.findViewById<View>(R.id.sure).performClick()
        idleUntil("the sign-out") { set.isFinishing }
        // One loginOut request is sent. The tab then shows the sign-in prompt, hides the personal
        // layout and shows the score as "- -".
        assertEquals(1, backend.server.calls("loginOut.json").size)
        assertEquals(View.VISIBLE, nologin.visibility)
        assertEquals(View.GONE, tab.requireView().findViewById<View>(R.id.myfragment_presonlmession_rl).visibility)
        assertEquals("- -", tab.requireView().findViewById<TextView>(R.id.myfragment_score_tv).text.toString())
    }

    @Test
    fun rankingOpensItsScreenAndTheScannersCodeReachesTheLoginConfirmation() {
        // Privacy agreed and the camera allowed: the scanner opens.
        LoginManager.agreePrivacyInfo = 1
        // The camera permission is granted before the scanner entry is tapped, along with the
        // privacy flag above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val (host, tab) = open()
        tab.requireView().findViewById<View>(R.id.myfragment_rank_rl).performClick()
        idle()
        assertEquals(RankingActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        tab.requireView().findViewById<View>(R.id.myfragment_zxing_rl).performClick()
        idle()
        val toScanner = idleFor("the scanner") { shadowOf(host).nextStartedActivity }
        assertEquals(CaptureActivity::class.java.name, toScanner.component?.className)

        // The camera's preview starts with the surface; its frame (640x480, NV21) shows a login code.
        val scanner = Robolectric.buildActivity(CaptureActivity::class.java, toScanner).setup().get()
        // The scanner's first child in the content view is the SurfaceView its camera preview
        // draws to.
        val surface = scanner.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as SurfaceView
        // Reporting a 640x480 surface through Robolectric's fake holder starts the preview, as the
        // comment above says.
        shadowOf(surface).fakeSurfaceHolder.emitSurfaceChanged(PixelFormat.OPAQUE, 640, 480)
        val url = "https://api.cloudapp.example/yrcpt/qrcode/confirm.json?uuid=scan-1"
        val code = EncodingHandler.createQRCode(url, 400)
        // An NV21 frame is 640*480 luminance bytes followed by half as many chroma bytes: 460800
        // in all. Luminance is filled with -1 (0xFF, white) and chroma with -128 (0x80, neutral).
        val frame = ByteArray(640 * 480 * 3 / 2) { if (it < 640 * 480) -1 else -128 }
        // Each black pixel of the 400x400 code becomes luminance 0. It is placed 40 rows down and
        // 120 columns in, which centres it in 640x480: (480-400)/2 and (640-400)/2.
        for (y in 0 until 400) for (x in 0 until 400) if (code.getPixel(x, y) == Color.BLACK) frame[(y + 40) * 640 + x + 120] = 0
        // The scanner's camera is read from its field by reflection, and Robolectric's shadow
        // hands it the frame as one preview callback.
        shadowOf(ReflectionHelpers.getField<Camera>(scanner, "camera")).invokePreviewCallback(frame)
        // Decoding happens within that callback: the scanner is already finishing and has started
        // the next screen.
        assertTrue(scanner.isFinishing)
        val toConfirm = shadowOf(scanner).nextStartedActivity
        // The full scanned URL is handed on as scanResult.
        assertEquals(url, toConfirm.getStringExtra("scanResult"))

        val confirm = Robolectric.buildActivity(CaptureConfirmActivity::class.java, toConfirm).setup().get()
        confirm.findViewById<View>(R.id.capture_confirm).performClick()
        idleUntil("the confirmation") { confirm.isFinishing }
        // Confirming sends exactly one request. It carries the signed-in token and the uuid taken
        // from the scanned URL's query.
        backend.server.calls("qrcode/confirm.json").single().params.let {
            assertEquals("token-profile", it["token"])
            assertEquals("scan-1", it["uuid"])
        }
    }

    @Test
    fun aBalanceBroadcastIsKeptAsTheBalance() {
        // The balance starts at 0, so the 100.00 from the tab's own account load can be told
        // apart.
        LoginManager.balance = "0"
        val (host, _) = open()
        // The tab's own account load lands first.
        idleUntil("the account") { LoginManager.balance == "100.00" }
        // A broadcast with action "balance" carries the new balance in its message extra.
        host.sendBroadcast(Intent("balance").putExtra("message", "88.5"))
        idle()
        // The broadcast value replaces the loaded one in LoginManager.
        assertEquals("88.5", LoginManager.balance)
    }

    @Test
    fun theTimeLeftShowsInMinutesAndTheCloudManagerOpensWithIt() {
        LoginManager.cloudCoin = 0
        val (_, tab) = open()
        // The header shows the time left as 600min.
        idleUntil("the time left") { tab.requireView().findViewById<TextView>(R.id.myfragment_time_icon_tv).text.toString() == "600min" }
        val manager = Robolectric.buildActivity(CloudManagerActivity::class.java).setup().get()
        // The cloud manager shows the same 600 minutes as 10小时: 600 / 60 = 10.
        assertEquals("10小时", manager.findViewById<TextView>(R.id.cloudmanager_yunbi_count).text.toString())
    }

    @Test
    fun signedOutTheTabOffersLoginAndOpensNoSignedInScreen() {
        LoginManager.setToken("")
        val (host, tab) = open()
        val view = tab.requireView()
        // Signed out, the tab shows the sign-in prompt, hides the personal layout and shows the
        // rank as "- -".
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.myfragment_name_nologin_tv).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.myfragment_presonlmession_rl).visibility)
        assertEquals("- -", view.findViewById<TextView>(R.id.myfragment_rank_tv).text.toString())
        view.findViewById<View>(R.id.myfragment_rank_rl).performClick()
        idle()
        // Tapping ranking while signed out starts no activity.
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }
}
