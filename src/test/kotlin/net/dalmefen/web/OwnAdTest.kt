/*
 * Opens HpcAdActivity and HpcLandAdActivity with a FreeTaskEntity or an XrAdEntity and follows an
 * ad from opening to close, checking the reports sent to the backend. Task ads report to
 * getAdvertistingDailytasks.json and placed ads to operatAdver.json, each with a type param: 1 is
 * expected when the ad starts and 3 on close, and for a placed ad 2 on a tap. The countdown runs
 * on main-looper time, so each test waits up to 20 seconds for the finish panel and taps close
 * only after it shows. An ad opened from another screen also posts event 77 when it closes.
 */
package net.dalmefen.web

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.web.FreeTaskEntity
import net.dalmefen.ad.hpcad.HpcAdActivity
import net.dalmefen.ad.hpcad.HpcLandAdActivity
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.http.XrAdEntity
import net.dalmefen.utils.Event
import net.dalmefen.utils.EventManager
import net.dalmefen.utils.SubscriberListener
import net.dalmefen.utils.handlerAdClick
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

/** The app's own video ads, for a daily task (upright and landscape) or placed on a screen. */
@RunWith(RobolectricTestRunner::class)
class OwnAdTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /**
     * An ouradversecond of "1" keeps the countdown short, so the finish panel shows well inside
     * the 20 second waits; a blank value counts from 30, as the second test shows.
     */
    private val task = FreeTaskEntity(dailytaskid = "11", type = "2", ouradversecond = "1", ouradvertitle = "星际远征",
        ouradverdescript = "太空策略游戏", ouradverjumpbuttonmes = "立即下载", ourAdverIsVertical = "1")

    /**
     * Both ad screens get the same extras, so the upright and landscape tests share one task.
     */
    private fun intent(type: Class<*>) = Intent(RuntimeEnvironment.getApplication(), type).putExtra("from", "1").putExtra("entity", task)

    @Test
    fun `the ad shows its game, counts down, and closing it reports the task and returns`() {
        val screen = Robolectric.buildActivity(HpcAdActivity::class.java, intent(HpcAdActivity::class.java)).setup().get()
        assertEquals("星际远征", screen.findViewById<TextView>(R.id.hpc_apk_name).text.toString())
        assertEquals("立即下载", screen.findViewById<TextView>(R.id.hpc_apk_get_tv).text.toString())
        // The start of the video is reported at once.
        idleUntil("the load report") { backend.server.calls("getAdvertistingDailytasks.json").any { it.params["type"] == "1" } }

        // When the count ends the finish panel takes the place of the showing panel.
        idleUntil("the end of the count", 20_000) { screen.findViewById<View>(R.id.hpc_ad_finsh_rl).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.hpc_Ad_show_rl).visibility)
        screen.findViewById<View>(R.id.hpc_ad_close_iv).performClick()
        idleUntil("the ad to close") { screen.isFinishing }
        val close = backend.server.calls("getAdvertistingDailytasks.json").last()
        assertEquals("3", close.params["type"])
        assertEquals("11", close.params["dailytaskid"])
        // The ad finishes with RESULT_OK, which the screen that started it can read.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun `an ad without a duration opens and counts down from 30 seconds`() {
        // The blank ouradversecond is the point of this case: the count starts at 30, so after the
        // first second the label reads 29秒.
        val intent = Intent(RuntimeEnvironment.getApplication(), HpcAdActivity::class.java).putExtra("from", "1")
            .putExtra("entity", FreeTaskEntity(dailytaskid = "11", type = "2", ouradversecond = "", ouradvertitle = "星际远征", ourAdverIsVertical = "1"))
        val screen = Robolectric.buildActivity(HpcAdActivity::class.java, intent).setup().get()
        assertEquals("星际远征", screen.findViewById<TextView>(R.id.hpc_apk_name).text.toString())
        idleUntil("the first second") { screen.findViewById<TextView>(R.id.hpcad_time).text.toString() == "29秒" }
    }

    @Test
    fun `the landscape ad shows the same game and closes the same way`() {
        val screen = Robolectric.buildActivity(HpcLandAdActivity::class.java, intent(HpcLandAdActivity::class.java)).setup().get()
        assertEquals("太空策略游戏", screen.findViewById<TextView>(R.id.hpc_apk_content_land_tv).text.toString())
        idleUntil("the end of the count", 20_000) { screen.findViewById<View>(R.id.hpc_ad_finsh_land_rl).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.hpc_ad_close_land_iv).performClick()
        idleUntil("the ad to close") { screen.isFinishing }
        // The landscape screen reports its close with the same endpoint and type 3.
        assertTrue(backend.server.calls("getAdvertistingDailytasks.json").any { it.params["type"] == "3" })
    }

    @Test
    fun `a placed ad opened from a screen reports its showing, its tap and its close`() {
        // Gathers the type of every event posted while the ad runs; 77 is expected once it closes.
        val closed = mutableListOf<Int>()
        val listener = object : SubscriberListener {
            override fun onEvent(event: Event) {
                closed += event.eventType
            }
        }
        EventManager.register(listener)
        // Jump area type "2" with a jump url is the case where the get button opens that url in
        // WebActivity.
        val ad = XrAdEntity(id = "88", ouradverisvertical = "1", ouradversecond = "1", ouradvertitle = "深海迷航",
            ouradverjumpbuttonmes = "去看看", ouradverjumpareatype = "2", ouradverjumpurl = "https://www.homepage.example/ad/88")
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // true means the ad was handled by starting HpcAdActivity; that intent is then used to
        // build the ad screen, so its extras are exactly what handlerAdClick put in.
        assertTrue(home.handlerAdClick("1", ad))
        val started = shadowOf(home).nextStartedActivity
        assertEquals(HpcAdActivity::class.java.name, started.component?.className)

        val screen = Robolectric.buildActivity(HpcAdActivity::class.java, started).setup().get()
        assertEquals("深海迷航", screen.findViewById<TextView>(R.id.hpc_apk_name).text.toString())
        // The showing report names the ad by adverId, here 88.
        idleUntil("the showing report") { backend.server.calls("operatAdver.json").any { it.params["type"] == "1" } }
        assertEquals("88", backend.server.calls("operatAdver.json").last().params["adverId"])

        screen.findViewById<View>(R.id.hpc_apk_get_tv).performClick()
        idle()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component?.className)
        assertEquals("https://www.homepage.example/ad/88", page.getStringExtra("weburl"))
        idleUntil("the tap report") { backend.server.calls("operatAdver.json").any { it.params["type"] == "2" } }

        idleUntil("the end of the count", 20_000) { screen.findViewById<View>(R.id.hpc_ad_finsh_rl).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.hpc_ad_close_iv).performClick()
        idle()
        // One idle() is enough for the screen to finish and for event 77 to reach the listener;
        // the close report goes out over the network, so it is waited for.
        assertTrue(screen.isFinishing)
        assertTrue(77 in closed)
        idleUntil("the close report") { backend.server.calls("operatAdver.json").any { it.params["type"] == "3" } }
        EventManager.unRegister(listener)
    }
}
