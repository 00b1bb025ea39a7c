/*
 * Drives the app's other web-backed activities and two dialog sheets under Robolectric, checking
 * loaded URLs, started intents, fragment-manager contents and the requests that backend.server
 * records. Each test builds its screen through an ActivityController, or shows a fragment in a
 * plain FragmentActivity host. It then pumps the main looper with idle, idleUntil or idleFor,
 * because network answers arrive on other threads. setUp signs in and subscribes a listener to
 * EventManager so that event types posted by screens land in events. tearDown unsubscribes it and
 * empties GameSheetStack so that nothing carries into the next test.
 */
package net.dalmefen.web

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.web.ComTransWeb_V_Activity
import net.dalmefen.activity.web.ExternalLinkActivity
import net.dalmefen.activity.web.ExternalLinkMenuDialogFragment
import net.dalmefen.activity.web.ProtocolActivity
import net.dalmefen.activity.web.RobustWebView
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.fragment.ShareDialogFragment
import net.dalmefen.utils.startTransWebActivity
import net.dalmefen.activity.gamedetail.GameSheetStack
import net.dalmefen.activity.gamedetail.NewGameInfoSheetFragment
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.web.CommunityActivity
import net.dalmefen.activity.web.CommunityWebViewHolder
import net.dalmefen.activity.web.SteamWebActivity
import net.dalmefen.activity.web.UploadFileLoadingFragment
import net.dalmefen.dialogfragment.GanderSelectFragment
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.SubscriberListener
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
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
import org.robolectric.Shadows.shadowOf

/**
 * The other web screens: an outside link with its menu, the protocol pages, a transparent page, the
 * community and Steam pages; and the upload and gender sheets.
 */
@RunWith(RobolectricTestRunner::class)
class WebScreensTest {

    /**
     * backend.server records each request by endpoint with its params, which the tests read back
     * through calls().
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Event types in arrival order, duplicates kept; JUnit makes a new test instance per test
     * method, so the list starts empty each time.
     */
    private val events = mutableListOf<Int>()
    private val listener = object : SubscriberListener {
        override fun onEvent(event: Event) {
            events += event.eventType
        }
    }

    @Before
    fun setUp() {
        // Must run before any screen is built: it loads the interface data and sets the token. It
        // also clears Apis' interface map and the OkGo cache, so a reply cached in an earlier test
        // is not reused.
        signedIn()
        EventManager.register(listener)
    }

    @After
    fun tearDown() {
        // EventManager is shared across tests, so the listener is removed to stop it recording
        // into a finished test's list.
        EventManager.unRegister(listener)
        // GameSheetStack outlives the test instance, so it is emptied after each test that may
        // open a game sheet.
        GameSheetStack.clear()
    }

    private fun host(): FragmentActivity {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set on the created but not yet set-up activity, because it has to be in
        // place before onCreate inflates any views.
        controller.get().setTheme(R.style.AppTheme)
        return controller.setup().get()
    }

    /**
     * Sends a back press straight to onKeyDown and returns whether the screen consumed it.
     */
    private fun back(screen: android.app.Activity) =
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

    private fun intent(type: Class<*>) = Intent(RuntimeEnvironment.getApplication(), type)

    /**
     * Expects the container's first child to be a RobustWebView wrapping a platform WebView; any
     * other child makes the casts throw ClassCastException.
     */
    private fun loaded(container: FrameLayout): String? =
        shadowOf((container.getChildAt(0) as RobustWebView).view as android.webkit.WebView).lastLoadedUrl

    @Test
    fun `an outside link opens in the app, and its menu shares it, posts it or opens the browser`() {
        val url = "https://news.outside.example/a/1"
        val screen = Robolectric.buildActivity(ExternalLinkActivity::class.java, intent(ExternalLinkActivity::class.java)
            .putExtra("action", "url").putExtra("weburl", url)).setup().get()
        assertEquals(url, loaded(screen.findViewById(R.id.externlinkcontainer)))

        // Opens the menu again for each option; last picks the newest menu fragment, since earlier
        // ones may still be listed.
        fun menu(): View {
            // A tapped view takes no second tap for 400 ms.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            screen.findViewById<View>(R.id.top_menu_iv).performClick()
            idle()
            val sheet = screen.supportFragmentManager.fragments.last { it is ExternalLinkMenuDialogFragment }
            return sheet.requireView()
        }

        menu().findViewById<TextView>(R.id.openbybrowser).performClick()
        idle()
        // nextStartedActivity pops the oldest intent not yet read, so each option's intent is read
        // before the next option is tapped.
        val browser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(url, browser.dataString)

        menu().findViewById<TextView>(R.id.publishtocommunity).performClick()
        idle()
        val publish = shadowOf(screen).nextStartedActivity
        assertEquals(WebActivity::class.java.name, publish.component?.className)
        // The outside URL is appended to the publish address as it is, not URL-encoded.
        assertEquals("https://www.remotedesk.example/h5/communityPublic?url=$url", publish.getStringExtra("weburl"))

        menu().findViewById<TextView>(R.id.comshare).performClick()
        idle()
        // Share opens a dialog rather than an activity, so only the fragment manager is checked.
        assertTrue(screen.supportFragmentManager.fragments.any { it is ShareDialogFragment })
    }

    @Test
    fun `an outside link's menu closes when the screen is made again`() {
        val controller = Robolectric.buildActivity(ExternalLinkActivity::class.java, intent(ExternalLinkActivity::class.java)
            .putExtra("action", "url").putExtra("weburl", "https://news.outside.example/a/1")).setup()
        controller.get().findViewById<View>(R.id.top_menu_iv).performClick()
        idle()
        assertTrue(controller.get().supportFragmentManager.fragments.any { it is ExternalLinkMenuDialogFragment })
        // A rotation makes the screen and its menu again.
        controller.recreate()
        idle()
        // After recreation the new activity's fragment manager holds no menu, so the menu is not
        // restored.
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is ExternalLinkMenuDialogFragment })
    }

    @Test
    fun `the protocol page shows its title and loads the chosen rules`() {
        // The action extra picks the page: its value follows the API base path, giving
        // ".../yrcpt/Privacypolicy" here. The title extra is shown exactly as given.
        val screen = Robolectric.buildActivity(ProtocolActivity::class.java, intent(ProtocolActivity::class.java)
            .putExtra("action", "Privacypolicy").putExtra("title", "隐私政策")).setup().get()
        assertEquals("隐私政策", screen.findViewById<TextView>(R.id.protocol_top_title).text.toString())
        // Here the WebView sits directly in the container, without the RobustWebView wrapper that
        // loaded() expects.
        val web = screen.findViewById<FrameLayout>(R.id.webcontainer).getChildAt(0) as android.webkit.WebView
        assertEquals("https://api.vendor.example/yrcpt/Privacypolicy", shadowOf(web).lastLoadedUrl)
        screen.findViewById<View>(R.id.protocol_top_back).performClick()
        idle()
        // isFinishing becomes true as soon as finish is called, before the activity is destroyed.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `a payment modal opens as a transparent page over a see-through window`() {
        val game = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        "https://www.homepage.example/pay?navigation=0".startTransWebActivity(game)
        // The intent built by startTransWebActivity is taken from the caller's shadow and reused
        // to build the transparent screen, so the URL reaches it only through that intent.
        val started = shadowOf(game).nextStartedActivity
        assertEquals(ComTransWeb_V_Activity::class.java.name, started.component?.className)
        val screen = Robolectric.buildActivity(ComTransWeb_V_Activity::class.java, started).setup().get()
        assertEquals("https://www.homepage.example/pay?navigation=0", loaded(screen.findViewById(R.id.webviewcontainer)))
        // The window background has to be a ColorDrawable, or the cast throws; its color must
        // equal Color.TRANSPARENT.
        assertEquals(Color.TRANSPARENT, (screen.window.decorView.background as ColorDrawable).color)
    }

    @Test
    fun `the community page keeps one web view, tells the server while it is shown, and hands back to the page`() {
        // CommunityWebViewHolder keeps its web view between screens, so it is emptied first and
        // this test starts with a freshly loaded one.
        CommunityWebViewHolder.removeCommunityWebview()
        fun open(url: String) = Robolectric.buildActivity(CommunityActivity::class.java, intent(CommunityActivity::class.java)
            .putExtra("action", "url").putExtra("weburl", url)).setup()
        val controller = open("https://sq.community-site.example/home")
        val screen = controller.get()
        val container = screen.findViewById<FrameLayout>(R.id.webviewcontainer)
        assertEquals("https://sq.community-site.example/home", loaded(container))
        // The status report is sent off the main thread, so the looper is pumped until the server
        // has recorded it. Status is "1" while the page is shown and "0" after it stops.
        idleUntil("the shown report") { backend.server.calls("changeUserCommunityStatus.json").isNotEmpty() }
        assertEquals("1", backend.server.calls("changeUserCommunityStatus.json").last().params["status"])

        // Back goes to the page's own back handler and the screen stays.
        val first = container.getChildAt(0) as RobustWebView
        val web = first.view as android.webkit.WebView
        // Back is consumed and passed to the page as JavaScript naming backPage, and the activity
        // stays open.
        assertTrue(back(screen))
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("backPage"))
        assertTrue(!screen.isFinishing)

        // Pausing and stopping the first screen triggers the "0" report that is awaited next.
        controller.pause().stop()
        idleUntil("the hidden report") { backend.server.calls("changeUserCommunityStatus.json").last().params["status"] == "0" }

        // Opened again, the page takes the same web view and does not load it again.
        val again = open("https://sq.community-site.example/home?again=1").get()
        val reused = again.findViewById<FrameLayout>(R.id.webviewcontainer).getChildAt(0) as RobustWebView
        // An identity check: the held RobustWebView moves into the new container. Its last loaded
        // URL is still the first address, so "?again=1" was never loaded.
        assertTrue(reused === first)
        assertEquals("https://sq.community-site.example/home", shadowOf(reused.view as android.webkit.WebView).lastLoadedUrl)
    }

    @Test
    fun `the Steam page says it is in front, closes when asked, and back leaves it for the main screen`() {
        val screen = Robolectric.buildActivity(SteamWebActivity::class.java, intent(SteamWebActivity::class.java)
            .putExtra("action", "url").putExtra("weburl", "https://store.steam.example/join/")).setup().get()
        assertEquals("https://store.steam.example/join/", loaded(screen.findViewById(R.id.webviewcontainer)))
        // Lets events posted on the main looper reach the listener before events is checked.
        idle()
        assertTrue(138 in events)

        assertTrue(back(screen))
        val main = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // Masking with the flag checks only that bit, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, main.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        assertTrue(!screen.isFinishing)

        // Posted the same way the app posts it; the screen finishes on receiving this event type.
        EventManager.sendEvent(Event(139))
        idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `the upload dialog sends its file and hands on the server's address, or nothing when closed`() {
        // createTempFile adds a random part to the name, so the checks compare against file.name
        // rather than a literal.
        val file = java.io.File.createTempFile("report", ".txt").apply { writeText("日志") }
        val results = mutableListOf<Pair<String, String>>()
        // The callback receives the file name and the server's result: an address on success, or
        // "" when the dialog is closed.
        val dialog = UploadFileLoadingFragment(file) { name, result -> results += name to result }
        dialog.show(host().supportFragmentManager, "")
        idle()
        val view = dialog.requireView()
        assertEquals(file.name, view.findViewById<TextView>(R.id.upload_filename).text.toString())
        view.findViewById<View>(R.id.upload_start).performClick()
        idle()
        // upload_afterlayout becomes visible when the upload starts, before its answer arrives.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.upload_afterlayout).visibility)
        idleUntil("the upload's answer") { results.isNotEmpty() }
        assertEquals(file.name, results.single().first)
        // Only the address prefix is fixed; the rest is not checked.
        assertTrue(results.single().second.startsWith("https://files.example/uploads/"))
        assertEquals("Android", backend.server.calls("upFileNew.json").last().params["equipment"])
        // The dialog dismisses itself after reporting, asynchronously, so its state is polled.
        idleUntil("the dialog to close") { !dialog.isAdded }

        val closed = UploadFileLoadingFragment(file) { name, result -> results += name to result }
        closed.show(host().supportFragmentManager, "")
        idle()
        closed.requireView().findViewById<View>(R.id.upload_close).performClick()
        idle()
        // Closing reports the name with an empty result and removes the dialog.
        assertEquals(file.name to "", results.last())
        assertTrue(!closed.isAdded)
    }

    @Test
    fun `picking a gender stores it, then opens the first game to explore and closes`() {
        val activity = host()
        val sheet = GanderSelectFragment()
        sheet.show(activity.supportFragmentManager, "")
        idle()
        sheet.requireView().findViewById<View>(R.id.gender_female).performClick()
        idle()
        // idleFor returns the first NewGameInfoSheetFragment once it has been added, and fails
        // after 15 seconds.
        val game = idleFor("the game sheet") { activity.supportFragmentManager.fragments.firstOrNull { it is NewGameInfoSheetFragment } }
        // gender_female sends type "0" here; the next test shows gender_male sending "1".
        assertEquals("0", backend.server.calls("addUserSex.json").last().params["type"])
        idleUntil("the games to be saved") { backend.server.calls("saveUserGameList.json").isNotEmpty() }
        assertEquals("1001, 1002", backend.server.calls("saveUserGameList.json").last().params["steamIds"])
        // The game sheet is opened for the first id of the saved list.
        assertEquals("1001", game.arguments?.getString("gameId"))
        idleUntil("the sheet to close") { !sheet.isAdded }
        assertTrue(142 in events)
    }

    @Test
    fun `a gender the server could not store can be picked again`() {
        val activity = host()
        val sheet = GanderSelectFragment()
        sheet.show(activity.supportFragmentManager, "")
        idle()
        // The overridden reply carries status "0" and a message. The sheet shows that message as a
        // toast and stays open for another pick.
        backend.server.answer("addUserSex.json", """{"status":"0","message":"保存失败"}""")
        sheet.requireView().findViewById<View>(R.id.gender_female).performClick()
        // lastToast reads the app's own toast view first, then falls back to Robolectric's toast
        // text.
        idleUntil("the refusal") { lastToast()?.contains("保存失败") == true }
        // Restores the normal reply, so the second pick is stored and the sheet closes.
        backend.server.clearFailures()
        sheet.requireView().findViewById<View>(R.id.gender_male).performClick()
        idleUntil("the sheet to close") { !sheet.isAdded }
        // The last recorded call is the retry, which sends gender_male's type.
        assertEquals("1", backend.server.calls("addUserSex.json").last().params["type"])
    }
}
