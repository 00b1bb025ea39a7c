/*
 * Exercises the shared KeyboardShowManager through a listener that turns each callback into a
 * string in events, so that both the order and the content of what the manager reports can be
 * compared as one list. Before each test the user is signed in, the manager is reset, the computer
 * id is set to 2001 and the listener is registered. The recommendations come from BackendRule's
 * server, which also records each call; the test waits for their arrival with idleUntil.
 */
package net.dalmefen.connect

import backend.BackendRule
import net.dalmefen.activity.webrtcconnect.KeyboardManagerListener
import net.dalmefen.activity.webrtcconnect.KeyboardShowManager
import net.dalmefen.activity.webrtcconnect.KeyboardShowType
import net.dalmefen.entity.ComKeyboardEntity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The keyboard recommended for the game running in the stream (KeyboardShowManager): the server's
 * recommendations, which one is used, and the temporary keyboard kept for the computer.
 */
@RunWith(RobolectricTestRunner::class)
class KeyboardRecommendTest {

    /**
     * Gives a server whose answers can be set per endpoint and whose calls are recorded with their
     * parameters.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Each callback appends one string, such as "use:<id>:<type>", in the order the manager calls
     * it.
     */
    private val events = mutableListOf<String>()

    private val listener = object : KeyboardManagerListener {
        override fun onUseKeyboardChanged(keyboard: ComKeyboardEntity?, curUseKeyboardType: KeyboardShowType) {
            events += "use:${keyboard?.id}:$curUseKeyboardType"
        }

        override fun onUseKeyboardChangedTip(content: String, showUse: Boolean) {
            events += "tip:$content:$showUse"
        }

        override fun onShowRecomKeyboards(recomOfficer: ComKeyboardEntity?, recomMine: ComKeyboardEntity?) {
            events += "recom:${recomOfficer?.id}:${recomMine?.id}"
        }
    }

    @Before
    fun setUp() {
        signedIn()
        KeyboardShowManager.reset()
        KeyboardShowManager.usercptId = "2001"
        KeyboardShowManager.register(listener)
    }

    @Test
    fun `the official recommendation is used and told, and the own one wins when asked for`() {
        // Two recommendations for the same game: type 0 with id 10 and type 1 with id 30.
        backend.server.answer("gamekey/listIntellectSuggestGameKey.json", """{"status":1,"message":"","result":[
            {"id":10,"suggestGameKeyType":0,"gameName":"星际远征","keyboard":"%E6%A0%87%E5%87%86%E9%94%AE%E4%BD%8D"},
            {"id":30,"suggestGameKeyType":1,"gameName":"星际远征","keyboard":"mine"}]}""")
        KeyboardShowManager.listIntellectSuggestGameKey()
        // The tip is the last of the three callbacks, so once it is in, the list is complete.
        idleUntil("the recommendations") { events.any { it.startsWith("tip") } }
        // First both recommendations are offered, then the type 0 one is used, then the tip is
        // shown with showUse false.
        assertEquals(listOf("recom:10:30", "use:10:RECOM_OFFICER", "tip:识别到【星际远征】推荐使用【标准键位】:false"), events)
        // The computer id set in setUp goes out as userCptId, once.
        assertEquals("2001", backend.server.calls("listIntellectSuggestGameKey.json").single().params["userCptId"])

        // Switching to the type 1 recommendation needs no waiting: the use callback arrives at
        // once with id 30.
        KeyboardShowManager.useRecomKeyboard()
        assertEquals("use:30:RECOM_MINE", events.last())
    }

    @Test
    fun `a temporary keyboard is kept for the computer and comes back after a reset`() {
        // A temporary keyboard is set while computer 2001 is current.
        KeyboardShowManager.useKeyboard(ComKeyboardEntity(id = 77, gameName = "赛车传奇"), KeyboardShowType.TEMP)
        KeyboardShowManager.reset()
        KeyboardShowManager.register(listener)
        // After reset and register, the keyboard is brought back for the same computer.
        KeyboardShowManager.showPreTempKeyboard()
        assertEquals("use:77:TEMP", events.last())
        assertEquals(77, KeyboardShowManager.curUseKeyboard?.id)

        // Another computer has none.
        KeyboardShowManager.reset()
        KeyboardShowManager.usercptId = "2002"
        // For computer 2002 there is nothing to bring back, so curUseKeyboard stays null.
        KeyboardShowManager.showPreTempKeyboard()
        assertEquals(null, KeyboardShowManager.curUseKeyboard)
    }
}
