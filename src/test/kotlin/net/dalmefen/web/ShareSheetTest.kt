/*
 * Shows the share dialog fragments in a FragmentActivity themed with AppTheme and checks which
 * channel buttons show, what copying puts on the clipboard and which events the sheets post. A
 * listener registered in setUp and removed in tearDown gathers event types for the whole test, so
 * an event can be looked for after a dismiss or a callback. clipboard() gives the text of the
 * first clip item, or null when there is none. Every sheet is shown and then idle() is run, which
 * commits the dialog so requireView() has a view.
 */
package net.dalmefen.web

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ShareImgEntity
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.fragment.ShareFromType
import net.dalmefen.fragment.ShareGameCommodityDialogFragment
import net.dalmefen.fragment.ShareType
import net.dalmefen.fragment.sharedialog.ShareVideoDialogFragment
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.EventType
import net.dalmefen.utils.SubscriberListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The share sheets: the channels they offer, copying a link, and the card they share. */
@RunWith(RobolectricTestRunner::class)
class ShareSheetTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * A new list for each test, since JUnit builds a new test object per test.
     */
    private val events = mutableListOf<Int>()
    private val listener = object : SubscriberListener {
        override fun onEvent(event: Event) {
            events += event.eventType
        }
    }

    @Before
    fun setUp() {
        signedIn()
        LoginManager.agreePrivacyInfo = 1
        EventManager.register(listener)
    }

    @After
    fun tearDown() = EventManager.unRegister(listener)

    private fun host(): FragmentActivity {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme has to be set before setup() runs onCreate, so the activity's views, and the
        // dialogs built on them, inflate with AppTheme.
        controller.get().setTheme(R.style.AppTheme)
        return controller.setup().get()
    }

    private fun clipboard() = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip?.getItemAt(0)?.text?.toString()

    @Test
    fun `a web share offers the channels asked for and copies its link`() {
        val host = host()
        // The list "2,5" is expected to leave share_weixin and share_copyurl visible and share_qq
        // gone; withUrl gives the link that copying puts on the clipboard.
        val sheet = ShareDialogFragment().withShareChannels("2,5").withTitle("分享给好友").widthShareType(ShareType.WEB)
            .withUrl("https://share.example/page/7", "一起玩", "云电脑")
        sheet.show(host.supportFragmentManager, "")
        idle()
        val view = sheet.requireView()
        assertEquals("分享给好友", view.findViewById<TextView>(R.id.share_title).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.share_weixin).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.share_copyurl).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.share_qq).visibility)

        view.findViewById<View>(R.id.share_copyurl).performClick()
        idle()
        assertEquals("https://share.example/page/7", clipboard())
        assertEquals("复制成功", lastToast())

        // WeChat is not on the device: the sheet says so and stays open.
        view.findViewById<View>(R.id.share_weixin).performClick()
        idle()
        assertEquals("您还没有安装微信", lastToast())
        // The sheet is still added after the failed WeChat share.
        assertTrue(sheet.isAdded)

        // Closing without a share tells the page that asked (event 42).
        sheet.dismiss()
        idle()
        assertTrue(42 in events)
    }

    @Test
    fun `a store share shows the reinstall card with the game's name picked out`() {
        val host = host()
        val sheet = ShareGameCommodityDialogFragment().widthShareFromType(ShareFromType.WEBSHOP)
        // A banner is set, yet with a WEBSHOP origin and a title the reinstall card is expected in
        // its place.
        sheet.setBannerData(listOf(ShareImgEntity("https://files.example/img/pictureurl1.png")))
        // The first argument is the card's title text, which the test reads back below.
        sheet.setShareContent("快来重装《星际远征》", "星际远征", "", "")
        sheet.show(host.supportFragmentManager, "")
        idle()
        val view = sheet.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.share_reinstall_rl).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.share_banner).visibility)
        assertEquals("快来重装《星际远征》", view.findViewById<TextView>(R.id.share_reinstall_title).text.toString())
        // With no channels named, all five are offered.
        listOf(R.id.share_weixin, R.id.share_pyq, R.id.share_qq, R.id.share_qqzone, R.id.share_copyurl)
            .forEach { assertEquals(View.VISIBLE, view.findViewById<View>(it).visibility) }
    }

    @Test
    fun `a game page shared to QQ zone reaches QQ before the sheet closes`() {
        val host = host()
        val sheet = ShareGameCommodityDialogFragment().widthShareType(ShareType.WEB)
            .withUrl("https://share.example/page/7", "https://share.example/page/7", pic = "https://files.example/img/pictureurl1.png")
        sheet.show(host.supportFragmentManager, "")
        idle()
        sheet.requireView().findViewById<View>(R.id.share_qqzone).performClick()
        // QQ answers (it is not installed here) with a cancel, as the sheet does when it closes.
        idleUntil("QQ's answer") { events.count { it == EventType.EVENT_SHARECANCEL } == 2 }
        // Two cancels together with a removed sheet show that QQ's answer arrived and the sheet
        // then closed.
        assertTrue(!sheet.isAdded)
    }

    @Test
    fun `a store share sheet sent to the background and back still shows its card`() {
        // Built by hand instead of through host() so the controller can drive the activity's
        // lifecycle below.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        val sheet = ShareDialogFragment().widthShareFromType(ShareFromType.WEBSHOP)
        sheet.setBannerData(mutableListOf(ShareImgEntity("https://files.example/img/pictureurl1.png")))
        sheet.setShareContent("快来重装《星际远征》", "星际远征", "", "")
        sheet.show(host.supportFragmentManager, "")
        idle()
        // pause and stop, then start and resume, take the activity to the background and back; the
        // card is read again afterwards, so content set once before show must survive it.
        controller.pause().stop()
        controller.start().resume()
        idle()
        assertEquals("快来重装《星际远征》", sheet.requireView().findViewById<TextView>(R.id.share_reinstall_title).text.toString())
    }

    @Test
    fun `the video share sheet lists the friends to send to, and copies the video's link`() {
        val host = host()
        val sheet = ShareVideoDialogFragment()
        // The url is set before show, and copying uses it.
        sheet.url = "https://share.example/video/9"
        sheet.show(host.supportFragmentManager, "")
        idle()
        val friends = sheet.requireView().findViewById<RecyclerView>(R.id.share_videosheet_friend)
        idleUntil("the friends") { (friends.adapter?.itemCount ?: 0) > 0 }
        assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.share_videosheet_friendrl).visibility)
        // Without a measure and a layout the RecyclerView has no children; 300 px is enough for
        // the first friend row.
        friends.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        friends.layout(0, 0, 1080, 300)
        assertEquals("玩家1", friends.getChildAt(0).findViewById<TextView>(R.id.item_share_video_title).text.toString())

        sheet.requireView().findViewById<View>(R.id.share_video_copy).performClick()
        idleUntil("the copy") { clipboard() != null }
        assertEquals("https://share.example/video/9", clipboard())
        // Copying also closes the sheet.
        idleUntil("the sheet to close") { !sheet.isAdded }
    }
}
