/*
 * Robolectric tests that open the game keyboard screen for game "10" against a stub backend and
 * check the requests sent and the rows shown in each tab and in a keyboard's comments. Each test
 * gets its own backend rule and is signed in first. A test that changes a stubbed answer does so
 * before `open()`, so the screen's first load already reads it. The paging test sets the second
 * page's answer before it drags the list, so the load that the drag triggers reads the new page.
 */
package net.dalmefen.keyboard

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import com.skydoves.androidveil.VeilRecyclerFrameView
import java.io.File
import net.dalmefen.R
import net.dalmefen.activity.gamekeyboard.GameKeyBoardActivity
import net.dalmefen.activity.keyboardedit.KeyBoardLookActivity
import net.dalmefen.fragment.keyboard.KetBoardMyFragment
import net.dalmefen.fragment.keyboard.KeyBoardHotFragment
import net.dalmefen.fragment.keyboard.KeyBoardPeripheralFragment
import net.dalmefen.view.startbar.NiceRatingBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config

/** One game's keyboards: the hot ones (collect, a keyboard's preview with its comments), mine, and keyboard goods. */
@RunWith(RobolectricTestRunner::class)
class GameKeyboardsTest {
    /**
     * Stub server shared by the screen under test and the assertions: `answer` replaces the reply
     * for a path, and `calls` returns the requests logged for it, oldest first.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun settings() = signedIn()

    private fun open(): FragmentActivity {
        // The screen reads the game id from this extra, and the requests are asserted to carry the
        // same "10".
        val intent = Intent(RuntimeEnvironment.getApplication(), GameKeyBoardActivity::class.java).putExtra("mGameId", "10")
        return Robolectric.buildActivity(GameKeyBoardActivity::class.java, intent).setup().get()
    }

    /**
     * Hands `idleFor` a lambda that gives the first fragment of type F only once its view has been
     * created, and null otherwise, so `requireView()` in the callers does not throw.
     */
    private inline fun <reified F : Fragment> FragmentActivity.page(): F = idleFor("page " + F::class.java.simpleName) {
        supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.takeIf { it.view != null }
    }

    @Test
    fun hotTabListsTheGamesKeyboardsAndCollectingOneCountsItUp() {
        // The first keyboard is not collected yet (3 others have).
        val served = JSON.parseObject(File(System.getProperty("backend.dir") ?: "stubs/backend",
            "data/keyboard/getGameInfoActivityKeyBoard.json").readText())
        // Starts keyboard 0 uncollected (isCollection 2), so the tap below collects it rather than
        // toggling it off.
        served.getJSONObject("result").getJSONArray("gameKeyList").getJSONObject(0).fluentPut("isCollection", 2)
        backend.server.answer("keyboard/getGameInfoActivityKeyBoard.json", served.toJSONString())

        val hot = open().page<KeyBoardHotFragment>()
        val list = hot.requireView().findViewById<VeilRecyclerFrameView>(R.id.keyboardhotRecycler).getRecyclerView()
        // The served list holds three keyboards, so the first load is done when the adapter counts
        // 3.
        idleUntil("the hot keyboards") { list.adapter?.itemCount == 3 }
        assertEquals("10", backend.server.calls("keyboard/getGameInfoActivityKeyBoard.json").first().params["gameId"])

        clickInRow(list, 0, R.id.item_keyboard_like)
        // The like label starts at the 3 collections already served; one accepted collect makes 3
        // + 1 = "4".
        idleUntil("the collect answer") { hot.mKeyBoardHotdapterCount(0) == "4" }
        assertEquals("10", backend.server.calls("gamekey/addGameKeyCollection.json").single().params["gameKeyId"])
    }

    private fun KeyBoardHotFragment.mKeyBoardHotdapterCount(position: Int): String? {
        val list = requireView().findViewById<VeilRecyclerFrameView>(R.id.keyboardhotRecycler).getRecyclerView()
        // `findViewHolderForAdapterPosition` only finds holders that are laid out, so the list is
        // measured at 1080×1920 before the lookup.
        layOut(list, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.item_keyboard_like)?.text?.toString()
    }

    @Test
    fun mineAndGoodsTabsLoadWhenChosen() {
        val screen = open()
        // The goods tab is the page shown on opening, so its list loads without any click.
        val goods = screen.page<KeyBoardPeripheralFragment>().requireView().findViewById<RecyclerView>(R.id.keyboardperiperal_recycler)
        idleUntil("the keyboard goods") { goods.adapter?.itemCount == 3 }
        // Before its tab is chosen, the "mine" page has sent no request.
        assertEquals(0, backend.server.calls("keyboard/getGameInfoMyKeyBoard.json").size)

        screen.findViewById<RadioButton>(R.id.fragment_keyboard_rb3).performClick()
        val mine = screen.page<KetBoardMyFragment>().requireView().findViewById<VeilRecyclerFrameView>(R.id.keyboardmy_recycler).getRecyclerView()
        idleUntil("my keyboards of the game") { (mine.adapter?.itemCount ?: 0) == 3 }
        assertEquals("10", backend.server.calls("keyboard/getGameInfoMyKeyBoard.json").first().params["gameId"])
    }

    @Test
    fun aSecondPageOfMyKeyboardsIsAddedOnceBelowTheFirst() {
        val served = JSON.parseObject(File(System.getProperty("backend.dir") ?: "stubs/backend",
            "data/keyboard/getGameInfoMyKeyBoard.json").readText())
        // `totalPage` 2 with `page` "1" tells the list that one more page exists, so a pull at the
        // bottom asks for page 2.
        served.getJSONObject("result").fluentPut("totalPage", 2).fluentPut("page", "1")
        backend.server.answer("keyboard/getGameInfoMyKeyBoard.json", served.toJSONString())
        val screen = open()
        screen.findViewById<RadioButton>(R.id.fragment_keyboard_rb3).performClick()
        val page = screen.page<KetBoardMyFragment>()
        val mine = page.requireView().findViewById<VeilRecyclerFrameView>(R.id.keyboardmy_recycler).getRecyclerView()
        // Counts the adapter's data rather than `itemCount`, which can also include footer or
        // loading rows.
        fun shown() = (mine.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size
        idleUntil("my keyboards' first page") { shown() == 3 }

        // The same body marked as page 2 is served next, so the second load adds three more rows.
        served.getJSONObject("result").fluentPut("page", "2")
        backend.server.answer("keyboard/getGameInfoMyKeyBoard.json", served.toJSONString())
        // Scrolling far past the end puts the list at its bottom, where the upward drag below
        // counts as a load-more pull.
        mine.scrollBy(0, 10_000)
        val layout = page.requireView().findViewById<View>(R.id.keyboardmy_refresh)
        // A press at y 400, a small 20 px move, and then a move to y 60 make a 340 px upward drag
        // that the refresh layout receives as a touch stream.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 380f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        // Waits until page 2 has been requested and OkGo has no call still running, so its answer
        // has been received before the main looper is drained.
        idleUntil("the second page") { backend.server.calls("keyboard/getGameInfoMyKeyBoard.json").any { it.params["page"] == "2" } && com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 }
        // Runs the main-thread callback that adds page 2's rows to the adapter.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        // Three rows per page over two pages give 6, which shows that page 2 was added once and
        // did not replace page 1.
        assertEquals(6, shown())
    }

    /** The comments of the first hot keyboard, opened from its comment button in its preview, once [count] show. */
    private fun comments(count: Int = 3): View {
        val screen = open()
        val list = screen.page<KeyBoardHotFragment>().requireView().findViewById<VeilRecyclerFrameView>(R.id.keyboardhotRecycler).getRecyclerView()
        idleUntil("the hot keyboards") { list.adapter?.itemCount == 3 }
        // Tapping the comment button of row 0 opens the preview screen.
        clickInRow(list, 0, R.id.item_keyboard_commit)

        // Robolectric only records the started intent, so the test builds the preview activity
        // from that intent itself.
        val intent = Shadows.shadowOf(screen).nextStartedActivity
        assertEquals(KeyBoardLookActivity::class.java.name, intent.component?.className)
        val look = Robolectric.buildActivity(KeyBoardLookActivity::class.java, intent).setup().get()
        val comments = look.findViewById<View>(R.id.keyboardcommentview)
        // `count` is 3 for the served comments and 4 once the new comment has been sent.
        idleUntil("the comments") { comments.findViewById<RecyclerView>(R.id.commentlist)?.adapter?.itemCount == count }
        return comments
    }

    @Test
    @Config(qualifiers = "w820dp-h400dp-land")
    fun commentingOnAHotKeyboardOpensItsPreviewWithItsComments() {
        // Collapsing the gameKeyId of every comment request to its distinct values leaves only
        // "10" when each request asked for the keyboard that was tapped.
        assertEquals(View.VISIBLE, comments().visibility)
        // The comments are those of the keyboard tapped, and no other's.
        assertEquals(listOf("10"), backend.server.calls("listPraiseGameKey.json").map { it.params["gameKeyId"] }.distinct())
    }

    @Test
    @Config(qualifiers = "w820dp-h400dp-land")
    fun aScoredCommentIsSentAndShowsFirstWhenTheCommentsAreReadAgain() {
        val comments = comments()
        // Opens the add-comment form; the layout pass below gives the rating bar's stars their
        // sizes, which the touch needs.
        comments.findViewById<View>(R.id.publishbtn).performClick()
        layOut(comments.rootView)
        val bar = comments.findViewById<NiceRatingBar>(R.id.addscorebar)
        // Lifts a finger 1 px inside the right edge of child 3, the fourth star, so the score sent
        // is "4".
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getChildAt(3).right - 1f, 1f, 0))
        comments.findViewById<EditText>(R.id.conentet).setText("按键布局很顺手")
        comments.findViewById<View>(R.id.addcommentpublishbtn).performClick()
        // After a successful send, the comments are read again and list the 3 served comments plus
        // the new one.
        idleUntil("the comments read again") { comments.findViewById<RecyclerView>(R.id.commentlist).adapter?.itemCount == 4 }
        backend.server.calls("praiseGameKey.json").single().params.let {
            assertEquals("4", it["point"])
            assertEquals("10", it["gameKeyId"])
        }
        // A fresh layout makes child 0, the top row, exist so that the new comment can be checked
        // first.
        val row = comments.findViewById<RecyclerView>(R.id.commentlist).also { layOut(comments.rootView) }.getChildAt(0)
        assertEquals(listOf("示例玩家", "按键布局很顺手"), listOf(R.id.nickname, R.id.content).map { row.findViewById<TextView>(it).text.toString() })
        // Another opening of the keyboard's comments lists it too.
        assertEquals(4, comments(4).findViewById<RecyclerView>(R.id.commentlist).adapter?.itemCount)
    }
}
