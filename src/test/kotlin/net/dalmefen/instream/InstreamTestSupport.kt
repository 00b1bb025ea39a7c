package net.dalmefen.instream

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.lzy.okgo.db.CacheManager
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import net.dalmefen.R
import net.dalmefen.activity.webrtcconnect.PlayControl
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import net.dalmefen.view.menulabby.CusMenuLabby
import net.dalmefen.view.menulabby.OnMenuLabbyListener
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The interface list and pay ways as the splash stores them from the stand-in, and a signed-in user. */
fun signedIn() {
    val file = File(System.getProperty("backend.dir") ?: "stubs/backend", "data/file/interface.json")
    val result = JSON.parseObject(file.readText()).getJSONObject("result@string")
    LoginManager.setInterfaceData(result.getString("data"))
    result.getString("hwUrlNew")?.let { LoginManager.setHwUrlNewData(it) }
    LoginManager.setRechargeConf(result.getString("rechargeConf"))
    Apis.interfaceMap.clear()
    CacheManager.getInstance().clear()
    LoginManager.setToken("token-instream")
}

/** Runs the main looper (answers arrive on OkHttp threads) until [value] gives non-null. */
fun <T> idleFor(what: String, timeoutMs: Long = 15_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        value()?.let { return it }
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}

fun idleUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
    idleFor(what, timeoutMs) { if (condition()) true else null }
}

fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

/** Taps [view] as a user does; Anko's handlers run through the main looper. */
fun tap(view: View) {
    view.performClick()
    idle()
}

fun layOut(view: View, width: Int = 1920, height: Int = 1080) {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, width, height)
}

/** Taps the view [childId] in row [position] of [list]. */
fun tapInRow(list: RecyclerView, position: Int, childId: Int) {
    layOut(list, 1920, 300)
    val row = list.findViewHolderForAdapterPosition(position) ?: error("row $position has no view")
    tap(row.itemView.findViewById(childId))
}

/** The text of the latest toast of the app's own look (CusToast: a text view as the toast's view). */
fun lastCusToast() = (ShadowToast.getLatestToast()?.view as? android.widget.TextView)?.text?.toString()

/** The dialog showing now. */
fun shownDialog(): Dialog = idleFor("a dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }

/** Calls that reach an interface the stream screen implements (its names, in order). */
class Recorder<T>(type: Class<T>) {
    val calls = mutableListOf<String>()
    private val args = mutableListOf<List<Any?>>()
    val proxy: T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, a ->
        calls += m.name
        args += a?.toList() ?: emptyList()
        null
    })

    /** The arguments of the last call of [name]. */
    fun argsOf(name: String): List<Any?> = args[calls.lastIndexOf(name)]
}

/**
 * The in-session menu as the stream screen (a FragmentActivity) holds it, a full-screen view over the stream, given
 * the session's computer, the screen (client) and the overlay controller's listener.
 */
class HostedMenu(val client: Recorder<PlayControl> = Recorder(PlayControl::class.java)) {
    val listener = Recorder(OnMenuLabbyListener::class.java)
    val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    val activity: FragmentActivity = screen.get()
    val menu = CusMenuLabby(activity)

    init {
        activity.setContentView(FrameLayout(activity).apply { addView(menu) })
        menu.setConfig(client.proxy, "2001", "3001", listener.proxy)
        idle()
        layOut(menu)
    }

    /** Chooses the tab [radioId] and gives the view it puts in the content area. */
    fun openTab(radioId: Int): View {
        tap(menu.findViewById(radioId))
        idle()
        val content = menu.findViewById<FrameLayout>(R.id.menulabby_contentcontainer)
        layOut(menu)
        return content.getChildAt(0)
    }
}
