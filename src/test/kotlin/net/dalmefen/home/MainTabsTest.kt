/*
 * Drives MainActivity under Robolectric against the BackendRule server and checks its bottom bar,
 * plus menu, update prompt and broadcast badges. Every test goes through start(), which keeps the
 * ActivityController so a test can pause and resume the screen, and which drops the intents
 * started during setup so later checks only see intents from the test's own clicks. Server answers
 * are handled after OkHttp threads return, so each wait pumps the main looper through idleFor or
 * idleUntil until its condition holds. The @Before step stores the start settings and the
 * community config before any activity is built, and each test then sets the token before start()
 * when it needs a logged-in user.
 */
package net.dalmefen.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import backend.BackendRule
import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import java.io.File
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem
import net.dalmefen.R
import net.dalmefen.activity.login.LoginActivity
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.publish.PublishActivity
import net.dalmefen.activity.web.CommunityActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.my.MyFragment
import net.dalmefen.fragment.newcloudhome.NewCloudHomeFragment
import net.dalmefen.fragment.videos.GoodLookFragment
import net.dalmefen.http.Apis
import net.dalmefen.utils.posterDialog
import net.dalmefen.view.NoScrollViewPager
import net.dalmefen.view.SlidingTabLayout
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

/** The main screen's bottom bar: the community tab opens the community page, the video and my tabs show their pages. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    /**
     * Each test gets its own server; calls(name) returns the requests made to an endpoint with
     * their params, and answer(name, body) replaces that endpoint's reply before the screen asks
     * for it.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Both community tests compare the "weburl" extra with this value, so it must match the
     * address in the communityConfig stored by settings().
     */
    private val communityUrl = "https://sq.community-site.example/home"

    @Before
    fun settings() {
        // Runs before the community config is read, so the interface list and web addresses are in
        // place first.
        loadStartSettings()
        // The community tab's settings, stored as the splash stores them from the interface list.
        val dir = File(System.getProperty("backend.dir") ?: "stubs/backend", "data/file/interface.json")
        // The config is read as a raw string from the "communityConfig" key under "result@string"
        // in the same interface.json that loadStartSettings reads.
        LoginManager.setCommunityConfig(JSON.parseObject(dir.readText()).getJSONObject("result@string").getString("communityConfig"))
        // Apis is shared by every test in the JVM, so a parsed entity left by an earlier test is
        // dropped here.
        Apis.communityConfigEntity = null
    }

    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Reads controller.get() on every use, so it always means the activity of the latest start();
     * using it before start() fails because controller is lateinit.
     */
    private val main get() = controller.get()

    private fun start(): MainActivity {
        // setup() runs create, start, resume and makes the activity visible, so the bottom bar can
        // be clicked as soon as it returns.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Without this, intents the activity started during setup would be the first that
        // peekNextStartedActivity returns and would satisfy the waits below.
        shadowOf(main).clearNextStartedActivities()
        return main
    }

    /**
     * Tabs are the bar's children in order; the tests use index 0 for home, 2 for community, 3 for
     * video and 4 for my.
     */
    private fun tab(index: Int): BaseTabItem =
        main.findViewById<ViewGroup>(R.id.bottom_navigation_bar).getChildAt(index) as BaseTabItem

    /** The tab's title (a checked tab shows it in green). */
    private fun BaseTabItem.title(): TextView = ((getChildAt(0) as ViewGroup).getChildAt(1)) as TextView

    /**
     * Returns null, and so keeps waiting, until a fragment of type F is in the fragment manager
     * and its view has been created.
     */
    private inline fun <reified F : Fragment> shownPage(): F = idleFor("page " + F::class.java.simpleName) {
        main.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.takeIf { it.view != null }
    }

    @Test
    fun communityTabOpensTheCommunityPageAndTheHomeTabStaysSelected() {
        // The token is set before start() so the screen is logged in from its first frame.
        LoginManager.setToken("token-1")
        start()
        tab(2).performClick()
        // The next activity may start only after work posted to the main looper, so the looper is
        // pumped until an intent appears.
        idleUntil("the community page") { shadowOf(main).peekNextStartedActivity() != null }
        val community = shadowOf(main).nextStartedActivity
        assertEquals(CommunityActivity::class.java.name, community.component?.className)
        assertEquals(communityUrl, community.getStringExtra("weburl"))
        // The pager stays on page 0 and the home tab keeps the checked green title, so the
        // community click opens a separate screen without switching the page.
        assertEquals(0, main.findViewById<NoScrollViewPager>(R.id.viewpager).currentItem)
        assertEquals(main.getColor(R.color.green_0AB188), tab(0).title().currentTextColor)
    }

    @Test
    fun communityTabLoggedOutAsksForLoginAndOpensThePageOnceLoggedIn() {
        start()
        tab(2).performClick()
        idleUntil("the login page") { shadowOf(main).peekNextStartedActivity() != null }
        // The click with no token opens the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // A second read returning null shows that the click started only one activity.
        assertNull(shadowOf(main).nextStartedActivity)

        // Pausing, storing the token and resuming acts like coming back from the login screen
        // logged in; the community page is expected to open on that resume.
        controller.pause()
        LoginManager.setToken("token-1")
        controller.resume()
        idleUntil("the community page") { shadowOf(main).peekNextStartedActivity() != null }
        val community = shadowOf(main).nextStartedActivity
        assertEquals(CommunityActivity::class.java.name, community.component?.className)
        assertEquals(communityUrl, community.getStringExtra("weburl"))
    }

    @Test
    fun thePlusMenuListsTheHomeMenusEntriesAndOpensThePublishScreen() {
        LoginManager.setToken("token-1")
        start()
        // Waits until a getMyIcon request with location=home has been made and no getMyIcon call
        // is still running on OkGo's client, so the menu answer has come back.
        idleUntil("the home menu") {
            backend.server.calls("getMyIcon.json").any { it.params["location"] == "home" } &&
                OkGo.getDefaultClient().dispatcher.runningCalls().none { it.request().url.encodedPath.endsWith("getMyIcon.json") }
        }
        // One more pass runs the callback that was posted to the main looper when the call ended.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.addpublish).performClick()
        // The menu is a PopupWindow; the application shadow keeps the latest one, and the wait
        // continues until it is actually showing.
        val menu = idleFor("the publish menu") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing } }.contentView
        assertEquals("发布动态", menu.findViewById<TextView>(R.id.publish_forum_tv).text.toString())
        menu.findViewById<View>(R.id.publish_forum).performClick()
        idleUntil("the publish screen") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(PublishActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun thePlusMenuWithFewerThanThreeEntriesDoesNotCrash() {
        // Reads the stored home menu answer, removes the third entry of the first result's
        // myIconList and serves the shortened list instead.
        val menus = JSON.parseObject(File(System.getProperty("backend.dir") ?: "stubs/backend", "data/getMyIcon@location=home.json").readText())
        menus.getJSONArray("result").getJSONObject(0).getJSONArray("myIconList").removeAt(2)
        backend.server.answer("getMyIcon.json", menus.toJSONString())
        LoginManager.setToken("token-1")
        start()
        idleUntil("the home menu") {
            backend.server.calls("getMyIcon.json").any { it.params["location"] == "home" } &&
                OkGo.getDefaultClient().dispatcher.runningCalls().none { it.request().url.encodedPath.endsWith("getMyIcon.json") }
        }
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.addpublish).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The check passes when no popup exists or it is not showing; together with the next line
        // it requires that the click neither shows the menu nor finishes the screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing != true)
        assertTrue(!main.isFinishing)
    }

    @Test
    fun videoAndMyTabsShowTheirPages() {
        // As on Android 14: an app's own receiver registered without an export flag is refused
        // when the app targets 34 or more (Robolectric checks it only when asked).
        System.setProperty("robolectric.validateReceiverExportFlags", "true")
        // The finally block clears the property even when an assertion fails, so later tests run
        // without the receiver export check.
        try {
            start()
            val pager = main.findViewById<NoScrollViewPager>(R.id.viewpager)
            tab(3).performClick()
            // The pager index equals the tab index, so tab 3 shows page 3 and tab 4 shows page 4.
            idleUntil("the video page") { pager.currentItem == 3 }
            assertTrue(shownPage<GoodLookFragment>().isAdded)
            tab(4).performClick()
            idleUntil("the my page") { pager.currentItem == 4 }
            assertTrue(shownPage<MyFragment>().isAdded)
            assertEquals(main.getColor(R.color.green_0AB188), tab(4).title().currentTextColor)
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags")
        }
    }

    @Test
    fun closingTheUpdatePromptGoesOnToTheOpeningAnimation() {
        // An update answer with UpdateStatus 1 that also carries registerShowInfo with an svga
        // address, so closing the prompt has an animation to go on to.
        backend.server.answer("renewal.json", """{"status":"1","message":"成功","result":{"UpdateStatus":1,"VersionName":"9.9.9",
            "registerShowInfo":{"showType":"1","showDay":"1","showUrl":"https://files.example/opening.svga"}}}""")
        start()
        // The prompt is the dialog of the DialogFragment tagged "update", taken only once it is
        // showing.
        val prompt = idleFor("the update prompt") { (main.supportFragmentManager.findFragmentByTag("update") as? DialogFragment)?.dialog?.takeIf { it.isShowing } }
        assertEquals("以后再说", prompt.findViewById<TextView>(R.id.cancel).text.toString())
        prompt.findViewById<View>(R.id.cancel).performClick()
        idleUntil("the opening animation") { main.findViewById<View>(R.id.svgaimageview).visibility == View.VISIBLE }
        // A single request for opening.svga shows the animation file was fetched exactly once.
        assertEquals(1, backend.server.calls("opening.svga").size)
    }

    @Test
    fun closingTheUpdatePromptWithNoOpeningAnimationShowsThePoster() {
        // The same update answer without registerShowInfo, so there is no opening animation to
        // show.
        backend.server.answer("renewal.json", """{"status":"1","message":"成功","result":{"UpdateStatus":1,"VersionName":"9.9.9"}}""")
        // One advertisement with adverlocation "13" and a picture address, the poster expected
        // after the prompt closes.
        backend.server.answer("listAllAdvertise.json", """{"status":"1","message":"成功","result":[{"id":"77","adverlocation":"13",
            "adverisshow":"1","advertype":"0","adverlocationpictureurl":"https://files.example/poster.png"}]}""")
        // posterDialog is a top-level variable that outlives a test, so a dialog left from an
        // earlier test could otherwise satisfy the wait.
        posterDialog = null
        start()
        val prompt = idleFor("the update prompt") { (main.supportFragmentManager.findFragmentByTag("update") as? DialogFragment)?.dialog?.takeIf { it.isShowing } }
        prompt.findViewById<View>(R.id.cancel).performClick()
        idleUntil("the poster") { posterDialog?.isShowing == true }
    }

    @Test
    fun redIconMessagesMarkTheFollowPageAndTheCommunityTab() {
        start()
        val home = shownPage<NewCloudHomeFragment>()
        // Child 1 of the community tab item is the badge checked below.
        val badge = tab(2).getChildAt(1)
        // The counts travel as string extras on broadcasts whose action and extra key are both
        // "attention" or "community".
        main.sendBroadcast(Intent("attention").putExtra("attention", "3"))
        main.sendBroadcast(Intent("community").putExtra("community", "2"))
        // The follow page is tab 0 of the home fragment's SlidingTabLayout.
        idleUntil("the follow page's dot") { home.requireView().findViewById<SlidingTabLayout>(R.id.newcloudhome_tabview).isDotShown(0) }
        assertEquals(View.VISIBLE, badge.visibility)

        // A community count of "0" is expected to hide the badge again.
        main.sendBroadcast(Intent("community").putExtra("community", "0"))
        idleUntil("the community badge cleared") { badge.visibility != View.VISIBLE }
    }
}
