package net.dalmefen.computers

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.db.CacheManager
import java.io.File
import net.dalmefen.application.LoginManager
import net.dalmefen.http.Apis
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The interface list, web addresses and pay list as the splash stores them from the stand-in, and a signed-in user. */
fun signedIn() {
    val file = File(System.getProperty("backend.dir") ?: "stubs/backend", "data/file/interface.json")
    val result = JSON.parseObject(file.readText()).getJSONObject("result@string")
    LoginManager.setInterfaceData(result.getString("data"))
    result.getString("hwUrlNew")?.let { LoginManager.setHwUrlNewData(it) }
    LoginManager.setRechargeConf(result.getString("rechargeConf"))
    Apis.interfaceMap.clear()
    CacheManager.getInstance().clear()
    LoginManager.setToken("token-computers")
    LoginManager.companyid = "1001"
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

/**
 * Like [idleUntil], then also until no request of the app is on its way, and hands on the answers
 * (an OkHttp call ends only after its answer is posted to the main looper).
 */
fun idleUntilAnswered(what: String, condition: () -> Boolean) {
    val calls = OkGo.getDefaultClient().dispatcher
    idleUntil(what) { condition() && calls.queuedCallsCount() + calls.runningCallsCount() == 0 }
    idle()
}

/** The laid-out row views of [list], on a phone's area. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The text of the last toast, the app's own toast view (CusToast) included. */
fun lastToast(): String? =
    (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

/** Lets [ms] milliseconds of main-looper time pass (a tapped view is disabled for 400 ms). */
fun pass(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
