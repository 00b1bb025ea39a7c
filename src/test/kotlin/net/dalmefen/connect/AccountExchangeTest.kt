/*
 * Opens NewComputerDetailActivity for game 1001 against a backend whose game detail answer is
 * rewritten in setUp, then taps the start button. setUp leaves AccountExchangeDialogFragment
 * opening; each test fetches it with sheet() and drives one of two paths. One is renting: the
 * notice box, the start button and addUserCart.json. The other is the own-account path:
 * LoginAccountDialogFragment and listOwnAccount.json. The server's recorded calls show which
 * requests each tap sent.
 */
package net.dalmefen.connect

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import java.io.File
import java.time.Duration
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.AccountExchangeDialogFragment
import net.dalmefen.activity.gamedetail.LoginAccountDialogFragment
import net.dalmefen.activity.gamedetail.NewComputerDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starting a game from a computer's detail page offers the game accounts to rent
 * (AccountExchangeDialogFragment), or the user's own accounts.
 */
@RunWith(RobolectricTestRunner::class)
class AccountExchangeTest {

    @get:Rule
    val backend = BackendRule()

    private lateinit var screen: NewComputerDetailActivity

    @Before
    fun setUp() {
        signedIn()
        // A game that is no Steam game starts with a rented account.
        val file = File(System.getProperty("backend.dir") ?: "stubs/backend", "data/findUpdateGameDescribe.json")
        val body = JSON.parseObject(file.readText())
        // The detail answer is read from the backend files, under the backend.dir property or
        // stubs/backend when it is unset. Its first game, with isSteam and isHongPc set to 1,
        // becomes result.up before the answer is served for findUpdateGameDescribe.json.
        body.getJSONObject("result")["up"] = body.getJSONArray("games").getJSONObject(0).apply { put("isSteam", "1"); put("isHongPc", "1") }
        backend.server.answer("findUpdateGameDescribe.json", body.toJSONString())
        val intent = Intent(RuntimeEnvironment.getApplication(), NewComputerDetailActivity::class.java)
            .putExtra("videoid", "").putExtra("gameid", "1001").putExtra("fromType", "1")
        screen = Robolectric.buildActivity(NewComputerDetailActivity::class.java, intent).setup().get()
        val start = screen.findViewById<View>(R.id.newgamedetail_connect_right)
        // The start button is clicked only once it is shown on screen.
        idleUntil("the game") { start.isShown }
        start.performClick()
    }

    /**
     * Yields the exchange sheet only once its view exists, so callers can use requireView right
     * away.
     */
    private fun sheet() = idleFor("the accounts") {
        screen.supportFragmentManager.fragments.filterIsInstance<AccountExchangeDialogFragment>().firstOrNull()?.takeIf { it.view != null }
    }

    @Test
    fun `the accounts are listed, and one is rented once the notice is accepted`() {
        val sheet = sheet()
        // The account list was requested with type 1 for this game.
        assertEquals("1", backend.server.calls("hmApi/findGameDescribeDickAndAccount.json").last().params["type"])
        val view = sheet.requireView()
        val list = view.findViewById<RecyclerView>(R.id.exaccountlist)
        idleUntil("the accounts listed") { list.adapter?.itemCount == 3 }
        assertEquals("星际远征", rows(list)[0].findViewById<TextView>(R.id.item_exaccount_name).text.toString())

        view.findViewById<View>(R.id.basegame_start).performClick()
        // Without the notice box ticked, start only shows the hint toast and nothing is added to
        // the cart.
        idleUntil("the notice hint") { lastToast() == "请勾选并同意“兑换须知”" }
        assertTrue(backend.server.calls("hmApi/addUserCart.json").isEmpty())

        view.findViewById<CheckBox>(R.id.exaccount_readck).isChecked = true
        // A tapped button takes taps again 400 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        view.findViewById<View>(R.id.basegame_start).performClick()
        // Renting sends goodsCode 1 to addUserCart.json, and the sheet removes itself.
        val cart = idleFor("the cart") { backend.server.calls("hmApi/addUserCart.json").lastOrNull() }
        assertEquals("1", cart.params["goodsCode"])
        assertFalse(sheet.isAdded)
    }

    @Test
    fun `the user can log in with an own account instead`() {
        val sheet = sheet()
        // Choosing an own account closes the exchange sheet, opens LoginAccountDialogFragment and
        // lists the own accounts with exactly one request.
        sheet.requireView().findViewById<View>(R.id.exaccount_selfaccount_login).performClick()
        idleFor("the own accounts") {
            screen.supportFragmentManager.fragments.filterIsInstance<LoginAccountDialogFragment>().firstOrNull()
        }
        assertEquals(1, backend.server.calls("hmApi/listOwnAccount.json").size)
        assertFalse(sheet.isAdded)
    }
}
