package net.dalmefen.web

import android.os.Looper
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.lzy.okgo.db.CacheManager
import java.io.File
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import wendu.dsbridge.CompletionHandler

/** The interface list, web addresses, share channels and pay list as the splash stores them, and a signed-in user. */
fun signedIn(token: String = "token-web") {
    val file = File(System.getProperty("backend.dir") ?: "stubs/backend", "data/file/interface.json")
    val result = JSON.parseObject(file.readText()).getJSONObject("result@string")
    LoginManager.setInterfaceData(result.getString("data"))
    result.getString("hwUrlNew")?.let { LoginManager.setHwUrlNewData(it) }
    result.getString("shareChannels")?.let { LoginManager.shareChannels = it }
    LoginManager.setRechargeConf(result.getString("rechargeConf"))
    Apis.interfaceMap.clear()
    Apis.shareChannels = null
    CacheManager.getInstance().clear()
    LoginManager.setToken(token)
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

/** The text of the last toast, the app's own toast view (CusToast) included. */
fun lastToast(): String? =
    (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

/** The page's side of a bridge call: it keeps what the app answers. */
class PageCallback : CompletionHandler<String> {
    val answers = mutableListOf<String?>()
    override fun complete(retValue: String?) {
        answers.add(retValue)
    }

    override fun complete() {
        answers.add(null)
    }

    override fun setProgressData(value: String?) {}
}
