/*
 * Checks the older tabbed detail activities for a mod game and a DLC game. Both are opened for
 * game 1001, and each is checked through its describe-tab fragment in the activity's fragment
 * manager. The mod test reads fun/gameInfo.json and opens the host dialog. The DLC test reads
 * fun/devGameInfo.json, the developer tab's user info and the message dialog.
 */
package net.dalmefen.gamedetail

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.modordlc.GameDetailDlcActivty
import net.dalmefen.activity.modordlc.GameDetailModActivity
import net.dalmefen.fragment.gamedetail.gamedev.DevFragment
import net.dalmefen.fragment.gamedetail.newgamedescribe.NewGameDescribeDLCFragment
import net.dalmefen.fragment.gamedetail.newgamedescribe.NewGameDescribeFragment
import net.dalmefen.fragment.hostdialog.HostDialogFragment
import net.dalmefen.fragment.todev.TodevDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The older tabbed game details: the mod game's and the DLC game's describe tabs. */
@RunWith(RobolectricTestRunner::class)
class OlderGameDetailTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    /**
     * Both activities get the same extras, game 1001 and its name, so the class passed in is the
     * only thing that differs.
     */
    private fun intent(cls: Class<*>) = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("gameid", "1001").putExtra("gamename", "星际远征")

    @Test
    fun theModGameIsDescribedAndItsHostsShown() {
        val screen = Robolectric.buildActivity(GameDetailModActivity::class.java, intent(GameDetailModActivity::class.java)).setup().get()
        layOut(screen.window.decorView)
        val tab = idleFor("the describe tab") { screen.supportFragmentManager.fragments.filterIsInstance<NewGameDescribeFragment>().firstOrNull()?.view }
        idleUntil("the game") { tab.text(R.id.new_gamedescribetitle_tv) == "星际远征" }
        assertEquals("1001", backend.server.calls("fun/gameInfo.json").last().params["id"])

        tab.findViewById<View>(R.id.new_game_config_rl).performClick()
        val hosts = idleFor("the hosts") { screen.supportFragmentManager.fragments.filterIsInstance<HostDialogFragment>().firstOrNull()?.view }
        val rv: RecyclerView = hosts.findViewById<VeilRecyclerFrameView>(R.id.host_rv).getRecyclerView()
        // This screen's host dialog lists three hosts, where the installed full-screen detail
        // lists two.
        assertEquals(3, rv.adapter?.itemCount)
    }

    @Test
    fun theDlcGameIsDescribedWithItsDeveloperTabAndTakesAMessageForTheDeveloper() {
        val screen = Robolectric.buildActivity(GameDetailDlcActivty::class.java, intent(GameDetailDlcActivty::class.java)).setup().get()
        layOut(screen.window.decorView)
        val tab = idleFor("the describe tab") { screen.supportFragmentManager.fragments.filterIsInstance<NewGameDescribeDLCFragment>().firstOrNull()?.view }
        idleUntil("the game") { tab.text(R.id.new_gamedlctitle_tv) == "星际远征" }
        assertEquals("1001", backend.server.calls("fun/devGameInfo.json").last().params["id"])
        // The stand-in's game runs by itself: the start button stands in place of connecting a computer.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.gamedetaildlcconnect_game).visibility)

        // The developer tab is a second fragment in the same activity. Its user info request
        // carries companyId 2002.
        val dev = idleFor("the developer tab") { screen.supportFragmentManager.fragments.filterIsInstance<DevFragment>().firstOrNull()?.view }
        idleUntil("the developer") { dev.text(R.id.dev_name) == "星海" }
        assertEquals("2002", backend.server.calls("user/getUserInfo.json").last().params["companyId"])

        tab.findViewById<View>(R.id.todeveloper).performClick()
        // Only the dialog's arrival is checked here. Writing and sending the message is covered by
        // TodevTest.
        idleFor("the message dialog") { screen.supportFragmentManager.fragments.filterIsInstance<TodevDialogFragment>().firstOrNull() }
    }
}
