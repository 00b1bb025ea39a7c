/*
 * Drives VideoSearchActivity under Robolectric and checks that guessed words, hot words, typed
 * suggestions and the keyboard search action send the expected videoVideos.json or
 * video_searchTitle.json requests and show the rows that come back. Every test starts from
 * interfacesLoaded() and a null AppManager.videoSearchHistory. open() builds the screen and waits
 * until the guessed list has three rows, so the next step can tap a row at once. Rows are read
 * through rows(), which lays a list out at 1080 by 1920 so its children exist. Waits use
 * idleUntil, which steps the main looper in 16 ms frames until a condition holds or 15 seconds
 * pass.
 */
package net.dalmefen.video

import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import net.dalmefen.R
import net.dalmefen.activity.videoplayer.AllVideosPlayerActivity
import net.dalmefen.activity.videosearch.VideoSearchActivity
import net.dalmefen.application.AppManager
import net.dalmefen.application.Consts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Video search (VideoSearchActivity): guessed and hot words, title suggestions, results and the search history. */
@RunWith(RobolectricTestRunner::class)
class VideoSearchTest {

    /**
     * JUnit builds a new test object for each test, so each test gets its own rule;
     * server.calls(name) lists that endpoint's requests in order, and the assertions read their
     * params.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        interfacesLoaded()
        // The history lives in a shared AppManager field, so it is reset here; otherwise words
        // saved by one test would show in the next test's history and break its exact-list checks.
        AppManager.videoSearchHistory = null
    }

    private fun open(): VideoSearchActivity {
        val screen = Robolectric.buildActivity(VideoSearchActivity::class.java).setup().get()
        // Three guessed rows is the ready signal: the tests tap rows(guessed)[0] right after
        // open(), which would find no child before the adapter is filled.
        idleUntil("the guessed words") { screen.findViewById<RecyclerView>(R.id.want_to_search_recycler).adapter?.itemCount == 3 }
        return screen
    }

    /**
     * Reads one TextView per laid-out row; only rows that fit into the 1920 px area are returned,
     * so a long list yields only the first rows, not every item.
     */
    private fun texts(list: RecyclerView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

    @Test
    fun `a guessed word searches its videos, which open in the player, and is kept in the history`() {
        val screen = open()
        val guessed = screen.findViewById<RecyclerView>(R.id.want_to_search_recycler)
        assertEquals(listOf("星际远征", "赛车传奇", "像素农场"), texts(guessed, R.id.otem_video_search_tv))
        assertEquals(3, screen.findViewById<RecyclerView>(R.id.search_hot_recycler).adapter?.itemCount)

        click(rows(guessed)[0])
        val results = screen.findViewById<RecyclerView>(R.id.search_result_recycler)
        // The one video whose title holds the word.
        idleUntil("the results") { results.adapter?.itemCount == 1 }
        // single() fails on zero or on two requests, so this also checks that the tap sent exactly
        // one search.
        val sent = backend.server.calls("videoVideos.json").single().params
        assertEquals("星际远征", sent["keyword"])
        assertEquals("6", sent["type"])
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals("玩家1", texts(results, R.id.item_result_title)[0])
        // Each stored word is followed by a comma, so one saved word gives "星际远征,"; the deletion
        // test below relies on this format.
        assertEquals("星际远征,", AppManager.videoSearchHistory)

        // Tapping row 0's video view starts the player at position 0, and the results are expected
        // in Consts.newVideosList, whose first id, 1001, is the answered video.
        click(rows(results)[0].findViewById(R.id.txcloud_videoview))
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(AllVideosPlayerActivity::class.java.name, started.component?.className)
        assertEquals(0, started.getIntExtra("position", -1))
        assertEquals("1001", Consts.newVideosList[0].id)
    }

    @Test
    fun `a hot word searches the videos whose titles hold it`() {
        val screen = open()
        val hot = screen.findViewById<RecyclerView>(R.id.search_hot_recycler)
        assertEquals(listOf("星际", "赛车", "农场"), texts(hot, R.id.otem_video_search_tv))

        click(rows(hot)[2])
        val results = screen.findViewById<RecyclerView>(R.id.search_result_recycler)
        // The wait checks the bound content text as well as visibility, because the list can turn
        // visible before its rows hold the new answer.
        idleUntil("the results") { results.visibility == View.VISIBLE && texts(results, R.id.item_result_content) == listOf("像素农场的示例内容3") }
        assertEquals("农场", backend.server.calls("videoVideos.json").single().params["keyword"])
        assertEquals(listOf("玩家3"), texts(results, R.id.item_result_title))
        // The error view stays hidden when at least one video came back.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.searchvideo_erroe_rl).visibility)
    }

    @Test
    fun `pulling up under the results asks for the next page, past the end of them, and adds none, and a second word then shows its rows`() {
        val screen = open()
        click(rows(screen.findViewById(R.id.want_to_search_recycler))[0])
        val results = screen.findViewById<RecyclerView>(R.id.search_result_recycler)
        idleUntil("the results") { results.adapter?.itemCount == 1 }
        // The field hands on a change 400 ms later: the picked word's own change passes before the typing below.
        pass(500)
        // Scrolled to the end, the list is pulled up past its footer.
        results.scrollBy(0, 10_000)
        val refresh = screen.findViewById<View>(R.id.search_result_refresh)
        // The finger goes down at y 400, moves 20 px to start a drag, then up to y 60, a 340 px
        // pull in all, and lifts; the test expects this to request page 2.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 380f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f)) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        // Two calls only proves the request went out; waiting until OkGo's OkHttp dispatcher runs
        // no call means the answer has arrived, and idle() then applies it on the main thread.
        idleUntil("the next page") { backend.server.calls("videoVideos.json").size == 2 && com.lzy.okgo.OkGo.getDefaultClient().dispatcher.runningCallsCount() == 0 }
        idle()
        assertEquals("2", backend.server.calls("videoVideos.json").last().params["page"])
        // Page 2 holds nothing more for this word, so the count stays at the one first-page row.
        assertEquals(1, results.adapter?.itemCount)

        // Typing hides the results; the new search asks for the first page and shows them again.
        val edit = screen.findViewById<EditText>(R.id.video_search_edit)
        // setText starts the field's 400 ms delayed change, and pass(500) lets it fire and ask for
        // suggestions.
        edit.setText("赛车")
        pass(500)
        idleUntil("the suggestions") { texts(screen.findViewById(R.id.search_more_recycler), R.id.item_seach_text) == listOf("赛车传奇") }
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("the second word's rows") { results.visibility == View.VISIBLE && texts(results, R.id.item_result_title) == listOf("玩家2") }
        // After the pull the page was 2; a new word must start again from page 1, or its first
        // rows would be skipped.
        assertEquals("1", backend.server.calls("videoVideos.json").last().params["page"])
    }

    @Test
    fun `typing suggests the titles that hold the word, none for a word no title holds, and a search with no videos says so`() {
        val screen = open()
        val edit = screen.findViewById<EditText>(R.id.video_search_edit)
        val suggestions = screen.findViewById<RecyclerView>(R.id.search_more_recycler)
        // Each word gets 500 ms, so the 400 ms delayed change fires once per word, giving one
        // title request each.
        for ((word, titles) in listOf("星际" to listOf("星际远征"), "赛车" to listOf("赛车传奇"))) {
            edit.setText(word)
            pass(500)
            idleUntil("the suggestions for $word") { texts(suggestions, R.id.item_seach_text) == titles }
            assertEquals(View.VISIBLE, suggestions.visibility)
        }
        // Exactly two title requests, in typing order, show that each word was sent once.
        assertEquals(listOf("星际", "赛车"), backend.server.calls("video_searchTitle.json").map { it.params["title"] })

        // No title holds the word: the guessed and hot words show in place of suggestions.
        edit.setText("雪山")
        pass(500)
        // The third title request is the one for 雪山, and the guessed and hot block showing again
        // marks its empty answer as handled.
        idleUntil("no suggestion") { backend.server.calls("video_searchTitle.json").size == 3 && screen.findViewById<View>(R.id.search_want_hot).visibility == View.VISIBLE }
        assertEquals(View.GONE, suggestions.visibility)
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("the empty result") { screen.findViewById<View>(R.id.searchvideo_erroe_rl).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.search_result_recycler).visibility)
        assertEquals("雪山", backend.server.calls("videoVideos.json").single().params["keyword"])
    }

    @Test
    fun `a search answered without a list says there are no videos`() {
        val screen = open()
        backend.server.answer("videoVideos.json", "{\"status\":\"1\",\"message\":\"成功\"}")
        val edit = screen.findViewById<EditText>(R.id.video_search_edit)
        edit.setText("雪山")
        // No pass() is needed: the search action sends the typed word itself, without waiting for
        // the delayed change.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("the empty result") { screen.findViewById<View>(R.id.searchvideo_erroe_rl).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.search_result_recycler).visibility)
    }

    @Test
    fun `deleting a history word leaves a word that ends with it whole`() {
        // 远征 is also the end of 星际远征, so a delete that matched "远征," anywhere in the string would
        // cut into the longer word.
        AppManager.videoSearchHistory = "远征,星际远征,"
        val screen = open()
        val history = screen.findViewById<RecyclerView>(R.id.video_search_history_recycler)
        idleUntil("the history") { texts(history, R.id.item_history_tv) == listOf("远征", "星际远征") }

        // Only the first entry goes; the stored string and the shown list must both still hold
        // 星际远征.
        click(rows(history)[0].findViewById(R.id.item_history_delete))
        assertEquals("星际远征,", AppManager.videoSearchHistory)
        assertEquals(listOf("星际远征"), texts(history, R.id.item_history_tv))
    }

    @Test
    fun `the history keeps the newest ten words, each once, and shows four`() {
        val screen = open()
        (1..11).forEach { screen.saveSearchHistory("词$it") }
        // 词5 is already stored, so saving it again must leave the list as it is, with no second
        // entry and no move to the front.
        screen.saveSearchHistory("词5")
        // An empty word is expected to be ignored; stored, it would add a blank item to the list
        // below.
        screen.saveSearchHistory("")
        // The full list is newest first; eleven saves under a limit of ten push out only 词1,
        // giving 词11 down to 词2.
        val all = screen.getSearchHistory(true)!!
        assertEquals((11 downTo 2).map { "词$it" }, all)
        // The short list is the first four of the full one.
        assertEquals(listOf("词11", "词10", "词9", "词8"), screen.getSearchHistory(false))

        screen.clearHistory()
        // After clearHistory the full list is null, not an empty list.
        assertNull(screen.getSearchHistory(true))
    }
}
