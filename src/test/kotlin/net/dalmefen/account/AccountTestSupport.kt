package net.dalmefen.account

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.db.CacheManager
import java.io.File
import java.time.Duration
import net.dalmefen.R
import net.dalmefen.activity.login.LoginAccountFragment
import net.dalmefen.activity.login.LoginActivity
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.my.MyFragment
import net.dalmefen.http.Apis
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The interface list as the splash stores it from the stand-in; signed in with [token] unless it is blank. */
fun interfacesLoaded(token: String = "token-account", companyId: String = "1001") {
    val file = File(System.getProperty("backend.dir") ?: "stubs/backend", "data/file/interface.json")
    val result = JSON.parseObject(file.readText()).getJSONObject("result@string")
    LoginManager.setInterfaceData(result.getString("data"))
    result.getString("hwUrlNew")?.let { LoginManager.setHwUrlNewData(it) }
    Apis.interfaceMap.clear()
    CacheManager.getInstance().clear()
    LoginManager.setToken(token)
    LoginManager.companyid = companyId
}

/**
 * Runs the main looper, a frame at a time so that layout passes happen (answers arrive on OkHttp
 * threads), until [value] gives non-null.
 */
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

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The laid-out row views of [list]. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The text of the last toast, the app's own toast view included. */
fun lastToast(): String? =
    (ShadowToast.getLatestToast()?.view as? android.widget.TextView)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

/** Solves the slider puzzle that is showing, as a user does: drags the piece and lets go. */
fun solvePuzzle() {
    val dialog = idleFor("the slider puzzle") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.block_puzzle_slider) != null } }
    val slider = dialog.findViewById<SeekBar>(R.id.block_puzzle_slider)
    slider.progress = 500
    shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
    idleUntil("the puzzle to pass") { !dialog.isShowing }
}

fun Dialog.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()

/** Signs out, then in on the login screen's account page as a user does: the warning shown, "" once signed in. */
fun signInAgain(userName: String, password: String): String {
    LoginManager.loginOut()
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    val page = idleFor("the account page") { login.supportFragmentManager.fragments.filterIsInstance<LoginAccountFragment>().firstOrNull()?.view }
    page.findViewById<EditText>(R.id.login_account_ed).setText(userName)
    page.findViewById<EditText>(R.id.login_account_password_ed).setText(password)
    page.findViewById<CheckBox>(R.id.login_account_protocol_ck).isChecked = true
    page.findViewById<View>(R.id.login_account_bt).performClick()
    idle()
    solvePuzzle()
    val warning = page.findViewById<TextView>(R.id.password_login_warning)
    idleUntil("the sign-in's answer") { login.isFinishing || warning.text.isNotEmpty() }
    return warning.text.toString()
}

/** Opens the main screen's "My" tab, which reads the user info from the stand-in into LoginManager. */
fun userInfoRead(server: BackendServer) {
    val asked = server.calls("getUserInfo.json").size
    val controller = Robolectric.buildActivity(FragmentActivity::class.java)
    controller.get().setTheme(R.style.AppTheme)
    controller.setup().get().supportFragmentManager.beginTransaction().add(android.R.id.content, MyFragment.newInstance()).commitNow()
    idleUntil("the user info") {
        server.calls("getUserInfo.json").size > asked && OkGo.getDefaultClient().dispatcher.runningCalls().none { it.request().url.encodedPath.endsWith("getUserInfo.json") }
    }
    idle()
}
