/*
 * Stores an ad on disk and in LoginManager as the ad download leaves it, then starts
 * SplashActivity and checks the SplashAdDialogFragment, its countdown, the reports sent to
 * operatAdver.json, skipping, and a picture that has been removed. storedAd runs after
 * loadStartSettings and marks the app as opened before with the splash ad on, so a start goes
 * through the stored-ad path. One test instead clears the stored ad, lets a first start download
 * the ad the server offers, and checks that a second start shows it. Every test ends with the
 * splash finishing and the main screen started.
 */
package net.dalmefen.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import java.io.File
import java.time.Duration
import net.dalmefen.R
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.splash.SplashActivity
import net.dalmefen.activity.splash.SplashAdDialogFragment
import net.dalmefen.activity.web.WebActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.IConnectionServiceBinder
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.AdEntity
import net.dalmefen.utils.minasocket.ConnectService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The splash ad a later start shows (an ad a former run downloaded), then the main screen. */
@RunWith(RobolectricTestRunner::class)
class SplashAdTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun storedAd() {
        loadStartSettings()
        LoginManager.setFirstOpen(false)
        LoginManager.splashADIsShow = "1"
        // As the ad download stores it: the picture under files/ads, its type, seconds and entity.
        val ads = File(RuntimeEnvironment.getApplication().filesDir, "ads").apply { mkdirs() }
        // The picture comes from the server's data directory and is saved as ad7.png, the name set
        // in adPicName below.
        File(backend.server.data.dir, "img.png").copyTo(File(ads, "ad7.png"), overwrite = true)
        LoginManager.adPicName = "ad7.png"
        LoginManager.adShowType = 3
        // Five seconds, so the countdown text is expected to start at "5".
        LoginManager.showAdsTime = 5
        // The stored entity has id "7", a tip button, jump type "2" and the page the click is
        // expected to open in WebActivity.
        LoginManager.adLinkContent = JSON.toJSONString(AdEntity(id = "7", tipbuttionshow = "1",
            tipbuttonurl = "https://files.example/img/tip.png", ouradverjumpareatype = "2",
            ouradverjumpurl = "https://www.remotedesk.example/h5/ad7"))
    }

    private fun startSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun imageAdCountsDownAndItsButtonOpensTheAdvertisedPageThenTheMainScreen() {
        val splash = startSplash()
        // The ad is found by its fragment tag; the cast gives null, and so keeps waiting, until it
        // has been added.
        val ad = idleFor("the ad") { splash.supportFragmentManager.findFragmentByTag("SplashAdDialogFragment") as? SplashAdDialogFragment }
        val view = ad.requireView()
        assertEquals("5", view.findViewById<TextView>(R.id.flashad_gomaintime).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.flashad_adimagem).visibility)
        // An operatAdver request with type "1" is the impression; the click below is expected to
        // send type "5".
        idleUntil("the impression") { backend.server.calls("operatAdver.json").any { it.params["type"] == "1" } }
        // The report carries the stored entity's id as adverId.
        assertEquals("7", backend.server.calls("operatAdver.json").first().params["adverId"])

        view.findViewById<View>(R.id.flashad_adlicklayout).performClick()
        idleUntil("the click and the main screen") {
            backend.server.calls("operatAdver.json").any { it.params["type"] == "5" } && splash.isFinishing
        }
        // Drains every intent the splash started; sorting makes the check independent of their
        // order.
        val started = generateSequence { shadowOf(splash).nextStartedActivity }.toList()
        assertEquals(listOf(MainActivity::class.java.name, WebActivity::class.java.name), started.mapNotNull { it.component?.className }.sorted())
        assertEquals("https://www.remotedesk.example/h5/ad7", started.first { it.component?.className == WebActivity::class.java.name }.getStringExtra("weburl"))
    }

    @Test
    fun skippingTheAdOpensTheMainScreenAndItsCountdownEndsWithIt() {
        val splash = startSplash()
        val ad = idleFor("the ad") { splash.supportFragmentManager.findFragmentByTag("SplashAdDialogFragment") as? SplashAdDialogFragment }
        ad.requireView().findViewById<View>(R.id.flashad_gomainnowlayout).performClick()
        idleUntil("the main screen") { splash.isFinishing }
        // The seconds the countdown had left pass without it touching the closed ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun anAdTheServerOffersIsDownloadedAtStartAndShownWithItsCountdownAtTheNextStart() {
        // Nothing stored yet; the server offers a picture ad of weight 9, shown 3 seconds.
        File(RuntimeEnvironment.getApplication().filesDir, "ads").deleteRecursively()
        // Resets the stored ad so the first start takes the download path.
        LoginManager.splashADIsShow = "0"
        LoginManager.adPicName = ""
        LoginManager.adShowType = 0
        LoginManager.adWeight = 0
        // The answer offers weight "9" and one picture ad that allows closing after "3" seconds.
        backend.server.answer("getStartPageAdvertise.json", JSON.toJSONString(mapOf("status" to "1", "message" to "成功",
            "weight" to "9", "adverisshow" to "1", "result" to listOf(AdEntity(id = "9", adverlocationpictureurl = "https://files.example/img/ad9.png", allowclosesecond = "3")))))
        // The app binds its connection service at start (Robolectric does not connect it).
        val service = Robolectric.buildService(ConnectService::class.java).create()
        // The binder is set by hand because Robolectric does not connect bound services.
        ConnectServiceManger.binder = service.get().onBind(Intent()) as IConnectionServiceBinder
        try {
            val first = startSplash()
            // The first start is done once it finishes and the downloaded picture's name has been
            // stored.
            idleUntil("the ad's picture") { first.isFinishing && LoginManager.adPicName.isNotEmpty() }

            val splash = startSplash()
            val ad = idleFor("the ad") { splash.supportFragmentManager.findFragmentByTag("SplashAdDialogFragment") as? SplashAdDialogFragment }
            assertEquals(View.VISIBLE, ad.requireView().findViewById<View>(R.id.flashad_adimagem).visibility)
            assertEquals("3", ad.requireView().findViewById<TextView>(R.id.flashad_gomaintime).text.toString())
            // The countdown runs out by itself and the main screen opens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            idleUntil("the main screen") { splash.isFinishing }
        } finally {
            // Unbound but not destroyed, as the app's own binding never ends it (its destroy flushes
            // uploads whose late answers it can't take).
            ConnectServiceManger.binder = null
        }
    }

    @Test
    fun anAdWhosePictureIsGoneClosesAndTheMainScreenOpens() {
        // Only the picture is removed; the other stored ad settings stay.
        File(RuntimeEnvironment.getApplication().filesDir, "ads/ad7.png").delete()
        val splash = startSplash()
        idleUntil("the main screen") { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // No operatAdver request is expected, since no ad was shown.
        assertEquals(0, backend.server.calls("operatAdver.json").size)
    }
}
