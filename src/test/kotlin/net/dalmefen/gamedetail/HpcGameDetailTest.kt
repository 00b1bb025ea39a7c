/*
 * Drives the three full-screen game detail activities (installed, not installed, developer's) and
 * two detail sheet fragments against the rule's backend. Each test opens a screen from an Intent
 * carrying the gameid and gamename extras and waits until the title shows the given name. It then
 * checks which endpoint was called with which parameter, and what a tap starts, posts or shows.
 * The last test opens the installed screen twice: once with the server answering, then with its
 * endpoint failing, to show the first answer is kept and shown again.
 */
package net.dalmefen.gamedetail

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import java.io.File
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.allgamedetail.HpcDevGameDetailActivity
import net.dalmefen.activity.allgamedetail.HpcPreinsatllGameDetailActivity
import net.dalmefen.activity.dev.DevActivity
import net.dalmefen.activity.dlc.DlcActivity
import androidx.fragment.app.FragmentActivity
import net.dalmefen.activity.gamedetail.NewGameDevSheetFragment
import net.dalmefen.activity.gamedetail.NewGameuninstallSheetFragment
import net.dalmefen.activity.allgamedetail.HpcUnPreinsatllGameDetailActivity
import net.dalmefen.activity.gamekeyboard.GameKeyBoardActivity
import net.dalmefen.fragment.hostdialog.HostDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The full-screen details of a game by its install state, and their sheet twins. */
@RunWith(RobolectricTestRunner::class)
class HpcGameDetailTest {
    /**
     * The rule's server is read back per endpoint path through calls(path), newest request last.
     * Single tests change one endpoint's reply through answer or fail.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    @Test
    fun anInstalledGameShowsItsOffersAndItsHostsAndIsFollowed() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HpcPreinsatllGameDetailActivity::class.java)
            .putExtra("gameid", "1003").putExtra("gamename", "像素农场")
        val controller = Robolectric.buildActivity(HpcPreinsatllGameDetailActivity::class.java, intent).setup()
        // Every full-screen test here sends window focus right after setup, before reading any
        // views.
        controller.windowFocusChanged(true)
        val screen = controller.get()
        val root = screen.window.decorView
        idleUntil("the game") { root.text(R.id.gamepretitle_tv) == "像素农场" }
        assertEquals("1003", backend.server.calls("fun/installGameInfo.json").last().params["id"])
        assertEquals("键位方案", root.text(R.id.game_keyboard_name))
        assertEquals(View.GONE, root.findViewById<View>(R.id.game_save_rl).visibility)
        assertEquals("连接云电脑", root.text(R.id.game_install_connect))

        root.findViewById<View>(R.id.gamepre_config_rl).performClick()
        val hosts = idleFor("the hosts") { screen.supportFragmentManager.fragments.filterIsInstance<HostDialogFragment>().firstOrNull()?.view }
        // getChildAt on the hosts list only returns rows once the RecyclerView has laid them out,
        // so the dialog's view is laid out first.
        layOut(hosts)
        val rv: RecyclerView = hosts.findViewById<VeilRecyclerFrameView>(R.id.host_rv).getRecyclerView()
        // The adapter holds two hosts for this screen, and the row at index 0 must carry the
        // expected type name.
        assertEquals(2, rv.adapter?.itemCount)
        assertEquals("高配主机", rv.getChildAt(0).text(R.id.host_typename_tv))

        root.findViewById<View>(R.id.game_installlike_rl).performClick()
        // Following is checked by its request. The wait ends once addMoonboxFavorites.json has
        // been called at least once, and that call's cloudGameListId must be the game id 1003.
        idleUntil("followed") { backend.server.calls("moonBox/addMoonboxFavorites.json").isNotEmpty() }
        assertEquals("1003", backend.server.calls("moonBox/addMoonboxFavorites.json").last().params["cloudGameListId"])

        root.findViewById<View>(R.id.gameinstall_keyboard_rl).performClick()
        // nextStartedActivity removes each intent it returns. The takeIf drops any intent that is
        // not for GameKeyBoardActivity, so the wait only ends on the keyboard screen's intent.
        val keyboards = idleFor("the keyboards") { shadowOf(screen).nextStartedActivity?.takeIf { it.component?.className == GameKeyBoardActivity::class.java.name } }
        assertEquals("1003", keyboards.getStringExtra("mGameId"))
    }

    @Test
    fun aGameNotInstalledIsLoadedByNameAndCanBeWished() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HpcUnPreinsatllGameDetailActivity::class.java)
            .putExtra("gameid", "1001").putExtra("gamename", "星际远征")
        val controller = Robolectric.buildActivity(HpcUnPreinsatllGameDetailActivity::class.java, intent).setup()
        controller.windowFocusChanged(true)
        val root = controller.get().window.decorView
        idleUntil("the game") { root.text(R.id.uninstall_gamepretitle_tv) == "星际远征" }
        assertEquals("星际远征", backend.server.calls("fun/notInstallGameInfo.json").last().params["gameName"])
        assertEquals("一款太空探索游戏", root.text(R.id.uninstall_game_introduce_content))

        // Wishing posts fun/wantToPlayGame.json with the game id 1001 as gameId.
        root.findViewById<View>(R.id.game_uninstalllike_rl).performClick()
        idleUntil("wished") { backend.server.calls("fun/wantToPlayGame.json").isNotEmpty() }
        assertEquals("1001", backend.server.calls("fun/wantToPlayGame.json").last().params["gameId"])
    }

    @Test
    fun aDevelopersGameLeadsToItsDeveloperAndItsDlc() {
        // The developer's screen reads fun/devGameInfo.json by id and shows the developer's name
        // from that answer.
        val intent = Intent(RuntimeEnvironment.getApplication(), HpcDevGameDetailActivity::class.java)
            .putExtra("gameid", "1002").putExtra("gamename", "赛车传奇")
        val controller = Robolectric.buildActivity(HpcDevGameDetailActivity::class.java, intent).setup()
        controller.windowFocusChanged(true)
        val screen = controller.get()
        val root = screen.window.decorView
        idleUntil("the game") { root.text(R.id.dev_gamepretitle_tv) == "赛车传奇" }
        assertEquals("1002", backend.server.calls("fun/devGameInfo.json").last().params["id"])
        assertEquals("极速工作室", root.text(R.id.dev_game_dev_name))

        root.findViewById<View>(R.id.dev_game_dev_rl).performClick()
        // The developer tap passes the game's name as mGameName rather than an id.
        val dev = idleFor("the developer page") { shadowOf(screen).nextStartedActivity }
        assertEquals(DevActivity::class.java.name, dev.component?.className)
        assertEquals("赛车传奇", dev.getStringExtra("mGameName"))
        // The page shows the game's own developer, not the signed-in user.
        val devRoot = Robolectric.buildActivity(DevActivity::class.java, dev).setup().get().window.decorView
        // DevActivity is built from the very intent the tap started. Its user info request carries
        // companyId 2003.
        idleUntil("the developer") { devRoot.text(R.id.dev_name) == "极速" }
        assertEquals("2003", backend.server.calls("user/getUserInfo.json").last().params["companyId"])

        root.findViewById<View>(R.id.dev_game_dlc_rl).performClick()
        // The DLC tap passes the game id 1002 as mGameId.
        val dlc = idleFor("the DLC page") { shadowOf(screen).nextStartedActivity }
        assertEquals(DlcActivity::class.java.name, dlc.component?.className)
        assertEquals("1002", dlc.getStringExtra("mGameId"))
    }

    @Test
    fun aDevelopersGameWithOneIntroductionEntryShowsIt() {
        // Builds the reply from the stored devGameInfo.json file under the backend.dir system
        // property, or under stubs/backend when that is unset. It then overwrites chName and
        // replaces introduceInfo with a one-entry array.
        val info = JSON.parseObject(File(System.getProperty("backend.dir") ?: "stubs/backend", "data/fun/devGameInfo.json").readText())
        info.getJSONObject("result").apply {
            put("chName", "赛车传奇")
            put("introduceInfo", JSON.parseArray("[{\"title\":\"开发商\",\"message\":\"极速工作室\",\"url\":\"\"}]"))
        }
        // The reply is registered before the activity is built, so the screen's first request
        // already receives it.
        backend.server.answer("fun/devGameInfo.json", info.toJSONString())
        val intent = Intent(RuntimeEnvironment.getApplication(), HpcDevGameDetailActivity::class.java)
            .putExtra("gameid", "1002").putExtra("gamename", "赛车传奇")
        val controller = Robolectric.buildActivity(HpcDevGameDetailActivity::class.java, intent).setup()
        controller.windowFocusChanged(true)
        val root = controller.get().window.decorView
        idleUntil("the game") { root.text(R.id.dev_gamepretitle_tv) == "赛车传奇" }
        // One introduceInfo entry must give exactly one row in the introduction list.
        assertEquals(1, root.findViewById<RecyclerView>(R.id.dev_introducedetailrv).adapter?.itemCount)
    }

    @Test
    fun theDeveloperGameSheetLeadsToItsDeveloper() {
        // Sheets are shown with show(fragmentManager, tag) on a bare FragmentActivity, and their
        // view is then found through that manager.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NewGameDevSheetFragment.newInstance("1001", "星际远征").show(host.supportFragmentManager, "gamedetail")
        val view = idleFor("the sheet") { host.supportFragmentManager.fragments.filterIsInstance<NewGameDevSheetFragment>().firstOrNull()?.view }
        idleUntil("the game") { view.text(R.id.ssdev_gamepretitle_tv) == "星际远征" }
        assertEquals("1001", backend.server.calls("fun/devGameInfo.json").last().params["id"])

        view.findViewById<View>(R.id.ssdev_game_dev_rl).performClick()
        val dev = idleFor("the developer page") { shadowOf(host).nextStartedActivity }
        assertEquals(DevActivity::class.java.name, dev.component?.className)
        // The sheet passes the developer's id 2002 as mCompanyId, where the full screen passed the
        // game's name.
        assertEquals("2002", dev.getStringExtra("mCompanyId"))
    }

    @Test
    fun theNotInstalledGameSheetCanBeWished() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        NewGameuninstallSheetFragment.newInstance("1001", "星际远征").show(host.supportFragmentManager, "gamedetail")
        val view = idleFor("the sheet") { host.supportFragmentManager.fragments.filterIsInstance<NewGameuninstallSheetFragment>().firstOrNull()?.view }
        idleUntil("the game") { view.text(R.id.unpresupersheet_uninstall_gamepretitle_tv) == "星际远征" }
        assertEquals("星际远征", backend.server.calls("fun/notInstallGameInfo.json").last().params["gameName"])

        view.findViewById<View>(R.id.unpresupersheet_game_uninstalllike_rl).performClick()
        idleUntil("wished") { backend.server.calls("fun/wantToPlayGame.json").isNotEmpty() }
        assertEquals("1001", backend.server.calls("fun/wantToPlayGame.json").last().params["gameId"])
    }

    @Test
    fun anInstalledGameSeenBeforeShowsFromItsCopyWhenTheServerFails() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HpcPreinsatllGameDetailActivity::class.java)
            .putExtra("gameid", "1001").putExtra("gamename", "星际远征")
        // The first pass loads game 1001 with the server answering. The activity is then paused,
        // stopped and destroyed before the second one is built with the same intent.
        val first = Robolectric.buildActivity(HpcPreinsatllGameDetailActivity::class.java, intent).setup()
        first.windowFocusChanged(true)
        idleUntil("the game") { first.get().window.decorView.text(R.id.gamepretitle_tv) == "星际远征" }
        first.pause().stop().destroy()

        // After fail, the title and keyboard label are asserted straight after setup with no wait.
        // They must therefore come from what the first pass kept, not from the failed request.
        backend.server.fail("fun/installGameInfo.json")
        val again = Robolectric.buildActivity(HpcPreinsatllGameDetailActivity::class.java, intent).setup()
        again.windowFocusChanged(true)
        val root = again.get().window.decorView
        assertEquals("星际远征", root.text(R.id.gamepretitle_tv))
        assertEquals("键位方案", root.text(R.id.game_keyboard_name))
        // The screen still asks again: the count of installGameInfo.json calls across both
        // activities reaches two.
        idleUntil("asked again") { backend.server.calls("fun/installGameInfo.json").size == 2 }
    }
}
