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

/** The app's own video ads for a daily task, upright and landscape. */
@RunWith(RobolectricTestRunner::class)
class OwnAdTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    private val task = FreeTaskEntity(dailytaskid = "11", type = "2", ouradversecond = "1", ouradvertitle = "星际远征",
        ouradverdescript = "太空策略游戏", ouradverjumpbuttonmes = "立即下载", ourAdverIsVertical = "1")

    private fun intent(type: Class<*>) = Intent(RuntimeEnvironment.getApplication(), type).putExtra("from", "1").putExtra("entity", task)

    @Test
    fun `the ad shows its game, counts down, and closing it reports the task and returns`() {
        val screen = Robolectric.buildActivity(HpcAdActivity::class.java, intent(HpcAdActivity::class.java)).setup().get()
        assertEquals("星际远征", screen.findViewById<TextView>(R.id.hpc_apk_name).text.toString())
        assertEquals("立即下载", screen.findViewById<TextView>(R.id.hpc_apk_get_tv).text.toString())
        // The start of the video is reported at once.
        idleUntil("the load report") { backend.server.calls("getAdvertistingDailytasks.json").any { it.params["type"] == "1" } }

        idleUntil("the end of the count", 10_000) { screen.findViewById<View>(R.id.hpc_ad_finsh_rl).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.hpc_Ad_show_rl).visibility)
        screen.findViewById<View>(R.id.hpc_ad_close_iv).performClick()
        idleUntil("the ad to close") { screen.isFinishing }
        val close = backend.server.calls("getAdvertistingDailytasks.json").last()
        assertEquals("3", close.params["type"])
        assertEquals("11", close.params["dailytaskid"])
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun `the landscape ad shows the same game and closes the same way`() {
        val screen = Robolectric.buildActivity(HpcLandAdActivity::class.java, intent(HpcLandAdActivity::class.java)).setup().get()
        assertEquals("太空策略游戏", screen.findViewById<TextView>(R.id.hpc_apk_content_land_tv).text.toString())
        idleUntil("the end of the count", 10_000) { screen.findViewById<View>(R.id.hpc_ad_finsh_land_rl).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.hpc_ad_close_land_iv).performClick()
        idleUntil("the ad to close") { screen.isFinishing }
        assertTrue(backend.server.calls("getAdvertistingDailytasks.json").any { it.params["type"] == "3" })
    }
}
