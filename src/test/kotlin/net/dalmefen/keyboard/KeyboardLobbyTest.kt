/*
 * Exercises the keyboard lobby views KeyboardLobbyPanel, MyKebyoardView and MyKeyboardManagerView
 * inside Robolectric activities, against the backend that BackendRule provides. Its recorded
 * calls, looked up by file name with their params, let each test check what the views asked for.
 * Each test alternates an action (tab check, row click, spinner pick, search action, dialog
 * confirm) with idleFor or idleUntil polls. These polls pump the main looper and lay the view out
 * again until the list data matches, because answers arrive asynchronously. signedIn runs before
 * each test so settings and a token are stored first, and used and previewed collect what the
 * listeners hand out.
 */
package net.dalmefen.keyboard

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.gamedetail.answered
import net.dalmefen.view.CusSpinnerView
import net.dalmefen.view.keyboardlabby.KeyboardLobbyPanel
import net.dalmefen.view.keyboardlabby.GameInfoEntity
import net.dalmefen.view.keyboardlabby.GroupEntity
import net.dalmefen.view.keyboardlabby.MyKebyoardView
import net.dalmefen.view.keyboardlabby.MyKeyboardManagerView
import net.dalmefen.view.keyboardlabby.OnMyKeyboarListener
import net.dalmefen.view.keyboardlabby.OnLobbyPanelListener
import net.dalmefen.view.keyboardlabby.SearchMindEntity
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The in-stream keyboard hall: a game's keyboards, the ranking and the gamepad layouts; and my keyboards (made, used, groups). */
@RunWith(RobolectricTestRunner::class)
class KeyboardLobbyTest {
    /**
     * The rule supplies backend.server, whose calls(name) lists the requests made to that endpoint
     * together with their params.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Runs before every test, so the interface data, sort settings and token are stored before any
     * view sends a request.
     */
    @Before
    fun settings() = signedIn()

    /**
     * Filled by the lobby listeners, used from useKeyboard and previewed from onPreviewKeyboard,
     * so tests can tell a use from a preview.
     */
    private val used = mutableListOf<ComKeyboardEntity>()
    private val previewed = mutableListOf<ComKeyboardEntity>()

    /**
     * Builds the panel, attaches it and idles the main looper once, so work posted while the panel
     * is built runs before the test looks for child views.
     */
    private fun open(): KeyboardLobbyPanel {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val lobby = KeyboardLobbyPanel(activity, object : OnLobbyPanelListener {
            override fun useKeyboard(keybaord: ComKeyboardEntity) { used += keybaord }
            override fun onPreviewKeyboard(keyboard: ComKeyboardEntity) { previewed += keyboard }
        })
        activity.setContentView(FrameLayout(activity).apply { addView(lobby) })
        shadowOf(Looper.getMainLooper()).idle()
        return lobby
    }

    @Test
    fun choosingAGameListsItsKeyboardsAndUseHandsTheKeyboardOn() {
        val lobby = open()
        val games = idleFor("the game list") { lobby.findViewById<RecyclerView>(R.id.gamelist) }
        // layOut runs on every poll because RecyclerView rows only get views after a measure and
        // layout pass.
        idleUntil("the games with keyboards") { layOut(lobby); games.adapter?.itemCount == 3 }
        // Row 1 is the game with type id 20, as the gameTypeId assertion below confirms.
        clickInRow(games, 1, R.id.keyboard_game_root)

        val keyboards = lobby.findViewById<RecyclerView>(R.id.keyboardlist)
        // 赛车传奇 (20) lists its own keyboard alone.
        idleUntil("the game's keyboards") { (keyboards.adapter as BaseQuickAdapter<*, *>).data.map { (it as ComKeyboardEntity).id } == listOf(20) }
        assertEquals(View.VISIBLE, lobby.findViewById<View>(R.id.keyboardlistcontainer).visibility)
        assertEquals("20", backend.server.calls("findgameKeyPageByTypeId.json").last().params["gameTypeId"])

        // Tapping keyboard_detail in a keyboard row hands that keyboard to useKeyboard.
        clickInRow(keyboards, 0, R.id.keyboard_detail)
        assertEquals(listOf(20), used.map { it.id })
    }

    @Test
    fun searchingTheGamesForAWordListsTheGamesFound() {
        val lobby = open()
        val games = idleFor("the game list") { lobby.findViewById<RecyclerView>(R.id.gamelist) }
        idleUntil("the games with keyboards") { layOut(lobby); games.adapter?.itemCount == 3 }
        val search = lobby.findViewById<EditText>(R.id.keyboardlabby_searchet)
        // Setting text alone sends the suggestion request; the search itself starts only on the
        // IME search action further down.
        search.setText("赛车")
        // Typing suggests the games whose names hold the word.
        val suggested = idleFor("the suggestions") {
            // The suggestions show in a PopupWindow, so they are reached through the application's
            // latest popup instead of the lobby's view tree. A missing popup, view or adapter
            // gives null, which keeps idleFor polling.
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<RecyclerView>(R.id.searchpoplist)?.adapter as BaseQuickAdapter<*, *>?
        }
        assertEquals(listOf("赛车传奇"), suggested.data.map { (it as SearchMindEntity).name })
        assertEquals("赛车", backend.server.calls("findByKeyWord.json").last().params["keyWord"])
        // onEditorAction with IME_ACTION_SEARCH acts as the search key pressed on the soft
        // keyboard.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("the search") { backend.server.calls("findKeyboardTypeFour.json").any { it.params["keyWord"] == "赛车" } }
        // Only calls carrying this keyword are taken, so requests to the same endpoint without it
        // cannot be the one checked.
        val asked = backend.server.calls("findKeyboardTypeFour.json").last { it.params["keyWord"] == "赛车" }.params
        assertEquals(listOf("2", "2"), listOf(asked["type"], asked["inType"]))
        // Only the games whose names hold the word are found.
        fun found() = (games.adapter as BaseQuickAdapter<*, *>).data.map { (it as GameInfoEntity).gameName }
        idleUntil("the games found") { layOut(lobby); found() == listOf("赛车传奇") }
        // While search results show, the keyboard type spinner is hidden.
        assertEquals(View.GONE, lobby.findViewById<View>(R.id.keyboardtype_spinner).visibility)

        // A word no game's name holds finds none: the list shows its empty view.
        search.setText("魔兽争霸")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("no game found") { layOut(lobby); found().isEmpty() }
        // An empty adapter still shows one row at position 0, its empty view, which carries the
        // no-result text and flag checked below.
        val empty = games.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("抱歉，没有搜索到应用", empty.findViewById<TextView>(R.id.comm_empty_nodata_tv).text.toString())
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.comm_empty_nodata).visibility)
    }

    @Test
    fun rankTabListsTheFirstRankingAndUseHandsARankedKeyboardOn() {
        val lobby = open()
        // Checking the rank button switches pages, and the ranking list is looked up only
        // afterwards because idleFor waits for it to exist.
        lobby.findViewById<RadioGroup>(R.id.keyboard_rg).check(R.id.keyboard_rank_rg)
        val ranked = idleFor("the ranking list") { lobby.findViewById<RecyclerView>(R.id.rank_list) }
        idleUntil("the ranked keyboards") { layOut(lobby); ranked.adapter?.itemCount == 3 }
        // The first ranking type and the first time span of the settings are asked for.
        val asked = backend.server.calls("getGameKeyRankList.json").last().params
        // Params are recorded as strings, so "1" is compared and not 1.
        assertEquals(listOf("1", "1"), listOf(asked["rankType"], asked["timeType"]))

        // Row 2 of the ranking is keyboard 20, and tapping its detail view uses it and does not
        // preview it.
        clickInRow(ranked, 2, R.id.keyboard_detail)
        assertEquals(listOf(20), used.map { it.id })
    }

    @Test
    fun gamepadTabListsATypePickedSortsAndSearchesTheGamepadLayoutsAndOpensOneForPreview() {
        val lobby = open()
        lobby.findViewById<RadioGroup>(R.id.keyboard_rg).check(R.id.keyboard_controller_rg)
        val search = idleFor("the gamepad search") { lobby.findViewById<EditText>(R.id.cuscontrol_searchet) }
        val pads = lobby.findViewById<RecyclerView>(R.id.gameControllist)
        // shown waits until the gamepad list holds exactly these ids in this order, laying out
        // again on each poll.
        fun shown(ids: List<Int>) = idleUntil("the gamepad layouts $ids") { layOut(lobby); (pads.adapter as BaseQuickAdapter<*, *>).data.map { (it as ComKeyboardEntity).id } == ids }
        val sorts = lobby.findViewById<CusSpinnerView>(R.id.gamecontrol_spinner)
        val types = lobby.findViewById<CusSpinnerView>(R.id.gamecontrol_type_spinner)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(sorts.visibility, types.visibility))
        // The type drop-down, shown, reports its first entry: the first type lists its layouts alone.
        shown(listOf(40))
        // Entry 1 of the type drop-down lists two layouts, 41 and 60.
        pick(types, 1)
        shown(listOf(41, 60))
        // Entry 1 of the sort drop-down reverses them to 60, 41, and the request then carries
        // handType 9 and orderBy 2.
        pick(sorts, 1)
        shown(listOf(60, 41))
        assertEquals(listOf("9", "2"), backend.server.calls("listHandleKey.json").last().params.let { listOf(it["handType"], it["orderBy"]) })

        search.setText("漂移")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // After searching the word, only layout 60 is left.
        shown(listOf(60))
        assertEquals("漂移", backend.server.calls("listHandleKey.json").last().params["searchKey"])
        // Tapping a gamepad row's keyboard_root previews the layout; used stays empty, which the
        // next assertions show.
        clickInRow(pads, 0, R.id.keyboard_root)
        assertEquals(1, previewed.size)
        assertEquals(0, used.size)
    }

    /** The lobby's my-keyboards view, shown in an Activity, reporting uses and previews. */
    private fun myKeyboards(): MyKebyoardView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val mine = MyKebyoardView(activity, object : OnMyKeyboarListener {
            override fun useKeyboard(keybaord: ComKeyboardEntity) { used += keybaord }
            override fun onPreviewKeyboard(keyboard: ComKeyboardEntity) { previewed += keyboard }
        })
        // Unlike open, this does not idle here; each test idles or polls itself.
        activity.setContentView(FrameLayout(activity).apply { addView(mine) })
        return mine
    }

    @Test
    fun myKeyboardsListsTheOnesIMadeDeletesOneOnlyAfterAskingAndTheHistoryTabListsTheUsedOnes() {
        val mine = myKeyboards()
        val made = idleFor("my keyboards") { mine.findViewById<RecyclerView>(R.id.mykeyboard_historylist) }
        idleUntil("the keyboards I made") { layOut(mine); made.adapter?.itemCount == 3 }
        assertEquals(listOf("1", "0"), backend.server.calls("findMyKeyboardFour.json").last().params.let { listOf(it["type"], it["isHandle"]) })

        // The list is asked for twice at start (the tab check reaches its listener twice), and the
        // second answer may land after the delete and list the keyboard again: the removal is watched.
        val left = keyboardsLeftOnRemoval(made)
        // The delete tap only opens a confirmation, so no deleteKeyBoard request has gone out yet.
        clickInRow(made, 0, R.id.item_created_delete)
        assertEquals(0, backend.server.calls("deleteKeyBoard.json").size)
        confirmDialog()
        idleUntil("the row to go") { left.isNotEmpty() }
        // Exactly one removal was seen: 10 went, leaving 30 and 20, and the single request names
        // keyboard 10.
        assertEquals(listOf(listOf(30, 20)), left)
        assertEquals("10", backend.server.calls("deleteKeyBoard.json").single().params["keyboardId"])

        // The history tab puts a new list in the container, and history !== made tells the new
        // list from the made one.
        mine.findViewById<RadioGroup>(R.id.mykeyboard_type_rg).check(R.id.mykeyboard_myhistory_rb)
        idleUntil("the keyboards I used") {
            layOut(mine)
            val history = mine.findViewById<FrameLayout>(R.id.mykeyboard_contentlistcontainer).findViewById<RecyclerView>(R.id.mykeyboard_historylist)
            history !== made && history.adapter?.itemCount == 2
        }
        // A first load of the made ones (type 1) may reach the server after it; the history tab asks for type 4.
        assertEquals("4", backend.server.calls("findMyKeyboardFour.json").map { it.params }.last { it["type"] != "1" }["type"])
    }

    @Test
    fun eachOfMyKeyboardsListsShowsKeyboardsOnTheKeyboardSwitchAndGamepadLayoutsOnTheGamepadSwitch() {
        val mine = myKeyboards()
        // Idling once lets work posted while the view is built run before the first tab is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Gives null while the list has no adapter, so comparisons fail and polling goes on.
        fun View.ids(list: Int) = (findViewById<RecyclerView>(list).adapter as BaseQuickAdapter<*, *>?)?.data?.map { (it as ComKeyboardEntity).id }
        // Holds the page shown for the previous tab, so a poll cannot accept the old page before
        // the new one replaces it.
        var last: View? = null
        // The made, shared, collected and used ones, each in its first sort: its keyboards, then on 手柄 its gamepad layouts.
        for ((tab, keyboards, gamepads) in listOf(
            Triple(R.id.mykeyboard_mycreate_rb, listOf(10, 30, 20), listOf(70, 80)),
            Triple(R.id.mykeyboard_myshare_rb, listOf(31, 21, 11), listOf(81)),
            Triple(R.id.mykeyboard_mycollect_rb, listOf(10, 20, 30), listOf(50)),
            Triple(R.id.mykeyboard_myhistory_rb, listOf(10, 20, 30), listOf(60, 40)))) {
            mine.findViewById<RadioGroup>(R.id.mykeyboard_type_rg).check(tab)
            val shown = idleFor("the keyboards $keyboards") {
                layOut(mine)
                // The container's first child is the tab's page, and it counts only when it is new
                // and its keyboard list holds the expected ids.
                mine.findViewById<FrameLayout>(R.id.mykeyboard_contentlistcontainer).getChildAt(0)?.takeIf { it !== last && it.ids(R.id.mykeyboard_historylist) == keyboards }
            }
            // The keyboard/gamepad switch sits inside each page, so it is looked up on the page
            // just shown.
            shown.findViewById<RadioGroup>(R.id.mykeyboard_rg).check(R.id.controller_rb)
            idleUntil("the gamepad layouts $gamepads") { layOut(mine); shown.ids(R.id.mycontroller_historylist) == gamepads }
            last = shown
        }
    }

    @Test
    fun aCollectedKeyboardPinnedOrAUsedOneDeletedShowsSoWhenItsListIsReloaded() {
        val mine = myKeyboards()
        shadowOf(Looper.getMainLooper()).idle()
        // Checks the tab, then waits for the container's history list to hold exactly ids, and
        // returns that list for clickInRow.
        fun shown(tab: Int, ids: List<Int>): RecyclerView {
            mine.findViewById<RadioGroup>(R.id.mykeyboard_type_rg).check(tab)
            return idleFor("the keyboards $ids") {
                layOut(mine)
                mine.findViewById<FrameLayout>(R.id.mykeyboard_contentlistcontainer).findViewById<RecyclerView>(R.id.mykeyboard_historylist)
                    ?.takeIf { list -> (list.adapter as BaseQuickAdapter<*, *>?)?.data?.map { (it as ComKeyboardEntity).id } == ids }
            }
        }
        // Row 2 of the collected list is keyboard 30, and pinning it after confirming moves it to
        // the top: 10, 20, 30 becomes 30, 10, 20.
        clickInRow(shown(R.id.mykeyboard_mycollect_rb, listOf(10, 20, 30)), 2, R.id.keyboard_collect_stick)
        confirmDialog()
        shown(R.id.mykeyboard_mycollect_rb, listOf(30, 10, 20))
        // Row 1 of the history list is keyboard 20, and deleting it after confirming leaves 10 and
        // 30.
        clickInRow(shown(R.id.mykeyboard_myhistory_rb, listOf(10, 20, 30)), 1, R.id.keyboard_delete)
        confirmDialog()
        shown(R.id.mykeyboard_myhistory_rb, listOf(10, 30))
        // single() also checks that each of these requests went out exactly once.
        assertEquals(listOf("30", "20"), listOf(backend.server.calls("setTopCollection.json").single().params["gameKeyId"],
            backend.server.calls("deleteGameKeyHistory.json").single().params["gamekeyId"]))
        // Clearing the keyboards' history leaves none, even while the list is still busy with its reload.
        mine.findViewById<View>(R.id.history_removeall).performClick()
        confirmDialog()
        // Waits for the adapter data itself to be empty, not only for the rows to be missing.
        shown(R.id.mykeyboard_myhistory_rb, listOf())
    }

    @Test
    fun myKeyboardsListsShowTheSortsOfTheSettingsAndEachSortReordersTheList() {
        val mine = myKeyboards()
        shadowOf(Looper.getMainLooper()).idle()
        // The made, shared and used ones: each list's first sort as it opens, then its second.
        for ((tab, sorts) in listOf(
            R.id.mykeyboard_mycreate_rb to listOf("最多使用" to listOf(10, 30, 20), "最新创建" to listOf(30, 20, 10)),
            R.id.mykeyboard_myshare_rb to listOf("最新上传" to listOf(31, 21, 11), "最多收藏" to listOf(11, 21, 31)),
            R.id.mykeyboard_myhistory_rb to listOf("最近使用" to listOf(10, 20, 30), "最多使用" to listOf(10, 30, 20)))) {
            mine.findViewById<RadioGroup>(R.id.mykeyboard_type_rg).check(tab)
            // For each sort, the spinner's label is checked on the list that holds that order; the
            // second sort is picked only at position 0.
            sorts.forEachIndexed { position, (sort, ids) ->
                val shown = idleFor("$ids by $sort") {
                    layOut(mine)
                    mine.findViewById<FrameLayout>(R.id.mykeyboard_contentlistcontainer).getChildAt(0)?.takeIf { list ->
                        (list.findViewById<RecyclerView>(R.id.mykeyboard_historylist).adapter as BaseQuickAdapter<*, *>?)?.data?.map { (it as ComKeyboardEntity).id } == ids
                    }
                }
                val spinner = shown.findViewById<CusSpinnerView>(R.id.myhistory_orderpinner)
                assertEquals(sort, spinner.findViewById<TextView>(R.id.content).text.toString())
                // The list is read twice as it opens: the second sort is picked once both reads are answered, so neither lands after its answer.
                if (position == 0) {
                    answered()
                    pick(spinner, 1)
                }
            }
        }
    }

    @Test
    fun aSortPickedForMyMadeKeyboardsAlsoOrdersTheGamepadLayoutsShownAfterIt() {
        val mine = myKeyboards()
        fun View.ids(list: Int) = (findViewById<RecyclerView>(list).adapter as BaseQuickAdapter<*, *>?)?.data?.map { (it as ComKeyboardEntity).id }
        // Made keyboards open in their first sort, most used first: 10, 30, 20.
        val made = idleFor("the keyboards I made") { layOut(mine); mine.findViewById<FrameLayout>(R.id.mykeyboard_contentlistcontainer).getChildAt(0)?.takeIf { it.ids(R.id.mykeyboard_historylist) == listOf(10, 30, 20) } }
        val switch = made.findViewById<RadioGroup>(R.id.mykeyboard_rg)
        switch.check(R.id.controller_rb)
        // The gamepad layouts open in that same first sort: 70, 80.
        idleUntil("the gamepad layouts, most used first") { layOut(mine); made.ids(R.id.mycontroller_historylist) == listOf(70, 80) }
        switch.check(R.id.keyboard_rb)
        answered()
        // Entry 1 of this sort drop-down orders the keyboards newest first: 30, 20, 10.
        pick(made.findViewById(R.id.myhistory_orderpinner), 1)
        idleUntil("the keyboards, newest first") { layOut(mine); made.ids(R.id.mykeyboard_historylist) == listOf(30, 20, 10) }
        // The gamepad layouts, shown again, come in the sort now picked.
        switch.check(R.id.controller_rb)
        idleUntil("the gamepad layouts, newest first") { layOut(mine); made.ids(R.id.mycontroller_historylist) == listOf(80, 70) }
    }

    @Test
    fun theGroupManagerListsMyKeyboardGroupsAndOpensOneWithItsKeyboards() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = MyKeyboardManagerView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(manager) })
        // The list sits inside a VeilRecyclerFrameView, so its RecyclerView is reached through
        // getRecyclerView, which is null until the view exists.
        val groups = idleFor("the groups") { manager.findViewById<VeilRecyclerFrameView>(R.id.mymanager_list)?.getRecyclerView() }
        idleUntil("my keyboard groups") { layOut(manager); groups.adapter?.itemCount == 4 }

        // Clicking group row 1 opens group 1002, as the groupId assertion shows.
        groups.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val keyboards = idleFor("the group's page") { manager.findViewById<VeilRecyclerFrameView>(R.id.groupkeyboardlist)?.getRecyclerView() }
        idleUntil("the group's keyboards") { layOut(manager); keyboards.adapter?.itemCount == 3 }
        // The group's default keyboard comes first.
        assertEquals(listOf(20, 10, 30), (keyboards.adapter as BaseQuickAdapter<*, *>).data.map { (it as ComKeyboardEntity).id })
        assertEquals("1002", backend.server.calls("getGamekeyListOfGroup.json").last().params["groupId"])

        // Of all groups, a type picked lists only the groups of that type: the common keyboards.
        val types = manager.findViewById<CusSpinnerView>(R.id.mymanager_typepinner)
        assertEquals("全部分组", types.findViewById<TextView>(R.id.content).text.toString())
        // Entry 2 of the type drop-down sends type 5, and only the common group is left.
        pick(types, 2)
        idleUntil("the common group") { layOut(manager); (groups.adapter as BaseQuickAdapter<*, *>).data.map { (it as GroupEntity).name } == listOf("常用键盘") }
        assertEquals("5", backend.server.calls("getGamekeyGroupList.json").last().params["type"])
    }
}
