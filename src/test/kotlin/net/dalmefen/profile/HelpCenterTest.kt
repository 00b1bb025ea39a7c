/*
 * Tests the help centre inside the in-session menu and the dialog that opens links from it. The
 * first test hosts a CusMenuLabby in a bare FragmentActivity, configured with dynamic proxies for
 * its client and listener. It switches to the help tab and checks that the web view's URL carries
 * the token and the id. It then opens the guide list and checks that the feedback link reaches the
 * listener. The other tests show OpenNewWebPageDialogFragment directly: the token only on the help
 * host, the web view destroyed on close, no dialog after recreation, and the picture viewer hidden
 * after a tap.
 */
package net.dalmefen.profile

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendRule
import java.lang.reflect.Proxy
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.helpcenter.OpenNewWebPageDialogFragment
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.view.cushelpcenter.CusHelpCenterView
import net.dalmefen.view.cushelpcenter.CusNewUserGuideView
import net.dalmefen.view.menulabby.CusMenuLabby
import net.dalmefen.view.menulabby.OnMenuLabbyListener
import net.dalmefen.activity.webrtcconnect.PlayControl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The help centre tab of the in-session menu: its page, the beginner guides, and the feedback link. */
@RunWith(RobolectricTestRunner::class)
class HelpCenterTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        signedIn()
        // A fixed base address, so the URL asserted in the first test is built from a known value.
        LoginManager.helpcenter = "https://www.remotedesk.example/h5/helpcenter"
    }

    /**
     * Depth-first search that checks the root before its children, in index order. It returns null
     * when nothing matches, which lets idleFor poll it.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun theHelpPageLoadsAndItsLinksOpenTheGuidesAndTheFeedback() {
        val asked = mutableListOf<String>()
        // The listener proxy records the name of each method called on it and returns null. The
        // test later checks only those names.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OnMenuLabbyListener::class.java)) { _, m, _ -> asked += m.name; null } as OnMenuLabbyListener
        // This proxy answers every call with null; the menu only needs an object of that type.
        val client = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayControl::class.java)) { _, _, _ -> null } as PlayControl
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val menu = CusMenuLabby(activity)
        // The menu is put into the activity's content so it is attached to the window before it is
        // configured and laid out.
        activity.setContentView(FrameLayout(activity).apply { addView(menu) })
        menu.setConfig(client, "2001", "3001", listener)
        idle()
        layOut(menu)

        menu.findViewById<View>(R.id.menulabby_helpcenter_rb).performClick()
        idle()
        // Polls until the help view exists and holds a web view. It returns both, so the links can
        // be clicked on one and the URL read from the other.
        val help = idleFor("the help centre") { find(menu, CusHelpCenterView::class.java)?.let { h -> find(h, WebView::class.java)?.let { h to it } } }
        // The expected URL is the base set in setUp plus the signed-in token and the third
        // setConfig argument, 3001, as cptId. The doubled ampersand is part of the text as built.
        assertEquals("https://www.remotedesk.example/h5/helpcenter?token=token-profile&&cptId=3001", shadowOf(help.second).lastLoadedUrl)

        help.first.findViewById<TextView>(R.id.newuserguide).performClick()
        idle()
        val guides = idleFor("the guides") { find(menu, CusNewUserGuideView::class.java) }
        val list = guides.findViewById<RecyclerView>(R.id.newuserguide_list)
        // Waits both for at least two rows and for the listNewUserTeach.json call, so the first
        // title checked comes from the server's guide list.
        idleUntil("the guide list") { (list.adapter?.itemCount ?: 0) >= 2 && backend.server.calls("listNewUserTeach.json").isNotEmpty() }
        assertEquals("如何开始云游戏", rows(list)[0].findViewById<TextView>(R.id.item_userguide_title).text.toString())

        help.first.findViewById<TextView>(R.id.questionfeedback).performClick()
        idle()
        // The recorded names are the failure message, so a miss shows every listener method the
        // menu did call.
        assertTrue(asked.toString(), "openQuestionFeedBack" in asked)
    }

    @Test
    fun aHelpLinksPageGetsTheTokenOnlyOnTheHelpCentresHostAndReleasesItsWebViewWhenClosed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = OpenNewWebPageDialogFragment("https://www.remotedesk.example/h5/helpcenter/article")
        activity.showFragmentDialog(page)
        idle()
        val web = idleFor("the linked page") { find(page.requireView(), WebView::class.java) }
        assertEquals("https://www.remotedesk.example/h5/helpcenter/article", shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        // onPageStarted is called by hand on the shadow's client to stand for navigation; after a
        // page on the help host, getToken gives the signed-in token.
        client.onPageStarted(web, "https://www.remotedesk.example/h5/helpcenter/article", null)
        assertEquals("token-profile", page.getToken(""))
        // A link on the page leads to another site.
        client.onPageStarted(web, "https://www.homepage.example/page", null)
        // After a start on a different host, getToken gives null.
        assertNull(page.getToken(""))
        // Closed, the page lets its web view go.
        page.requireView().findViewById<View>(R.id.webpage_topbar_close).performClick()
        idle()
        // Closing through the top bar must end in WebView.destroy, which the shadow records.
        assertTrue(shadowOf(web).wasDestroyCalled())
    }

    @Test
    fun aHelpLinksPageClosesWhenItsScreenIsMadeAgain() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().showFragmentDialog(OpenNewWebPageDialogFragment("https://www.remotedesk.example/h5/helpcenter/article"))
        idle()
        // A rotation makes the screen and its page again.
        controller.recreate()
        idle()
        // After recreate(), the new activity's fragment manager holds no such dialog, so it is not
        // restored with the screen.
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is OpenNewWebPageDialogFragment })
    }

    @Test
    fun aHelpLinksPagesPicturesCloseOnATap() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = OpenNewWebPageDialogFragment("https://www.remotedesk.example/h5/helpcenter/article")
        activity.showFragmentDialog(page)
        idle()
        val urls = "[\"https://www.remotedesk.example/a.png\",\"https://www.remotedesk.example/b.png\"]"
        // The JSON gives the start index and the same two URLs as both full pictures and
        // thumbnails; index 0 picks the first.
        page.showBigImage("{\"index\":0,\"imgurls\":$urls,\"imgsThumbnail\":$urls}")
        idle()
        val pager = page.requireView().findViewById<ViewPager>(R.id.webstory_vp)
        // A tap on the picture shown closes the pictures; the pager is laid out again as they slide away.
        pager.getChildAt(0).performClick()
        layOut(pager)
        tapPause()
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.webimage_page).visibility)
    }
}
