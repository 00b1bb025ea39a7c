/*
 * Drives the "my keyboards" screens under Robolectric against the backend held by the rule, whose
 * recorded calls and per-endpoint answers or failures the tests read and set. Most tests open
 * MyKeyBoardActivity on a tab through open, wait with page for that tab's fragment to have a view,
 * unwrap its list with list, and wait for a row count. They then click a row and check the request
 * the server recorded. The key test screen is checked through the script and page its web view
 * gets, the editor through a publish-and-delete round trip, and MyKbSearchActivity through typing,
 * liking and a failing pull.
 */
package net.dalmefen.keyboard

import android.content.Intent
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.activity.keytest.KeyboardTestActivity
import net.dalmefen.activity.web.RobustWebView
import net.dalmefen.activity.mykbsearch.MyKbSearchActivity
import net.dalmefen.activity.mykeyboard.MyKeyBoardActivity
import net.dalmefen.fragment.keytest.KeyTestFragment
import net.dalmefen.fragment.mykbcreate.MyKbCreateFragment
import net.dalmefen.fragment.mykblike.MyKbLikeFragment
import net.dalmefen.activity.keyboardedit.KeyBoardEditActivity
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.fragment.groupmanager.MoveGroupKeyboardDialogFragment
import net.dalmefen.community.shownRows
import net.dalmefen.view.controlpanel.ControlPanel
import com.chad.library.adapter.base.BaseQuickAdapter
import android.view.View
import java.net.URLDecoder
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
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

/** "My keyboards": the ones I made, the ones I collected, and searching them. */
@RunWith(RobolectricTestRunner::class)
class MyKeyboardsTest {
    /**
     * Rule field, so each test gets its own backend, whose server records calls by endpoint and
     * takes per-endpoint answers and failures.
     */
    @get:Rule
    val backend = BackendRule()

    @Before
    fun settings() = signedIn()

    /**
     * The tab goes in as a string extra named currentItem; in these tests "0" is the key test tab,
     * "1" the liked tab and "2" the created tab. setup() takes the activity through create, start
     * and resume before it is returned.
     */
    private fun open(tab: String): FragmentActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MyKeyBoardActivity::class.java).putExtra("currentItem", tab)
        return Robolectric.buildActivity(MyKeyBoardActivity::class.java, intent).setup().get()
    }

    /**
     * The block yields null until a fragment of type F is in the activity's fragment manager and
     * has made its view, so callers get a page whose views can be looked up even when the pager
     * creates it late.
     */
    private inline fun <reified F : Fragment> FragmentActivity.page(): F = idleFor("page " + F::class.java.simpleName) {
        supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.takeIf { it.view != null }
    }

    /**
     * The list ids name VeilRecyclerFrameView wrappers, so the RecyclerView inside is taken out;
     * requireView throws if the fragment has no view, which page rules out.
     */
    private fun Fragment.list(id: Int): RecyclerView = requireView().findViewById<VeilRecyclerFrameView>(id).getRecyclerView()

    @Test
    fun keyTestTabRecommendsPeripheralsAndTheirVideos() {
        val keyTest = open("0").page<KeyTestFragment>().requireView()
        val goods = keyTest.findViewById<RecyclerView>(R.id.keytest_goodslist)
        val videos = keyTest.findViewById<RecyclerView>(R.id.keytest_videolist)
        // Exactly three peripherals are required, while any nonzero number of videos passes; a
        // missing video adapter counts as zero.
        idleUntil("recommended peripherals and videos") { goods.adapter?.itemCount == 3 && (videos.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun theKeyTestPageShowsTheKeysOfAnExternalKeyboard() {
        // The key test as the tab opens it for a keyboard; the page is made once the screen has focus.
        val page = Robolectric.buildActivity(KeyboardTestActivity::class.java).setup().windowFocusChanged(true).get()
        // The cast to a nullable type yields null while the container has no child, so the wait
        // goes on; a child of another type would throw instead of waiting.
        val web = idleFor("the page") { page.findViewById<FrameLayout>(R.id.keyboardtestcontainer).getChildAt(0) as RobustWebView? }
        // "A" from an external keyboard (device 3) reaches the page as its Windows key code.
        page.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 3, 0))
        // A page that evaluated nothing yields an empty script, so the assert fails on the
        // contains check rather than on null.
        val script = shadowOf(web.view as android.webkit.WebView).lastEvaluatedJavascript ?: ""
        assertTrue(script, script.contains("vKeyDown") && script.contains("0x41"))
    }

    @Test
    fun keyTestScreenShowsTheKeyboardOrGamepadPageThatAnswersItsCalls() {
        // Two cases run in turn: a bare intent must load vkeyboard.html holding vKeyDown, while
        // controllerId 5 must load vController.html holding ButtonEvent and AxisEvent.
        for ((extras, page, handlers) in listOf(Triple(Intent(), "vkeyboard.html", listOf("vKeyDown")),
                Triple(Intent().putExtra("controllerId", 5), "vController.html", listOf("ButtonEvent", "AxisEvent")))) {
            val intent = Intent(RuntimeEnvironment.getApplication(), KeyboardTestActivity::class.java).putExtras(extras)
            val screen = Robolectric.buildActivity(KeyboardTestActivity::class.java, intent).setup().windowFocusChanged(true).get()
            val web = idleFor("the page of $page") { screen.findViewById<FrameLayout>(R.id.keyboardtestcontainer).getChildAt(0) as? RobustWebView }
            // The web view's last loaded URL must be the asset file itself, so a page loaded from
            // anywhere else fails here.
            assertEquals("file:///android_asset/$page", shadowOf(web.view as WebView).lastLoadedUrl)
            // The page is in the app, takes what the screen calls it with and reports through the screen's log method.
            val html = screen.assets.open(page).bufferedReader().readText()
            (handlers + "_dsbridge.call('log'").forEach { assertTrue("$page: $it", html.contains(it)) }
        }
    }

    @Test
    fun createdTabListsMyKeyboardsSharesOneAndDeletesOneOnlyAfterConfirming() {
        // The activity is kept for reading the share screen it starts.
        val screen = open("2")
        val list = screen.page<MyKbCreateFragment>().list(R.id.mykbcreate_recycler)
        idleUntil("my keyboards") { list.adapter?.itemCount == 3 }
        // Sharing row 0, the keyboard with id 10, starts a web screen whose weburl extra ends in
        // that id.
        clickInRow(list, 0, R.id.item_keyboardmy_myshare)
        assertEquals("https://www.remotedesk.example/h5/keyshares/10", shadowOf(screen).nextStartedActivity.getStringExtra("weburl"))
        // The pager makes the neighbouring liked tab (type 3) too; the created tab asks for type 1.
        val request = backend.server.calls("gamekey/findMyKeyboardFour.json").map { it.params }.first { it["type"] != "3" }
        // The created tab's request carries type 1 and the token token-kb.
        assertEquals("1", request["type"])
        assertEquals("token-kb", request["token"])

        // The page asks for its list twice (on its view and on becoming visible), and the second answer
        // may land after the delete and list the keyboard again: the removal is watched.
        val left = keyboardsLeftOnRemoval(list)
        // Row 0 is keyboard 10 of the three with ids 10, 20 and 30; the click only opens a
        // confirmation.
        clickInRow(list, 0, R.id.item_keyboardmy_delete)
        assertEquals(0, backend.server.calls("user/deleteKeyBoard.json").size)
        confirmDialog()
        idleUntil("the row to go") { left.isNotEmpty() }
        // Removing id 10 from 10, 20 and 30 must give the single entry [20, 30].
        assertEquals(listOf(listOf(20, 30)), left)
        // single() also fails if the confirmation sent the delete more than once.
        assertEquals("10", backend.server.calls("user/deleteKeyBoard.json").single().params["keyboardId"])
    }

    @Test
    fun likedTabListsCollectedKeyboardsAndUncollectingAsksFirst() {
        // Tab "1" is the liked tab; its list must reach four rows.
        val list = open("1").page<MyKbLikeFragment>().list(R.id.mykblike_recycler)
        idleUntil("collected keyboards and gamepad layout") { list.adapter?.itemCount == 4 }
        // The pager makes the neighbouring created tab (type 1) too; the liked tab asks for type 3.
        assertEquals("3", backend.server.calls("gamekey/findMyKeyboardFour.json").map { it.params }.first { it["type"] != "1" }["type"])

        // Row 0 is id 10; the uncollect request is awaited only after confirmDialog.
        clickInRow(list, 0, R.id.item_keyboard_like)
        confirmDialog()
        idleUntil("the uncollect request") { backend.server.calls("gamekey/deleteGameKeyCollection.json").isNotEmpty() }
        assertEquals("10", backend.server.calls("gamekey/deleteGameKeyCollection.json").single().params["gameKeyId"])
        // Reopened, the tab no longer lists it.
        val again = open("1").page<MyKbLikeFragment>().list(R.id.mykblike_recycler)
        idleUntil("the collected ones left") { again.adapter?.itemCount == 3 }
        // Four entries less id 10 leave ids 20, 30 and 50, in that order.
        assertEquals(listOf(20, 30, 50), (again.adapter as BaseQuickAdapter<*, *>).data.map { (it as ComKeyboardEntity).id })
    }

    /**
     * The whole test runs on a landscape 820 by 400 dp screen, so the group dialog's row check is
     * made at that size.
     */
    @Test
    @Config(qualifiers = "w820dp-h400dp-land")
    fun aKeyboardPublishedFromMyKeyboardsIsSavedIntoAGroupAndListedUntilDeleted() {
        val mine = open("2")
        // The publish button starts the editor; the started intent is reused so the editor gets
        // exactly the extras that screen put in.
        mine.findViewById<View>(R.id.mykb_release).performClick()
        val editor = Robolectric.buildActivity(KeyBoardEditActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        val panel = editor.findViewById<ControlPanel>(R.id.keyboardpanel)
        // The name box and save button are used only once the editor's top menu shows.
        idleUntil("the editor") { panel.findViewById<View>(R.id.controlmenu_edit_top_layout).visibility == View.VISIBLE }
        panel.findViewById<EditText>(R.id.controlmenu_edit_keyboardname).setText("跑图键")
        panel.findViewById<View>(R.id.controlmenu_edit_save).performClick()
        // The dialog is found by its tag, and the wait ends only once its unwrapped group list
        // holds four rows.
        val groups = idleFor("the groups") {
            (editor.supportFragmentManager.findFragmentByTag("MoveGroupKeyboardDialogFragment") as? MoveGroupKeyboardDialogFragment)
                ?.view?.findViewById<VeilRecyclerFrameView>(R.id.movegroup_rl)?.getRecyclerView()?.takeIf { it.adapter?.itemCount == 4 }
        }
        // All four groups show in the dialog laid out on a phone, each row at its own height.
        assertEquals(4, shownRows(groups.rootView, groups).size)
        // Row 0 picks the first group, and the confirmation that follows must be accepted for the
        // save to finish.
        clickInRow(groups, 0, R.id.item_movegroup_root)
        confirmDialog()
        // The toast marks the save as done; the add request is read only after it.
        idleUntil("the saved toast") { ShadowToast.getTextOfLatestToast() == "已保存至键盘管理" }
        // Exactly one add request goes out, and its keyboardId is empty; the id the server gives
        // is read back from the list below.
        assertEquals("", backend.server.calls("gamekey/addGameKey.json").single().params["keyboardId"])

        // Reopened, the created tab lists it first, under a new id; deleted, it is gone on reopening.
        fun RecyclerView.keyboards() = (adapter as BaseQuickAdapter<*, *>?)?.data.orEmpty().map { it as ComKeyboardEntity }
        // Each call opens a new created tab and waits for any keyboard, so what it shows is the
        // server's list at that moment.
        fun created(): RecyclerView = open("2").page<MyKbCreateFragment>().list(R.id.mykbcreate_recycler).also { list ->
            idleUntil("my keyboards") { list.keyboards().isNotEmpty() }
        }
        val list = created()
        // Names come back URL-encoded and are decoded before comparing; the new keyboard leads,
        // before the three existing ones.
        assertEquals(listOf("跑图键", "星际远征键位", "赛车传奇键位", "像素农场键位"), list.keyboards().map { URLDecoder.decode(it.keyboard) })
        val id = list.keyboards()[0].id!!
        // The existing ids are 10, 20 and 30, so a new one must be above 30.
        assertTrue(id > 30)
        clickInRow(list, 0, R.id.item_keyboardmy_delete)
        confirmDialog()
        // Matching on the new id rather than taking single() ties the wait to this one delete.
        idleUntil("the delete") { backend.server.calls("user/deleteKeyBoard.json").any { it.params["keyboardId"] == "$id" } }
        // After the delete the reopened tab is back to ids 10, 20 and 30.
        assertEquals(listOf(10, 20, 30), created().keyboards().map { it.id })
    }

    @Test
    fun typingSearchesMyKeyboardsForTheWordAndListsThem() {
        // Built without an intent; the search box and list are read straight off the activity.
        val search = Robolectric.buildActivity(MyKbSearchActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.mykbsearch).setText("星际")
        // Setting the text alone starts the request; no button is pressed.
        idleUntil("the search request") { backend.server.calls("gamekey/searchMyGameKeys.json").isNotEmpty() }
        // last() takes the newest request in case typing sent more than one.
        assertEquals("星际", backend.server.calls("gamekey/searchMyGameKeys.json").last().params["searchKey"])
        val list = search.findViewById<RecyclerView>(R.id.mykbsearch_recycler)
        idleUntil("the found keyboard") { list.adapter?.itemCount == 1 }
        // The one match must be keyboard 10.
        assertEquals(10, ((list.adapter as BaseQuickAdapter<*, *>).data.single() as ComKeyboardEntity).id)
    }

    @Test
    fun likingAFoundKeyboardCountsTheLikeOnItsRow() {
        // A collected keyboard (isMyCreate 2, which the parser takes as "myCreate") shows the like button.
        backend.server.answer("gamekey/searchMyGameKeys.json", """{"status":"1","message":"成功","result":{"totalPage":1,"page":"1",
            "ydnGamekeys":[{"id":60,"keyboard":"星际热门键位","myCreate":2,"collectionCount":3}]}}""")
        // The answer is set before the screen is built, so its search gets the one keyboard with
        // id 60 and a count of 3.
        val search = Robolectric.buildActivity(MyKbSearchActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.mykbsearch).setText("星际")
        val list = search.findViewById<RecyclerView>(R.id.mykbsearch_recycler)
        idleUntil("the found keyboard") { (list.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        clickInRow(list, 0, R.id.item_keyboard_like)
        // The adapter's own entity is kept and the wait reads that same object, so the count must
        // change on it in place, from 3 to 4.
        val liked = (list.adapter as BaseQuickAdapter<*, *>).data.single() as ComKeyboardEntity
        idleUntil("the like counted") { liked.collectionCount == 4 }
        assertEquals(1, liked.isCollection)
        // The like request names the found keyboard by gameKeyId.
        assertEquals("60", backend.server.calls("gamekey/addGameKeyCollection.json").single().params["gameKeyId"])
    }

    @Test
    fun aSearchPullThatFailsEndsTheRefresh() {
        val search = Robolectric.buildActivity(MyKbSearchActivity::class.java).setup().get()
        val refresh = search.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.mykbsearch_refresh)
        // The failure is set after the screen is built and before the pull, so the pull's request
        // is the one that fails.
        backend.server.fail("gamekey/searchMyGameKeys.json")
        // autoRefresh must report that a refresh started, or the wait for its end below would
        // prove nothing.
        assertTrue(refresh.autoRefresh())
        idleUntil("the failed search") { backend.server.calls("gamekey/searchMyGameKeys.json").isNotEmpty() }
        // isRefreshing must go false even though the request failed; this wait gets its own limit
        // of 5_000.
        idleUntil("the refresh ended", 5_000) { !refresh.isRefreshing }
    }
}
