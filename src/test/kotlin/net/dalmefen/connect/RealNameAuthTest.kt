/*
 * Drives realNameVerify on a bare activity and records which of its three callbacks ran in result.
 * The test then acts on the dialog the call shows. setUp runs its steps in order: it signs in,
 * sets a connect config that asks for the check, and only then calls realNameVerify, so that the
 * call sees the config. Each test then fills in the dialog or cancels it, and checks result, the
 * dialog's state and what the backend received.
 */
package net.dalmefen.connect

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import backend.BackendRule
import com.alibaba.fastjson.JSON
import net.dalmefen.R
import net.dalmefen.entity.PersionAuthConfEntity
import net.dalmefen.http.Apis
import net.dalmefen.utils.realNameVerify
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The real-name check before connecting (realNameVerify with RealNameAuthDailog). */
@RunWith(RobolectricTestRunner::class)
class RealNameAuthTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Holds "cancel", "skip" or "done:" followed by the value given to the done callback. It stays
     * null until a callback runs, and the refusal test relies on that to show no callback ran.
     */
    private var result: String? = null

    @Before
    fun setUp() {
        signedIn()
        // A server that asks for the check before connecting, and lets it be put off (the stand-in's
        // settings leave it off), as the splash keeps it.
        Apis.persionAuthConfEntity = JSON.parseObject("""{"connect":{"open":1,"skip":2,"title":"请完成实名认证","overTitle":"实名认证已完成"}}""",
            PersionAuthConfEntity::class.java)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        realNameVerify(host, "connect", { result = "cancel" }, { result = "skip" }, { result = "done:$it" })
        idle()
    }

    /**
     * Acts on the latest dialog, which is the one setUp opened: it fills both fields and presses
     * confirm.
     */
    private fun fillIn(name: String, card: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.nameet).setText(name)
        dialog.findViewById<EditText>(R.id.cardid).setText(card)
        dialog.findViewById<View>(R.id.verifiesure).performClick()
    }

    @Test
    fun `the name and ID number are checked with the server before the connect goes on`() {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("以后在说", dialog.findViewById<TextView>(R.id.verifiecancel).text.toString())
        fillIn("张三", "110101199001011234")
        idleUntil("the check") { result != null }
        assertEquals("done:true", result)
        assertFalse(dialog.isShowing)
        // single() also asserts that the form reached the server exactly once.
        val sent = backend.server.calls("personalAttestVTwo.json").single().params
        assertEquals("张三", sent["name"])
        assertEquals("110101199001011234", sent["cardID"])
    }

    @Test
    fun `a refused check keeps the dialog open to try again, and it can be put off`() {
        // Replaces the backend's answer for this endpoint, so the check is refused with this
        // message.
        backend.server.answer("personalAttestVTwo.json", """{"status":1,"authStatus":1,"message":"姓名与身份证号不符"}""")
        val dialog = ShadowDialog.getLatestDialog()
        fillIn("张三", "110101199001019999")
        idleUntil("the refusal") { lastToast() == "姓名与身份证号不符" }
        assertNull(result)
        assertTrue(dialog.isShowing)
        // The confirm button is enabled again, so a second try can be made without reopening the
        // dialog.
        assertTrue(dialog.findViewById<View>(R.id.verifiesure).isEnabled)

        // After a refusal, the cancel button ends in the skip callback, not the cancel one.
        dialog.findViewById<View>(R.id.verifiecancel).performClick()
        idle()
        assertEquals("skip", result)
        assertFalse(dialog.isShowing)
    }
}
