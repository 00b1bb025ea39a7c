package net.dalmefen.profile

import android.Manifest
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendRule
import java.io.File
import java.lang.reflect.Proxy
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.helpcenter.OpenNewWebPageDialogFragment
import net.dalmefen.fragment.story.ImageDownloadDialogFragment
import net.dalmefen.view.cushelpcenter.CusHelpCenterView
import net.dalmefen.view.cushelpcenter.CusNewUserGuideView
import net.dalmefen.view.helpcenter.HelpCenterView
import net.dalmefen.view.menulabby.CusMenuLabby
import net.dalmefen.view.menulabby.OnMenuLabbyListener
import net.dalmefen.activity.webrtcconnect.PlayControl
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

/**
 * The help centre tab of the in-session menu: its page, the beginner guides, and the feedback link.
 * The help centre view (HelpCenterView) and the page it opens save the picture shown.
 */
@RunWith(RobolectricTestRunner::class)
class HelpCenterTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        signedIn()
        LoginManager.helpcenter = "https://www.remotedesk.example/h5/helpcenter"
    }

    private fun <T : View> find(root: View, type: Class<T>): T? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun theHelpPageLoadsAndItsLinksOpenTheGuidesAndTheFeedback() {
        val asked = mutableListOf<String>()
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OnMenuLabbyListener::class.java)) { _, m, _ -> asked += m.name; null } as OnMenuLabbyListener
        val client = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayControl::class.java)) { _, _, _ -> null } as PlayControl
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val menu = CusMenuLabby(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(menu) })
        menu.setConfig(client, "2001", "3001", listener)
        idle()
        layOut(menu)

        menu.findViewById<View>(R.id.menulabby_helpcenter_rb).performClick()
        idle()
        val help = idleFor("the help centre") { find(menu, CusHelpCenterView::class.java)?.let { h -> find(h, WebView::class.java)?.let { h to it } } }
        assertEquals("https://www.remotedesk.example/h5/helpcenter?token=token-profile&&cptId=3001", shadowOf(help.second).lastLoadedUrl)

        help.first.findViewById<TextView>(R.id.newuserguide).performClick()
        idle()
        val guides = idleFor("the guides") { find(menu, CusNewUserGuideView::class.java) }
        val list = guides.findViewById<RecyclerView>(R.id.newuserguide_list)
        idleUntil("the guide list") { (list.adapter?.itemCount ?: 0) >= 2 && backend.server.calls("listNewUserTeach.json").isNotEmpty() }
        assertEquals("如何开始云游戏", rows(list)[0].findViewById<TextView>(R.id.item_userguide_title).text.toString())

        help.first.findViewById<TextView>(R.id.questionfeedback).performClick()
        idle()
        assertTrue(asked.toString(), "openQuestionFeedBack" in asked)
    }

    /** Three pictures shown from the first, as a help page asks: "save picture" saves the file's name. */
    private fun savedPicture(activity: FragmentActivity, root: View, showBigImage: (Any) -> Unit): String {
        LoginManager.agreePrivacyInfo = 1
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The camera folder the app saves into, as a phone has it.
        val camera = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }
        val urls = "[\"https://files.example/a.png\",\"https://files.example/b.png\",\"https://files.example/c.png\"]"
        showBigImage("{\"index\":0,\"imgurls\":$urls,\"imgsThumbnail\":$urls}")
        idle()
        // Laid out, the pager builds the page shown and the one beside it.
        val pager = root.findViewById<ViewPager>(R.id.webstory_vp)
        layOut(pager)
        assertEquals(2, pager.childCount)
        root.findViewById<View>(R.id.webstoryimage_more).performClick()
        val sheet = idleFor("the save sheet") { activity.supportFragmentManager.fragments.firstOrNull { it is ImageDownloadDialogFragment }?.view }
        sheet.findViewById<View>(R.id.save_imagerl).performClick()
        idle()
        // The storage notice, then the save.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sure).performClick()
        return idleFor("the saved picture") { camera.listFiles()?.singleOrNull() }.name
    }

    private fun helpCenter(): Pair<FragmentActivity, HelpCenterView> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val help = HelpCenterView(activity) {}
        activity.setContentView(help)
        idle()
        return activity to help
    }

    @Test
    fun savingAPictureFromTheHelpCentreSavesTheOneShown() {
        val (activity, help) = helpCenter()
        val saved = savedPicture(activity, help, help::showBigImage)
        assertTrue(saved, saved.endsWith("a.png"))
    }

    @Test
    fun savingAPictureFromAPageTheHelpCentreOpensSavesTheOneShown() {
        val (activity, help) = helpCenter()
        help.openUrl("https://www.remotedesk.example/h5/article")
        val page = idleFor("the page") { activity.supportFragmentManager.fragments.filterIsInstance<OpenNewWebPageDialogFragment>().firstOrNull()?.takeIf { it.view != null } }
        val saved = savedPicture(activity, page.requireView(), page::showBigImage)
        assertTrue(saved, saved.endsWith("a.png"))
    }
}
