package net.dalmefen

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.lzy.okgo.OkGo
import com.lzy.okgo.db.CacheManager
import net.dalmefen.activity.main.MainActivity
import net.dalmefen.activity.splash.SplashActivity
import net.dalmefen.activity.welcom.WelcomActivity
import net.dalmefen.application.ConnectServiceManger
import net.dalmefen.application.IConnectionServiceBinder
import net.dalmefen.application.LoginManager
import net.dalmefen.application.MyApplication
import net.dalmefen.http.Apis
import net.dalmefen.utils.minasocket.ConnectService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app starts from its manifest: the Application, the launcher splash and where it hands on.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer().start()
        Apis.interfaceMap.clear()
        // OkGo's response cache lives as long as the test JVM; each start begins without one.
        CacheManager.getInstance().clear()
        // The application binds its connection service at start; Android connects it, Robolectric
        // does not (a slow answer is recorded through it).
        ConnectServiceManger.binder = Robolectric.buildService(ConnectService::class.java).create().get().onBind(Intent()) as IConnectionServiceBinder
    }

    @After
    fun stopBackend() {
        ConnectServiceManger.binder = null
        // calls still in flight would answer into the next test's screens
        OkGo.getDefaultClient().dispatcher.cancelAll()
        backend.stop()
    }

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Prints the screen and the texts it shows (what the README's start command reports). */
    private fun show(activity: Activity) {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        println("[start] ${activity.javaClass.simpleName}: ${texts.take(12).joinToString(" | ")}")
    }

    /** Opens the screen the splash handed on to, as Android would, and prints it. */
    private fun <T : Activity> openNext(splash: SplashActivity, type: Class<T>) {
        val next = Robolectric.buildActivity(type, shadowOf(splash).peekNextStartedActivity()).setup().get()
        // its first answers from the server
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        show(next)
    }

    private fun startSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleUntil { splash.isFinishing || splash.findViewById<View>(R.id.splash_error_layout).visibility == View.VISIBLE }
        show(splash)
        return splash
    }

    @Test
    fun firstRunLoadsTheInterfaceListAndOpensTheGuide() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        val splash = startSplash()
        openNext(splash, WelcomActivity::class.java)
        val next = shadowOf(splash).nextStartedActivity
        assertNotNull("the splash opened nothing", next)
        assertEquals(WelcomActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        // The interface list was stored and can be looked up.
        assertTrue(LoginManager.interfaceData.isNotBlank())
        assertNotNull(Apis.getApi("accessQQGroup"))
    }

    @Test
    fun theApplicationsBindConnectsTheConnectionServiceOfTheManifest() {
        // The bind MyApplication makes at start; Robolectric connects a service the manifest
        // declares, as Android does, when asked to bind services for real.
        ConnectServiceManger.binder = null
        System.setProperty("robolectric.bindRealServices", "true")
        try {
            ConnectServiceManger.initService(RuntimeEnvironment.getApplication())
            idleUntil { ConnectServiceManger.binder != null }
            assertTrue(ConnectServiceManger.binder is ConnectService.MyConnectServiceBinder)
        } finally {
            ConnectServiceManger.stopService()
            System.clearProperty("robolectric.bindRealServices")
        }
    }

    @Test
    fun laterRunOpensTheMainScreen() {
        LoginManager.setFirstOpen(false)
        val splash = startSplash()
        openNext(splash, MainActivity::class.java)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }

    @Test
    fun anInterfaceListThatCantBeUsedShowsTheLoadErrorAndRetries() {
        // A list without its data (the body is handed on as it is, whatever its status) can't be
        // applied; the screen says so and starts nothing.
        backend.answer("file/interface.json", "{\"status\":\"-1\",\"message\":\"接口列表维护中\"}")
        var splash = startSplash()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.splash_error_layout).visibility)
        assertEquals(splash.getString(R.string.splash_load_error), splash.findViewById<TextView>(R.id.splash_error_tv).text.toString())
        assertEquals(null, shadowOf(splash).nextStartedActivity)

        // An unreachable list shows the same; once the server answers again, retry goes on.
        backend.clearFailures()
        backend.fail("file/interface.json")
        LoginManager.setFirstOpen(false)
        // (a launch with the same weight keeps the stored list; a newer one asks for the list)
        LoginManager.setAllInterfaceWeight(0)
        splash = startSplash()
        assertEquals(splash.getString(R.string.splash_load_error), splash.findViewById<TextView>(R.id.splash_error_tv).text.toString())
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        backend.clearFailures()
        splash.findViewById<View>(R.id.splash_retry).performClick()
        idleUntil { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
    }
}
