/*
 * Drives the game-library activities against a stubbed backend and checks both the rows they show
 * and the requests they send to listGame.json and gameType.json. NewGameLibActivity is opened with
 * a type code extra and paged by a pull-up gesture. GameLibActivity shows the picked types as
 * removable chips, starts GameLibTypeActivity for a result and reloads with the codes that are
 * left. The picker is also tested on its own, and its result is fed back by hand. Loads finish
 * asynchronously, so each test waits on the looper, and on OkGo's running calls where needed,
 * before asserting.
 */
package net.dalmefen.home

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.zhy.view.flowlayout.TagFlowLayout
import net.dalmefen.R
import net.dalmefen.activity.gamedetail.NewGameDetailActivity
import net.dalmefen.activity.gamelib.GameLibActivity
import net.dalmefen.activity.gamelibtype.GameLibTypeActivity
import net.dalmefen.activity.gamelibtype.GameType
import net.dalmefen.activity.newgamelib.NewGameLibActivity
import net.dalmefen.fragment.newgamelib.NewGameLibAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The game libraries: the full-screen library a card's "more" opens, and the older type-chip library with its type picker. */
@RunWith(RobolectricTestRunner::class)
class GameLibraryTest {
    /**
     * A rule field, so each test gets its own instance; tests read its recorded calls and override
     * its answers per endpoint.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Runs before each test, ahead of any activity the test builds.
     */
    @Before
    fun settings() = loadStartSettings()

    /**
     * Each pair becomes a string extra; for example, "code" to "2" makes getStringExtra("code")
     * return "2".
     */
    private fun libraryIntent(vararg extras: Pair<String, String>) =
        Intent(RuntimeEnvironment.getApplication(), NewGameLibActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } }

    /**
     * The lambda gives null until the row at that position is laid out, so callers only get a row
     * that is on screen.
     */
    private fun RecyclerView.child(position: Int): View = idleFor("row $position") { layoutManager?.findViewByPosition(position) }

    /** Scrolls [list] to its end and pulls [layout] up past its footer, as a user asks for the next page. */
    private fun pullUp(layout: View, list: RecyclerView) {
        // Scrolls far past any content so the list is at its last row before the drag starts.
        list.scrollBy(0, 10_000)
        // A vertical drag at x 100 from y 400 to y 60: down, a small 20-pixel move, a long move
        // up, then up. The total upward pull is 340 pixels.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 380f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f)) {
            // Both event and down times are 0. The events go to the layout rather than the list,
            // so the layout's own touch handling sees the whole gesture.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
    }

    @Test
    fun libraryShowsTheTappedTypesGamesAndAPagePastTheEndAddsNone() {
        // Opened with code 2, so the first listGame.json call must carry codes=2 and page=1.
        val lib = Robolectric.buildActivity(NewGameLibActivity::class.java, libraryIntent("code" to "2")).setup().get()
        val types = lib.findViewById<RecyclerView>(R.id.activitynewgame_libtype_rv)
        val games = lib.findViewById<RecyclerView>(R.id.activitynewgame_libgame_rv)
        fun shown() = (games.adapter as NewGameLibAdapter).data.map { it.title }
        // Type 2 is 体育: its one game.
        idleUntil("types and games") { types.adapter?.itemCount == 3 && games.adapter?.itemCount == 1 }
        assertEquals(listOf("赛车传奇"), shown())
        assertEquals("2", backend.server.calls("listGame.json").first().params["codes"])
        assertEquals("1", backend.server.calls("listGame.json").first().params["page"])

        // Tapping the first type reloads the games list, which then holds all three stub games.
        types.child(0).performClick()
        idleUntil("all the games") { games.adapter?.itemCount == 3 }
        // The second page is past the end of the three games: the list keeps each once.
        pullUp(lib.findViewById(R.id.activitynewgamelib_refresh), games)
        // Waits for the page-2 request and for OkGo to have no call in flight, so its answer has
        // arrived. The looper idle that follows runs the callbacks that would append rows.
        idleUntil("the second page") { backend.server.calls("listGame.json").any { it.params["page"] == "2" } && com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The paging request keeps the code chosen by the tap (1), not the launch code 2.
        assertEquals("1", backend.server.calls("listGame.json").last().params["codes"])
        // Still the same three titles in the same order: the extra page added no duplicates.
        assertEquals(listOf("星际远征", "赛车传奇", "像素农场"), shown())

        // The first game row opens NewGameDetailActivity with that game's id as the gameid extra.
        games.child(0).performClick()
        idleUntil("the game") { shadowOf(lib).peekNextStartedActivity() != null }
        val detail = shadowOf(lib).nextStartedActivity
        assertEquals(NewGameDetailActivity::class.java.name, detail.component?.className)
        assertEquals("1001", detail.getStringExtra("gameid"))
    }

    @Test
    fun libraryOpensWhenTheServerListsNoTypes() {
        // Replaces the type answer for this test only, with an empty gameType array.
        backend.server.answer("gameType.json", """{"status":"1","message":"成功","result":{"gameType":[]}}""")
        val lib = Robolectric.buildActivity(NewGameLibActivity::class.java, libraryIntent("code" to "1")).setup().get()
        // Same wait as in the paging test: the request has been made and no call is still running.
        // The main looper is then drained so the empty answer has been applied.
        idleUntil("the type list") { backend.server.calls("gameType.json").isNotEmpty() && com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Expecting 0 rather than null means an adapter was set even with no types to show.
        assertEquals(0, lib.findViewById<RecyclerView>(R.id.activitynewgame_libtype_rv).adapter?.itemCount)
    }

    @Test
    fun olderLibraryShowsTheGivenTypeAndOpensThePicker() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameLibActivity::class.java)
            .putExtra("code", "3").putExtra("typename", "模拟")
        val lib = Robolectric.buildActivity(GameLibActivity::class.java, intent).setup().get()
        // With one type passed in the intent, the count label reads 1 before any load.
        assertEquals("1", lib.findViewById<TextView>(R.id.gametypeselect_num).text.toString())
        val games = lib.findViewById<RecyclerView>(R.id.gamelib_gamerv)
        idleUntil("the games") { games.adapter?.itemCount == 1 }
        // The launch code 3 is sent as the codes filter.
        assertEquals("3", backend.server.calls("listGame.json").first().params["codes"])

        // Tapping the tab bar starts the picker for a result, with a codelist extra.
        lib.findViewById<View>(R.id.gamelib_tabrl).performClick()
        idleUntil("the picker") { shadowOf(lib).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(lib).nextStartedActivityForResult
        assertEquals(GameLibTypeActivity::class.java.name, picker.intent.component?.className)
        assertTrue(picker.intent.hasExtra("codelist"))
    }

    @Test
    fun olderLibraryShowsThePickedTypesAsChipsAndClosingOneReloadsWithTheRest() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameLibActivity::class.java).putExtra("code", "3").putExtra("typename", "像素农场")
        val lib = Robolectric.buildActivity(GameLibActivity::class.java, intent).setup().get()
        lib.findViewById<View>(R.id.gamelib_tabrl).performClick()
        // Popping the recorded start ends the wait as soon as the tap has started the picker; its
        // intent is needed to route the result back.
        val picker = idleFor("the picker") { shadowOf(lib).nextStartedActivityForResult }
        // What the picker hands back (see the test above) for two picked types.
        val picked = Intent().putExtra("selectTypelist", arrayListOf(GameType("1", "动作"), GameType("2", "冒险")))
            .putExtra("selectTypeStringlist", arrayListOf("1,", "2,"))
        // Delivers the result as if the picker had finished with RESULT_OK, matched to the intent
        // it was started with.
        shadowOf(lib).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        val chips = lib.findViewById<RecyclerView>(R.id.gamelib_typerv)
        idleUntil("the two chips") { chips.adapter?.itemCount == 2 }
        assertEquals("2", lib.findViewById<TextView>(R.id.gametypeselect_num).text.toString())
        // The codes filter joins the per-type strings with their trailing commas: "1," plus "2,"
        // gives "1,2,".
        idleUntil("the games of the picked types") { backend.server.calls("listGame.json").any { it.params["codes"] == "1,2," } }

        // Closing the first chip (type 1) leaves "2," as the filter and drops both the chip count
        // and the label to 1.
        chips.child(0).findViewById<View>(R.id.item_gametpye_close).performClick()
        idleUntil("the games of the other type") { backend.server.calls("listGame.json").any { it.params["codes"] == "2," } }
        assertEquals(1, chips.adapter?.itemCount)
        assertEquals("1", lib.findViewById<TextView>(R.id.gametypeselect_num).text.toString())
    }

    @Test
    fun olderLibraryLoadsMoreOfAllGamesOnceItsOnlyChipIsClosed() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameLibActivity::class.java).putExtra("code", "3").putExtra("typename", "模拟")
        val lib = Robolectric.buildActivity(GameLibActivity::class.java, intent).setup().get()
        val chips = lib.findViewById<RecyclerView>(R.id.gamelib_typerv)
        val games = lib.findViewById<RecyclerView>(R.id.gamelib_gamerv)
        // The launch type 3 matches one stub game.
        idleUntil("the games of the type") { games.adapter?.itemCount == 1 }

        // Closing the only chip clears the type filter, so all three games load.
        chips.child(0).findViewById<View>(R.id.item_gametpye_close).performClick()
        idleUntil("all the games") { games.adapter?.itemCount == 3 }
        pullUp(lib.findViewById(R.id.gamelib_refresh), games)
        idleUntil("the second page") { backend.server.calls("listGame.json").any { it.params["page"] == "2" } }
        // With no chip left, the page-2 request carries no codes value, or an empty one.
        assertTrue(backend.server.calls("listGame.json").last().params["codes"].isNullOrEmpty())
    }

    @Test
    fun typePickerCountsTheSelectedTypesGamesAndHandsThemBack() {
        // Started with no extras. It loads the types and counts the games of the first type.
        val picker = Robolectric.buildActivity(GameLibTypeActivity::class.java).setup().get()
        val tags = picker.findViewById<TagFlowLayout>(R.id.gametype_flowlayout)
        val all = picker.findViewById<TextView>(R.id.allgame_bt)
        // Waits for three type tags and a button label carrying the count 3 for the first type,
        // whose request used codes "1,".
        idleUntil("the types and the first type's count") { tags.childCount == 3 && all.text.toString() == "查看3款游戏" }
        assertEquals("1,", backend.server.calls("listGame.json").last().params["codes"])

        // Checking the second tag adds its code, so the count request becomes "1,2,".
        tags.getChildAt(1).findViewById<CheckBox>(R.id.item_gametype_rb).performClick()
        idleUntil("the count for both types") { backend.server.calls("listGame.json").any { it.params["codes"] == "1,2," } }

        // The button closes the picker with RESULT_OK and hands back the selected code strings,
        // the same form that the chips test above feeds to GameLibActivity.
        all.performClick()
        idleUntil("the picker closing") { picker.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(listOf("1,", "2,"), shadowOf(picker).resultIntent.getSerializableExtra("selectTypeStringlist"))
    }
}
