package net.dalmefen.profile

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.cloudmanager.CloudManagerActivity
import net.dalmefen.activity.my.card.CardActivity
import net.dalmefen.activity.my.ranking.RankingActivity
import net.dalmefen.activity.my.set.SetActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.my.MyFragment
import net.dalmefen.google.zxing.activity.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The "My" tab: the server's menu grids open the screens they name, ranking and QR scan. */
@RunWith(RobolectricTestRunner::class)
class MyTabTest {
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
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        val tab = MyFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        idle()
        return host to tab
    }

    private fun names(list: RecyclerView, name: Int) = rows(list).map { it.findViewById<TextView>(name).text.toString() }

    @Test
    fun theServersMenusFillTheGridsAndOpenTheScreensTheyName() {
        val (host, tab) = open()
        val common = tab.requireView().findViewById<RecyclerView>(R.id.myfragemnt_common)
        val bottom = tab.requireView().findViewById<RecyclerView>(R.id.myfragment_downfun_rl)
        idleUntil("the menus") { common.adapter?.itemCount == 5 && bottom.adapter?.itemCount == 7 }
        assertEquals(listOf("我的卡券", "邀请好友", "积分记录", "消费记录", "充值"), names(common, R.id.item_mymenu_name))
        assertEquals(listOf("设置", "意见反馈", "加入QQ群", "青少年模式", "账号助手", "隐私设置", "邮箱管理"), names(bottom, R.id.item_mybottom_name))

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
    fun rankingAndScanOpenTheirScreens() {
        // Privacy agreed and the camera allowed: the scanner opens.
        LoginManager.agreePrivacyInfo = 1
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val (host, tab) = open()
        tab.requireView().findViewById<View>(R.id.myfragment_rank_rl).performClick()
        idle()
        assertEquals(RankingActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        tab.requireView().findViewById<View>(R.id.myfragment_zxing_rl).performClick()
        idle()
        assertEquals(CaptureActivity::class.java.name, idleFor("the scanner") { shadowOf(host).nextStartedActivity }.component?.className)
    }

    @Test
    fun aBalanceBroadcastIsKeptAsTheBalance() {
        LoginManager.balance = "0"
        val (host, _) = open()
        // The tab's own account load lands first.
        idleUntil("the account") { LoginManager.balance == "100.00" }
        host.sendBroadcast(Intent("balance").putExtra("message", "88.5"))
        idle()
        assertEquals("88.5", LoginManager.balance)
    }

    @Test
    fun theTimeLeftShowsInMinutesAndTheCloudManagerOpensWithIt() {
        LoginManager.cloudCoin = 0
        val (_, tab) = open()
        idleUntil("the time left") { tab.requireView().findViewById<TextView>(R.id.myfragment_time_icon_tv).text.toString() == "600min" }
        val manager = Robolectric.buildActivity(CloudManagerActivity::class.java).setup().get()
        assertEquals("10小时", manager.findViewById<TextView>(R.id.cloudmanager_yunbi_count).text.toString())
    }

    @Test
    fun signedOutTheTabOffersLoginAndOpensNoSignedInScreen() {
        LoginManager.setToken("")
        val (host, tab) = open()
        val view = tab.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.myfragment_name_nologin_tv).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.myfragment_presonlmession_rl).visibility)
        assertEquals("- -", view.findViewById<TextView>(R.id.myfragment_rank_tv).text.toString())
        view.findViewById<View>(R.id.myfragment_rank_rl).performClick()
        idle()
        assertEquals(null, shadowOf(host).nextStartedActivity)
    }
}
