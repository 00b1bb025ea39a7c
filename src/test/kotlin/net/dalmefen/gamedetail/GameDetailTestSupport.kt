package net.dalmefen.gamedetail

import android.os.Looper
import android.view.View
import android.widget.TextView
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

/** The interface list as the splash stores it from the stand-in, and a signed-in user. */
fun signedIn(companyId: String = "1001") {
    val result = JSON.parseObject(dataFile("file/interface.json")).getJSONObject("result@string")
    LoginManager.setInterfaceData(result.getString("data"))
    result.getString("hwUrlNew")?.let { LoginManager.setHwUrlNewData(it) }
    Apis.interfaceMap.clear()
    CacheManager.getInstance().clear()
    LoginManager.setToken("token-gamedetail")
    LoginManager.companyid = companyId
}

/** The text of one of the stand-in's data files, e.g. dataFile("findUpdateGameDescribe.json"). */
fun dataFile(name: String): String =
    File(System.getProperty("backend.dir") ?: "stubs/backend", "data/$name").readText()

/** Runs the main looper a frame at a time (answers arrive on OkHttp threads) until [value] gives non-null. */
fun <T> idleFor(what: String, timeoutMs: Long = 15_000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        value()?.let { return it }
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}

fun idleUntil(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
    idleFor(what, timeoutMs) { if (condition()) true else null }
}

/**
 * Runs the main looper until every read sent so far is answered, for screens that read a list more than once as they open;
 * twice, a short while apart, since OkGo hands a read to OkHttp from a worker thread.
 */
fun answered() = repeat(2) {
    idleUntil("the screen's reads") { OkGo.getDefaultClient().dispatcher.let { it.queuedCallsCount() + it.runningCallsCount() == 0 } }
    settle(100)
}

/** Runs the main looper for a short while, for answers that should not come. */
fun settle(ms: Long = 300) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(10)
    }
}

/** Lays [view] out on a phone's area. */
fun layOut(view: View, width: Int = 1080, height: Int = 1920) {
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, width, height)
}

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The text of the last toast, the app's own toast view included. */
fun lastToast(): String? =
    (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
