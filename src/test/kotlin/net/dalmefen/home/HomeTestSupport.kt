package net.dalmefen.home

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.lzy.okgo.db.CacheManager
import java.io.File
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** What the splash stores at start: the interface list and the web page addresses, as the stand-in serves them; no cached answers. */
fun loadStartSettings() {
    val dir = File(System.getProperty("backend.dir") ?: "stubs/backend", "data/file/interface.json")
    val result = JSON.parseObject(dir.readText()).getJSONObject("result@string")
    LoginManager.setInterfaceData(result.getString("data"))
    result.getString("hwUrlNew")?.let { LoginManager.setHwUrlNewData(it) }
    Apis.interfaceMap.clear()
    // OkGo's response cache lives as long as the test JVM; each test begins without one.
    CacheManager.getInstance().clear()
}

/** Runs the main looper (answers arrive from OkHttp threads) until [value] gives non-null. */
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
