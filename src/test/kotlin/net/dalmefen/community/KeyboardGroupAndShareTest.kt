package net.dalmefen.community

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.fragment.fromshare.FromShareFragment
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

/** The keyboard move/copy dialogs and the computers shared with the user. */
@RunWith(RobolectricTestRunner::class)
class KeyboardGroupAndShareTest {

    @get:Rule
    val backend = BackendRule()

    @Before
    fun login() {
        LoginManager.token = "token-community"
    }

    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun moveDialogListsTheGroupsAndItsCurrentGroupHandsBackTheChoice() {
        var picked: Pair<String, String>? = null
        var byGame = false
        val dialog = MoveGroupKeyboardDialogFragment("0", "1001", "1", "", { byGame = true }) { game, group -> picked = game to group }
        dialog.show(activity().supportFragmentManager, "move")
        idleUntil { dialog.view != null }
        val view = dialog.requireView()
        assertEquals(dialog.getString(R.string.move_to), view.findViewById<TextView>(R.id.movegroupview_title_tv).text.toString())
        val groups = view.findViewById<VeilRecyclerFrameView>(R.id.movegroup_rl).getRecyclerView()
        assertTrue(idleUntil { (groups.adapter?.itemCount ?: 0) >= 3 })
        // The group the keyboard is in is offered first.
        val current = view.findViewById<View>(R.id.movegroup_now_ll)
        assertEquals(View.VISIBLE, current.visibility)
        assertTrue(byGame.not() && picked == null)

        click(view.findViewById(R.id.movegroup_game_ll))
        assertTrue(byGame)
    }

    @Test
    fun copyToGameDialogListsTheGames() {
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
        val page = host(FromShareFragment())
        val list = page.requireView().findViewById<RecyclerView>(R.id.fromshare_rv)
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) >= 3 })
        assertTrue(backend.server.calls("resource/listShareCpt.json").isNotEmpty())
    }
}
