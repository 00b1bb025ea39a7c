/*
 * Drives the keyboard group dialogs and the shared-computers page against the server that
 * BackendRule provides. Each test builds a bare FragmentActivity, shows a dialog or hosts a
 * fragment, then idles the main looper with idleUntil until the server's answers have filled the
 * lists. The asserts check both what is on screen and which parameters reached the server, read
 * back through backend.server.calls. Every test depends on the token that login sets before it
 * runs, and on click and clickItem to pump the looper between steps.
 */
package net.dalmefen.community

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.fromshare.FromShareFragment
import net.dalmefen.fragment.groupmanager.GroupBean
import net.dalmefen.fragment.groupmanager.GroupKeyboardManagerDialogFragment
import net.dalmefen.fragment.groupmanager.GroupmanagerKeyboardAdapter
import net.dalmefen.utils.showFragmentDialog
import net.dalmefen.fragment.groupmanager.MoveGameKeyboardDialogFragment
import net.dalmefen.fragment.groupmanager.MoveGroupKeyboardDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The keyboard move/copy dialogs and the computers shared with the user. */
@RunWith(RobolectricTestRunner::class)
class KeyboardGroupAndShareTest {

    /**
     * The rule serves the answers for the whole class, and its server records each call, so a test
     * can read back the params that were sent.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun login() {
        // Set before each test, so the screens under test send their requests as a logged-in user.
        LoginManager.token = "token-community"
    }

    /**
     * Gives a fresh, fully set-up activity on each call; a test that must inspect the same host
     * later keeps it in a local.
     */
    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun moveDialogListsTheGroupsAndItsCurrentGroupHandsBackTheChoice() {
        // picked and byGame record which of the dialog's two callbacks fired: the first lambda
        // runs for the game row, and the trailing one receives a game and group pair.
        var picked: Pair<String, String>? = null
        var byGame = false
        val dialog = MoveGroupKeyboardDialogFragment("0", "1001", "1", "", { byGame = true }) { game, group -> picked = game to group }
        dialog.show(activity().supportFragmentManager, "move")
        // The dialog's view comes after show has been processed; the result is ignored because
        // requireView below fails anyway if no view ever came.
        idleUntil { dialog.view != null }
        val view = dialog.requireView()
        assertEquals(dialog.getString(R.string.move_to), view.findViewById<TextView>(R.id.movegroupview_title_tv).text.toString())
        val groups = view.findViewById<VeilRecyclerFrameView>(R.id.movegroup_rl).getRecyclerView()
        // Waits, up to the 20 s default, for the server's groups to reach the adapter.
        assertTrue(idleUntil { (groups.adapter?.itemCount ?: 0) >= 3 })
        // The group the keyboard is in is offered first.
        val current = view.findViewById<View>(R.id.movegroup_now_ll)
        assertEquals(View.VISIBLE, current.visibility)
        // Opening the dialog alone must fire neither callback.
        assertTrue(byGame.not() && picked == null)

        // Tapping the game row hands control to the first callback rather than choosing a group.
        click(view.findViewById(R.id.movegroup_game_ll))
        assertTrue(byGame)
    }

    @Test
    fun copyToGameDialogListsTheGames() {
        // Only an id and a callback are needed, and the callback is not exercised here.
        val dialog = MoveGameKeyboardDialogFragment("1") {}
        dialog.show(activity().supportFragmentManager, "game")
        idleUntil { dialog.view != null }
        val view = dialog.requireView()
        assertEquals(dialog.getString(R.string.copy_to), view.findViewById<TextView>(R.id.movegameview_title_tv).text.toString())
        val games = view.findViewById<VeilRecyclerFrameView>(R.id.movegame_rl).getRecyclerView()
        assertTrue(idleUntil { (games.adapter?.itemCount ?: 0) >= 3 })
    }

    @Test
    fun sharedComputersAreListed() {
        // host marks the page visible, which is what starts its load.
        val page = host(FromShareFragment())
        val list = page.requireView().findViewById<RecyclerView>(R.id.fromshare_rv)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) >= 3 })
        // Proves the rows came from the shared-computers request.
        assertTrue(backend.server.calls("resource/listShareCpt.json").isNotEmpty())
    }

    @Test
    fun groupManagerRenamesOneKeyboardAndHandsTheSelectionOnToMove() {
        var handed: Pair<List<Int>, Int>? = null
        // handed captures the ids and the operation code that the dialog passes on; group 7 is the
        // one whose keyboards are listed.
        val dialog = GroupKeyboardManagerDialogFragment(GroupBean(id = "7", type = "3")) { ids, op -> handed = ids to op }
        val host = activity()
        // The host activity is kept, so the test can later check that the dialog left its fragment
        // manager.
        host.showFragmentDialog(dialog)
        idleUntil { dialog.view != null }
        val view = dialog.requireView()
        val list = view.findViewById<VeilRecyclerFrameView>(R.id.groupmanager_keyboardlist).getRecyclerView()
        val adapter = list.adapter as GroupmanagerKeyboardAdapter
        assertTrue(idleUntil { adapter.data.size == 3 })
        // The list request must name the group id given in GroupBean.
        assertEquals("7", backend.server.calls("gamekey/getGamekeyListOfGroup.json").last().params["groupId"])

        // One keyboard picked: it can be renamed.
        clickItem(list, 0)
        // With one row picked, the title count reads 1 and rename is enabled.
        assertEquals("已选中1项", view.findViewById<TextView>(R.id.groupmanager_topbar_title).text.toString())
        assertTrue(view.findViewById<View>(R.id.groupmanager_rename).isEnabled)
        click(view.findViewById(R.id.groupmanager_rename))
        // Rename opens an input dialog, reached as the latest dialog; filling it and tapping sure
        // sends the update.
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.inputcontent).setText("射击布局")
        click(input.findViewById(R.id.sure))
        // The adapter's first item is updated in place once the server answers.
        assertTrue(idleUntil { adapter.data[0].keyboard == "射击布局" })
        // Keyboard 10 is the first row, the same id that reappears among the moved ids below.
        assertEquals("10", backend.server.calls("gamekey/updateGameKey.json").last().params["keyboardId"])

        // Select-all, then move hands every id on and closes.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) // rename is off for 400 ms after its tap
        // Select-all picks all three rows, so the count reads 3 and rename, enabled for a single
        // row, turns off.
        click(view.findViewById<CheckBox>(R.id.groupmanager_topbar_selectall))
        assertEquals("已选中3项", view.findViewById<TextView>(R.id.groupmanager_topbar_title).text.toString())
        assertTrue(!view.findViewById<View>(R.id.groupmanager_rename).isEnabled)
        click(view.findViewById(R.id.groupmanager_move))
        // Move passes every selected id with operation 0; the ids are sorted because their order
        // is not part of the check.
        assertEquals(listOf(10, 20, 30) to 0, handed!!.first.sorted() to handed!!.second)
        // After handing the ids on, the dialog dismisses itself and leaves the fragment manager.
        assertTrue(idleUntil { host.supportFragmentManager.fragments.none { it is GroupKeyboardManagerDialogFragment } })
    }

    @Test
    fun groupManagerClosesWhenTheScreenIsMadeAgain() {
        // The controller, not just the activity, is kept, because recreate is called on it.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        screen.get().showFragmentDialog(GroupKeyboardManagerDialogFragment(GroupBean(id = "7", type = "3")) { _, _ -> })
        // Waits until the dialog is added and has built its view.
        assertTrue(idleUntil { screen.get().supportFragmentManager.fragments.any { it is GroupKeyboardManagerDialogFragment && it.view != null } })
        // A rotation makes the screen and its dialog again.
        screen.recreate()
        // After recreate, no group manager dialog may be left in the new activity's fragment
        // manager.
        assertTrue(idleUntil { screen.get().supportFragmentManager.fragments.none { it is GroupKeyboardManagerDialogFragment } })
    }
}
