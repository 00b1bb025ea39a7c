package net.dalmefen.keyboard

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.view.keyboardlabby.KeyboardLobbyPanel
import net.dalmefen.view.keyboardlabby.OnLobbyPanelListener
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The in-stream keyboard hall: pick a game, then use one of its keyboards. */
@RunWith(RobolectricTestRunner::class)
class KeyboardLobbyTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun settings() = signedIn()

    @Test
    fun choosingAGameListsItsKeyboardsAndUseHandsTheKeyboardOn() {
        val used = mutableListOf<ComKeyboardEntity>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val lobby = KeyboardLobbyPanel(activity, object : OnLobbyPanelListener {
            override fun useKeyboard(keybaord: ComKeyboardEntity) { used += keybaord }
        })
        activity.setContentView(FrameLayout(activity).apply { addView(lobby) })

        val games = idleFor("the game list") { lobby.findViewById<RecyclerView>(R.id.gamelist) }
        idleUntil("the games with keyboards") { layOut(lobby); games.adapter?.itemCount == 3 }
        clickInRow(games, 1, R.id.keyboard_game_root)

        val keyboards = lobby.findViewById<RecyclerView>(R.id.keyboardlist)
        idleUntil("the game's keyboards") { keyboards.adapter?.itemCount == 3 }
        assertEquals(View.VISIBLE, lobby.findViewById<View>(R.id.keyboardlistcontainer).visibility)
        assertEquals("20", backend.server.calls("findgameKeyPageByTypeId.json").last().params["gameTypeId"])

        clickInRow(keyboards, 2, R.id.keyboard_detail)
        assertEquals(listOf(30), used.map { it.id })
    }
}
