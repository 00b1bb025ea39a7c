package net.dalmefen.profile

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.db.CacheManager
import java.io.File
import java.time.Duration
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The interface list, web addresses and pay list as the splash stores them from the stand-in, and a signed-in user. */
fun signedIn(companyId: String = "1001") {
    val file = File(System.getProperty("backend.dir") ?: "stubs/backend", "data/file/interface.json")
    val result = JSON.parseObject(file.readText()).getJSONObject("result@string")
    LoginManager.setInterfaceData(result.getString("data"))
    result.getString("hwUrlNew")?.let { LoginManager.setHwUrlNewData(it) }
    LoginManager.setRechargeConf(result.getString("rechargeConf"))
    Apis.interfaceMap.clear()
    CacheManager.getInstance().clear()
    LoginManager.setToken("token-profile")
    LoginManager.companyid = companyId
}

/** Runs the main looper (answers arrive on OkHttp threads) until [value] gives non-null. */
fun <T> idleFor(what: String, timeoutMs: Long = 15_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}

fun idleUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
    idleFor(what, timeoutMs) { if (condition()) true else null }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [endpoint] has been asked [times] times and every answer to it has been handled. */
fun idleUntilAnswered(server: BackendServer, endpoint: String, times: Int = 1) {
    idleUntil("the answers to $endpoint") {
        server.calls(endpoint).size >= times &&
            OkGo.getDefaultClient().dispatcher.runningCalls().none { it.request().url.encodedPath.endsWith(endpoint) }
    }
    // The last answer was handed to the main looper as its call ended.
    idle()
}

/** Lets the 400 ms pass in which a button that was just tapped (onClick) takes no other tap. */
fun tapPause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

/** Lays [view] out on a phone's area, so that list rows get views. */
fun layOut(view: View, width: Int = 1080, height: Int = 1920) {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, width, height)
}

/** The laid-out row views of [list]. */
fun rows(list: RecyclerView): List<View> {
    layOut(list)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The text of the last toast, the app's own toast view (CusToast) included. */
fun lastToast(): String? =
    (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
