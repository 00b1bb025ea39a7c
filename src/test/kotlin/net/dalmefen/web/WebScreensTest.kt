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

/** The other web screens: an outside link with its menu, the protocol pages and a transparent page. */
@RunWith(RobolectricTestRunner::class)
class WebScreensTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    private fun intent(type: Class<*>) = Intent(RuntimeEnvironment.getApplication(), type)

    private fun loaded(container: FrameLayout): String? =
        shadowOf((container.getChildAt(0) as RobustWebView).view as android.webkit.WebView).lastLoadedUrl

    @Test
    fun `an outside link opens in the app, and its menu shares it, posts it or opens the browser`() {
        val url = "https://news.outside.example/a/1"
        val screen = Robolectric.buildActivity(ExternalLinkActivity::class.java, intent(ExternalLinkActivity::class.java)
            .putExtra("action", "url").putExtra("weburl", url)).setup().get()
        assertEquals(url, loaded(screen.findViewById(R.id.externlinkcontainer)))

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
        val browser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(url, browser.dataString)

        menu().findViewById<TextView>(R.id.publishtocommunity).performClick()
        idle()
        val publish = shadowOf(screen).nextStartedActivity
        assertEquals(WebActivity::class.java.name, publish.component?.className)
        assertEquals("https://www.remotedesk.example/h5/communityPublic$url", publish.getStringExtra("weburl"))

        menu().findViewById<TextView>(R.id.comshare).performClick()
        idle()
        assertTrue(screen.supportFragmentManager.fragments.any { it is ShareDialogFragment })
    }

    @Test
    fun `the protocol page shows its title and loads the chosen rules`() {
        val screen = Robolectric.buildActivity(ProtocolActivity::class.java, intent(ProtocolActivity::class.java)
            .putExtra("action", "Privacypolicy").putExtra("title", "隐私政策")).setup().get()
        assertEquals("隐私政策", screen.findViewById<TextView>(R.id.protocol_top_title).text.toString())
        val web = screen.findViewById<FrameLayout>(R.id.webcontainer).getChildAt(0) as android.webkit.WebView
        assertEquals("https://api.vendor.example/yrcpt/Privacypolicy", shadowOf(web).lastLoadedUrl)
        screen.findViewById<View>(R.id.protocol_top_back).performClick()
        idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `a payment modal opens as a transparent page over a see-through window`() {
        val game = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        "https://www.homepage.example/pay?navigation=0".startTransWebActivity(game)
        val started = shadowOf(game).nextStartedActivity
        assertEquals(ComTransWeb_V_Activity::class.java.name, started.component?.className)
        val screen = Robolectric.buildActivity(ComTransWeb_V_Activity::class.java, started).setup().get()
        assertEquals("https://www.homepage.example/pay?navigation=0", loaded(screen.findViewById(R.id.webviewcontainer)))
        assertEquals(Color.TRANSPARENT, (screen.window.decorView.background as ColorDrawable).color)
    }
}
