/*
 * Plays the stream's keyboard and gamepad panels on a landscape Robolectric screen of 820 by 400
 * dp, with BackendRule answering as the server. Panels send keys to a ControlListener, keys, which
 * records presses in sent, while gamepad tests record their own presses; touches are real
 * MotionEvents, and the main looper is run until requests and list bindings settle.
 * saveNewKeyboard builds a one-key keyboard from the add-key popup, and recentlyUsed reads the
 * stream menu's 最近使用 lists. Together they let a keyboard's saving, sharing and uses be checked
 * both in the server's recorded params and in what the menu lists. The virtual mice live on
 * CusKeyboardPanel itself and are cleared after each test.
 */
package net.dalmefen.keyboard

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.net.URLDecoder
import java.time.Duration
import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.DirectBarAttr
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.gamedetail.answered
import net.dalmefen.instream.HostedMenu
import net.dalmefen.instream.Recorder
import net.dalmefen.view.CusCtrlMenuView
import net.dalmefen.view.OnCusCtrlMenuListener
import androidx.fragment.app.FragmentActivity
import net.dalmefen.view.blackfullkeyboard.BlackFullKeyView
import net.dalmefen.view.cuskeyboard.ControlKeyViewImpl
import net.dalmefen.view.cuskeyboard.CusControllerPanel
import net.dalmefen.view.cuskeyboard.CusKeyboardPanel
import net.dalmefen.view.cuskeyboard.CusMouseWheelView
import net.dalmefen.view.cuskeyboard.DirectBarView
import net.dalmefen.view.cuskeyboard.DirectKeyType
import net.dalmefen.view.cuskeyboard.KeyViewImpl
import net.dalmefen.view.cuskeyboard.OnCusKeyboardPanelListener
import net.dalmefen.view.gamekeyboard.base.ControlListener
import net.dalmefen.view.keyboardlabby.MyKeyboardHistoryListView
import net.dalmefen.view.keyboardlabby.MyKeyboardUploadedListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.RuntimeEnvironment

/** The in-stream keyboard and gamepad panels: a keyboard made from the add-key popup, saved, shared and played; gamepad layouts chosen from their list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w820dp-h400dp-land")
class CusKeyboardPanelTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun settings() = signedIn()

    @After
    fun noVirtualMice() {
        // vMouseList and defaultVirtualMouseId belong to CusKeyboardPanel, not to one panel, so
        // without this reset the values set by the mouse tests would reach later tests.
        CusKeyboardPanel.vMouseList.clear()
        CusKeyboardPanel.defaultVirtualMouseId = ""
    }

    /** Keys as the stream gets them: "81+" is Q pressed, "81-" released. */
    private val sent = mutableListOf<String>()
    /**
     * Only onCustomKeyDown records anything; tests that watch other callbacks wrap keys with `by
     * keys` and override just those callbacks.
     */
    private val keys = object : ControlListener {
        override fun onMouseMove(dx: Float, dy: Float, isCpi: Boolean) {}
        override fun onCustomMouseScrollUp() {}
        override fun onCustomMouseScrollDown() {}
        override fun onCustomMouseLeftClick(down: Boolean) {}
        override fun onCustomMouseRightClick(down: Boolean) {}
        override fun onCustomMouseCenter(down: Boolean) {}
        override fun onCustomKeyDown(keyCode: Int?, down: Boolean) {
            // A null keyCode would be recorded as "null+" or "null-".
            sent += "$keyCode" + if (down) "+" else "-"
        }
        override fun onCustomRockerKeyDown(keyCode: Int?, down: Boolean) {}
    }

    private fun touch(view: View, action: Int, time: Long = SystemClock.uptimeMillis()) {
        // The point (5, 5) is in the view's own coordinates, and the event gets the same value as
        // its down time and its event time.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 5f, 5f, 0))
    }

    private fun tap(view: View) {
        // Down, then up 50 ms later, then a looper pass so that clicks the view posts have run.
        val now = SystemClock.uptimeMillis()
        touch(view, MotionEvent.ACTION_DOWN, now)
        touch(view, MotionEvent.ACTION_UP, now + 50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun open(): CusKeyboardPanel {
        // A plain Activity holds the panel, which is built with no panel listener; keys is
        // attached so that sent records what the panel plays.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val panel = CusKeyboardPanel(activity, null)
        activity.setContentView(FrameLayout(activity).apply { addView(panel) })
        panel.setCusControlListener(keys)
        shadowOf(Looper.getMainLooper()).idle()
        return panel
    }

    /**
     * Only direct KeyViewImpl children of viewcontainer count, so wheels and direction bars are
     * left out.
     */
    private fun CusKeyboardPanel.keyViews(): List<KeyViewImpl> {
        val container = findViewById<FrameLayout>(R.id.viewcontainer)
        return (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<KeyViewImpl>()
    }

    /** Makes a new keyboard in [panel] with the Q key of the add-key popup and saves it as [name]; gives its key once it is in play. */
    private fun saveNewKeyboard(panel: CusKeyboardPanel, name: String): KeyViewImpl {
        // createNewCusKeyboard opens the editor; the add-keys button then shows a popup, taken as
        // the application's latest popup window.
        panel.createNewCusKeyboard()
        shadowOf(Looper.getMainLooper()).idle()
        panel.findViewById<View>(R.id.menu_edit_addkeys).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val letters = popup.contentView.findViewById<RecyclerView>(R.id.blackfull_left)
        // The letter list binds rows only once it is laid out, so each pass lays the popup out at
        // 1640x800 until the adapter has rows.
        idleUntil("the popup's keyboard") { layOut(popup.contentView, 1640, 800); (letters.adapter?.itemCount ?: 0) > 0 }
        // Row two of the small keyboard: Tab, then q.
        tap(letters.findViewHolderForAdapterPosition(16)!!.itemView.findViewById<BlackFullKeyView>(R.id.blacfullkey))
        popup.dismiss()
        panel.findViewById<EditText>(R.id.menu_edit_keyboardname).setText(name)
        panel.findViewById<View>(R.id.menu_edit_save).performClick()
        // Saving is answered later: the wait ends when exactly one key remains and it has left
        // edit mode, and that key is returned.
        return idleFor("the keyboard in play") { panel.keyViews().singleOrNull()?.takeIf { !it.isEditMode } }
    }

    /** Opens 最近使用 in the stream menu's 我的键盘 and waits for it to list [ids] under 键盘, or under 手柄 with [pads]; then, sorted by 最多使用, [mostUsed] (id to use count). */
    private fun recentlyUsed(ids: List<Int?>, pads: Boolean = false, mostUsed: List<Pair<Int?, Int?>>? = null) {
        // A new HostedMenu is opened on 我的键盘 and switched to its history radio; the container's
        // first child then becomes the history list view.
        val menu = HostedMenu().apply { openTab(R.id.menulabby_mykeyboard_rb) }.menu
        menu.findViewById<RadioGroup>(R.id.mykeyboard_type_rg).check(R.id.mykeyboard_myhistory_rb)
        // ids reads the adapter's data, not bound rows, so no scrolling is needed; it is null
        // while the list has no adapter.
        fun View.ids(list: Int) = (findViewById<RecyclerView>(list).adapter as BaseQuickAdapter<*, *>?)?.data?.map { (it as ComKeyboardEntity).id }
        // This first wait only needs the history view present with some entries; the exact list is
        // compared after the keyboard or gamepad switch.
        val used = idleFor("最近使用") { layOut(menu); (menu.findViewById<FrameLayout>(R.id.mykeyboard_contentlistcontainer).getChildAt(0) as? MyKeyboardHistoryListView)?.takeIf { !it.ids(R.id.mykeyboard_historylist).isNullOrEmpty() } }
        // With pads, the 手柄 radio is checked and the gamepad history list is read instead.
        if (pads) used.findViewById<RadioGroup>(R.id.mykeyboard_rg).check(R.id.controller_rb)
        // The lists are compared in order, so a wrong position or a repeated entry fails.
        idleUntil("最近使用 to list $ids") { layOut(menu); used.ids(if (pads) R.id.mycontroller_historylist else R.id.mykeyboard_historylist) == ids }
        if (mostUsed == null) return
        // The list is read twice as it opens: the sort is picked once both reads are answered.
        answered()
        // Position 1 of the order spinner is 最多使用; the check then pairs each id with its usecount,
        // in the order shown.
        pick(used.findViewById(R.id.myhistory_orderpinner), 1)
        idleUntil("最多使用 to list $mostUsed") { layOut(menu); (used.findViewById<RecyclerView>(R.id.mykeyboard_historylist).adapter as BaseQuickAdapter<*, *>).data.map { (it as ComKeyboardEntity).id to it.usecount } == mostUsed }
    }

    @Test
    fun aNewKeyboardTakesAKeyFromTheAddPopupIsSavedUnderItsNameAndThenSendsThatKey() {
        val panel = open()
        // Saved, the panel plays the keyboard: the key is no longer edited and reaches the stream.
        val played = saveNewKeyboard(panel, "跑图键")
        // single() means one save so far; keyboardId is empty for a keyboard saved for the first
        // time, KeyBoard is URL-encoded, and keyboardattr lists key codes, here only 81.
        val saved = backend.server.calls("gamekeyGameKeyBoard.json").single().params
        assertEquals("跑图键", URLDecoder.decode(saved["KeyBoard"], "UTF-8"))
        assertEquals("", saved["keyboardId"])
        assertEquals(listOf(81), JSON.parseArray(saved["keyboardattr"]).map { (it as JSONObject).getIntValue("keyCode") })
        // After saving, the panel shows its normal layout, and a tap on the key sends a press and
        // a release.
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.menu_normal_layout).visibility)
        tap(played)
        assertEquals(listOf("81+", "81-"), sent)

        // Saved again from its editor under its own name, it is saved over at once, under its new id.
        panel.findViewById<View>(R.id.menu_normal_edit).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)) // save takes taps again 400 ms after the first
        panel.findViewById<View>(R.id.menu_edit_save).performClick()
        idleUntil("the second save") { backend.server.calls("gamekeyGameKeyBoard.json").size == 2 && panel.findViewById<View>(R.id.menu_normal_layout).visibility == View.VISIBLE }
        // The second save's keyboardId is the id the first save got; checking it is above 30 sets
        // it apart from keyboards 10, 20 and 30, which 最近使用 lists below.
        val id = backend.server.calls("gamekeyGameKeyBoard.json").last().params["keyboardId"]!!
        assertTrue(id.toInt() > 30)
        // Before saving over, findIdenticalGameKey is asked with the name and that same id.
        assertEquals(listOf("跑图键", id), backend.server.calls("findIdenticalGameKey.json").last().params.let { listOf(it["KeyBoard"], it["KeyBoardId"]) })
        // Another new keyboard under that kept name asks first whether to save over it.
        panel.createNewCusKeyboard()
        shadowOf(Looper.getMainLooper()).idle()
        panel.findViewById<EditText>(R.id.menu_edit_keyboardname).setText("跑图键")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // The new keyboard is saved under the kept name, and the test waits until a dialog with a
        // close button shows.
        panel.findViewById<View>(R.id.menu_edit_save).performClick()
        idleFor("the save-over question") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.close) != null } }
        // The new keyboard's check carries an empty id, and no third save goes out while the
        // question is open.
        assertEquals("", backend.server.calls("findIdenticalGameKey.json").last().params["KeyBoardId"])
        assertEquals(2, backend.server.calls("gamekeyGameKeyBoard.json").size)
        // Played twice, the saved keyboard is listed first in 最近使用, once.
        idleUntil("its use twice") { backend.server.calls("addGameKeyHistory.json").count { it.params["gameKeyId"] == id } == 2 }
        recentlyUsed(listOf(id.toInt(), 10, 20, 30))
        // Used three times, keyboard 20 counts three more (5 + 3) and moves up past 30 (6) under 最多使用; the saved one counts its two uses.
        repeat(3) { panel.showKeyboard(ComKeyboardEntity(id = 20, keyboard = "赛车传奇键位", typecode = "1", status = 1)) }
        idleUntil("its use three times") { backend.server.calls("addGameKeyHistory.json").count { it.params["gameKeyId"] == "20" } == 3 }
        // Ordered by last use, 20 now comes first and the saved keyboard second.
        recentlyUsed(listOf(20, id.toInt(), 10, 30), mostUsed = listOf(10 to 9, 20 to 8, 30 to 6, id.toInt() to 2))
    }

    @Test
    fun aKeyboardNamedWithPlusAndPercentSignsIsPlayedAndEditedUnderThatName() {
        val panel = open()
        // + and % test the name's encoding both ways: URL decoding turns a bare + into a space and
        // rejects a lone %, so the name only comes back whole if it was encoded when sent.
        saveNewKeyboard(panel, "A+B 100%")
        panel.findViewById<View>(R.id.menu_normal_edit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Opening the editor again fills the name field with the stored name.
        assertEquals("A+B 100%", panel.findViewById<EditText>(R.id.menu_edit_keyboardname).text.toString())
    }

    @Test
    fun aWheelMovedWithinItsTouchsMillisecondScrollsAFewSteps() {
        var scrolls = 0
        val panel = open()
        // The wrapper keeps keys for every other callback and only counts scroll-down calls.
        panel.setCusControlListener(object : ControlListener by keys {
            override fun onCustomMouseScrollDown() { scrolls++ }
        })
        // A type 9 view with version 5 is expected to become a CusMouseWheelView, which the wait
        // below looks for.
        panel.showKeyboard(ComKeyboardEntity(id = 7, keyboard = "滚轮", typecode = "1", status = 1).apply {
            viewList = listOf(GameKeyEntity(version = 5, type = 9, keyName = "滚轮"))
        })
        val container = panel.findViewById<FrameLayout>(R.id.viewcontainer)
        val wheel = idleFor("the wheel") { (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<CusMouseWheelView>().singleOrNull() }
        val now = SystemClock.uptimeMillis()
        // Down and move share one timestamp, and the move goes 40 px down, from 5 to 45.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5f, 45f, 0))
        // Any count from 1 to 10 passes: the wheel must scroll, but not once per pixel.
        assertTrue("$scrolls scrolls", scrolls in 1..10)
    }

    @Test
    fun aNumpadDirectionBarPressesEightForUp() {
        val panel = open()
        // A type 5 view with the numpad direction type builds a DirectBarView.
        panel.showKeyboard(ComKeyboardEntity(id = 8, keyboard = "方向", typecode = "1", status = 1).apply {
            viewList = listOf(GameKeyEntity(version = 5, type = 5, directBarAttr = DirectBarAttr(directKeyType = DirectKeyType.type_numpad)))
        })
        val container = panel.findViewById<FrameLayout>(R.id.viewcontainer)
        // width > 0 waits for layout, since the touch point below is worked out from the bar's
        // size.
        val bar = idleFor("the direction bar") { (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<DirectBarView>().singleOrNull()?.takeIf { it.width > 0 } }
        shadowOf(Looper.getMainLooper()).idle()
        // The top middle cell is up.
        val now = SystemClock.uptimeMillis()
        // width / 2 and height / 6 are the centre of the top row when the bar is split into three
        // rows.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.width / 2f, bar.height / 6f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.width / 2f, bar.height / 6f, 0))
        // sent is a field made new with each test instance, so it holds only this press and
        // release.
        assertEquals(listOf("104+", "104-"), sent)
    }

    @Test
    fun aKeyboardWithoutKeysIsNotSavedAndTheUserIsAskedToAddKeys() {
        val panel = open()
        panel.createNewCusKeyboard()
        shadowOf(Looper.getMainLooper()).idle()
        panel.findViewById<EditText>(R.id.menu_edit_keyboardname).setText("空键盘")
        // Without keys the save is refused: a toast asks for keys, no save request goes out and
        // the editor stays open.
        panel.findViewById<View>(R.id.menu_edit_save).performClick()
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "请添加按键" }
        assertEquals(0, backend.server.calls("gamekeyGameKeyBoard.json").size)
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.menu_edit_layout).visibility)
    }

    @Test
    fun keysLeftIdleHideAndTheNoticeOfItClosesOnItsButton() {
        // An idle time of 1 with auto-hide on makes the keys hide soon after use; showing the
        // notice sets keyboardAutoHideDialogShowed.
        LoginManager.keyboardHideDuration = 1
        LoginManager.keyboardAutoHideDefalut = true
        val panel = open()
        val key = saveNewKeyboard(panel, "跑图键")
        // The key is pressed through the panel, as a finger would, and then left alone.
        val at = IntArray(2).also { key.getLocationInWindow(it) }.zip(IntArray(2).also { panel.getLocationInWindow(it) }) { k, p -> k - p }
        val now = SystemClock.uptimeMillis()
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to now, MotionEvent.ACTION_UP to now + 50))
            panel.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + 5f, at[1] + 5f, 0))
        idleUntil("the auto-hide notice") { LoginManager.keyboardAutoHideDialogShowed }
        // Once the flag is set, the latest dialog is taken to be the notice.
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice.isShowing)
        notice.findViewById<View>(R.id.sure).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(notice.isShowing)
    }

    @Test
    fun sharingASavedKeyboardNeedsAGameSharesItUnderTheOneChosenAndMySharesListItOnce() {
        val panel = open()
        // The panel asks for the games to share under as it opens, and the wait covers that read.
        idleUntil("the games to share under") { backend.server.calls("findKeyboardType.json").isNotEmpty() }
        saveNewKeyboard(panel, "跑图键")
        // Share requests are saves on gamekeyGameKeyBoard with share "3".
        fun shares() = backend.server.calls("gamekeyGameKeyBoard.json").map { it.params }.filter { it["share"] == "3" }
        fun share(dialog: Dialog) {
            dialog.findViewById<View>(R.id.save_sharetypeimg).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val games = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.pop_rv)
            idleUntil("the games") { games.adapter?.itemCount == 3 }
            // The lobby's games, each under its id there: 赛车传奇 (20) is picked.
            layOut(games, 1080, 1920)
            assertEquals(listOf("星际远征", "赛车传奇", "像素农场"), (0..2).map { games.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_gamename).text.toString() })
            clickInRow(games, 1, R.id.gameroot)
            // The sure button takes a second tap only after its 400 ms pause.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            // before holds the count so far, so the wait ends at this share's request, not at an
            // earlier one.
            val before = shares().size
            dialog.findViewById<View>(R.id.sure).performClick()
            idleUntil("the share request") { shares().size > before }
        }
        fun shareDialog(): Dialog {
            panel.findViewById<View>(R.id.menu_normal_share).performClick()
            return idleFor("the share dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        }

        val dialog = shareDialog()
        // Sure with no game chosen toasts 请选择游戏类型 and leaves the dialog open.
        dialog.findViewById<View>(R.id.sure).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The toast's text is read from its view, which is a TextView here.
        assertEquals("请选择游戏类型", (ShadowToast.getLatestToast().view as TextView).text.toString())
        assertTrue(dialog.isShowing)
        share(dialog)
        // There is exactly one share so far, under gameTypeId 20, the id of 赛车传奇.
        assertEquals(listOf("3", "20"), shares().single().let { listOf(it["share"], it["gameTypeId"]) })

        // Shared again, 我的分享 in the stream menu lists it once, under review, among the keyboards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        share(shareDialog())
        // A new HostedMenu reads 我的分享 from the server.
        val host = HostedMenu()
        host.openTab(R.id.menulabby_mykeyboard_rb)
        host.menu.findViewById<RadioGroup>(R.id.mykeyboard_type_rg).check(R.id.mykeyboard_myshare_rb)
        val mine = idleFor("my shared keyboards") { layOut(host.menu); (host.menu.findViewById<FrameLayout>(R.id.mykeyboard_contentlistcontainer).getChildAt(0) as? MyKeyboardUploadedListView)
            ?.findViewById<RecyclerView>(R.id.mykeyboard_historylist)?.takeIf { (it.adapter?.itemCount ?: 0) > 3 } }
        // Rows are matched on the decoded name; a single row with examStatus 1 under 赛车传奇 shows
        // that the second share did not add a second entry.
        val rows = (mine.adapter as BaseQuickAdapter<*, *>).data.map { it as ComKeyboardEntity }.filter { URLDecoder.decode(it.keyboard, "UTF-8") == "跑图键" }
        assertEquals(listOf(1 to "赛车传奇"), rows.map { it.examStatus to it.gameName })
    }

    @Test
    fun aKeyboardSetAsAGamesDefaultIsTheOneTheTopMenuOpensNext() {
        val panel = open()
        idleUntil("the games") { backend.server.calls("findKeyboardType.json").isNotEmpty() }
        // Keyboard 20 is played so that set-default has a keyboard to bind.
        panel.showKeyboard(ComKeyboardEntity(id = 20, keyboard = "赛车传奇键位", typecode = "1", status = 1))
        shadowOf(Looper.getMainLooper()).idle()
        panel.findViewById<View>(R.id.menu_normal_setdefault).performClick()
        val dialog = idleFor("the game dialog") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        dialog.findViewById<View>(R.id.save_sharetypeimg).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val games = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.pop_rv)
        idleUntil("the games") { games.adapter?.itemCount == 3 }
        // Row 0 is 星际远征, whose id here is 10, so the binding sends gameId 10 with gameKeyId 20.
        clickInRow(games, 0, R.id.gameroot)
        dialog.findViewById<View>(R.id.sure).performClick()
        val bind = idleFor("the binding") { backend.server.calls("bindGame.json").firstOrNull() }
        assertEquals(listOf("20", "10"), listOf(bind.params["gameKeyId"], bind.params["gameId"]))

        // The stream's top menu opens that keyboard next for the session's computer.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The recorder's proxy is the top menu's listener, so each call the menu makes is recorded
        // by name with its arguments.
        val top = CusCtrlMenuView(activity).apply { menuListener = opened.proxy }
        activity.setContentView(FrameLayout(activity).apply { addView(top) })
        // setCptId runs before autoOpenGamekey, which then opens keyboard 20 through showKeyboard.
        top.setCptId("2001", "3001")
        top.autoOpenGamekey()
        idleUntil("the keyboard opened") { "showKeyboard" in opened.calls }
        assertEquals(20, (opened.argsOf("showKeyboard").single() as ComKeyboardEntity).id)
    }

    private val opened = Recorder(OnCusCtrlMenuListener::class.java)

    @Test
    fun theGamepadPanelOpensTheFirstOfficialLayoutAndItsListSwitchesToACollectedOne() {
        val pads = mutableListOf<String>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // There is no panel listener here; the presses are read through controlListener.
        val panel = CusControllerPanel(activity, listener = null)
        panel.controlListener = object : ControlListener by keys {
            // Gamepad presses come through onGameControllerKeyDown and go to pads, written the
            // same way as sent.
            override fun onGameControllerKeyDown(keycode: Int, down: Boolean) { pads += "$keycode" + if (down) "+" else "-" }
        }
        activity.setContentView(FrameLayout(activity).apply { addView(panel) })
        shadowOf(Looper.getMainLooper()).idle()

        // showDefaultController loads layout 40 by id, names it 官方手柄 and places its four buttons.
        panel.showDefaultController()
        val container = panel.findViewById<FrameLayout>(R.id.ctrlviewcontainer)
        val buttons = idleFor("the official layout") { (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<ControlKeyViewImpl>().takeIf { it.size == 4 } }
        assertEquals("40", backend.server.calls("listGameKeyById.json").single().params["gameKeyId"])
        assertEquals("官方手柄", panel.findViewById<TextView>(R.id.ctrl_controller_spinner_tv).text.toString())
        // The button with keyCode 0 sends its press and release.
        tap(buttons.first { it.entity?.keyCode == 0 })
        assertEquals(listOf("0+", "0-"), pads)

        panel.findViewById<View>(R.id.ctrl_controller_spinner_tv).performClick()
        // Opening the list reads listOfficialAndCollectionGameKey twice, and the wait covers both
        // reads.
        idleUntil("the layout list") { backend.server.calls("listOfficialAndCollectionGameKey.json").size == 2 }
        // latestPopupWindow can still be an earlier popup, so the one wanted must be showing and
        // must hold collectslist.
        val popup = idleFor("the layout list") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing && it.contentView.findViewById<View>(R.id.collectslist) != null } }
        val official = popup.contentView.findViewById<RecyclerView>(R.id.officiallist)
        val collected = popup.contentView.findViewById<RecyclerView>(R.id.collectslist)
        layOut(popup.contentView, 400, 1000)
        assertEquals(2, official.adapter!!.itemCount)
        // Clicking collected row 0 loads layout 50 and shows its name, 收藏的手柄.
        clickInRow(collected, 0, R.id.item_controller_name)
        idleUntil("the collected layout") { panel.findViewById<TextView>(R.id.ctrl_controller_spinner_tv).text.toString() == "收藏的手柄" }
        assertEquals("50", backend.server.calls("listGameKeyById.json").last().params["gameKeyId"])
        // Used, the official and then the collected layout are listed first in 最近使用 under 手柄, each once.
        idleUntil("its use") { backend.server.calls("addGameKeyHistory.json").any { it.params["gameKeyId"] == "50" } }
        recentlyUsed(listOf(50, 40, 60), pads = true)
    }

    @Test
    fun aCollectedGamepadLayoutUncollectedInThePanelStaysUnchecked() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val panel = CusControllerPanel(activity, listener = null)
        activity.setContentView(FrameLayout(activity).apply { addView(panel) })
        shadowOf(Looper.getMainLooper()).idle()
        // Layout 50 opens with its collect box checked.
        panel.onControllerSelectChanged(ComKeyboardEntity(id = 50))
        idleUntil("the collected layout") { panel.findViewById<TextView>(R.id.ctrl_controller_spinner_tv).text.toString() == "收藏的手柄" }
        val collect = panel.findViewById<CheckBox>(R.id.ctrl_normal_collect)
        assertTrue(collect.isChecked)
        // Unchecking the box in code fires its listener, which sends the uncollect request.
        collect.isChecked = false
        idleUntil("the uncollect request") { backend.server.calls("deleteGameKeyCollection.json").isNotEmpty() }
        // Once pending answers are handled the box is still unchecked, so no later answer set it
        // back.
        answered()
        assertFalse(collect.isChecked)
    }

    @Test
    fun theGamepadPanelsSkinMenuListsTheSkinsTheServerSends() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val panel = CusControllerPanel(activity, listener = null)
        activity.setContentView(FrameLayout(activity).apply { addView(panel) })
        shadowOf(Looper.getMainLooper()).idle()
        // The skin button shows the skin frame and its list.
        panel.findViewById<View>(R.id.ctrl_normal_skin).performClick()
        idleUntil("the skin list") { panel.findViewById<View>(R.id.ctrl_skin_frame).visibility == View.VISIBLE }
        val skins = panel.findViewById<RecyclerView>(R.id.ctrl_skin_list)
        assertEquals(listOf("星际远征", "赛车传奇", "像素农场"), (0..2).map {
            // Each row is scrolled to and laid out before reading, as only bound rows have
            // holders; a missing row would read as the text "null".
            skins.scrollToPosition(it)
            layOut(skins, 1000, 200)
            skins.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<RadioButton>(R.id.skin_name)?.text.toString()
        })
    }

    /** The gamepads of the menu's keyboard lobby (its 手柄 tab) of the second type (9), once the first type's are listed. */
    private fun lobbyGamepads(host: HostedMenu): RecyclerView {
        // Opens the keyboard lobby tab, then its gamepad radio; the list is found once the tab has
        // made it.
        host.openTab(R.id.menulabby_keyboard_rb)
        host.menu.findViewById<RadioGroup>(R.id.keyboard_rg).check(R.id.keyboard_controller_rg)
        val pads = idleFor("the lobby's gamepad tab") { host.menu.findViewById<RecyclerView>(R.id.gameControllist) }
        idleUntil("the first type's gamepads") { layOut(host.menu); pads.adapter?.itemCount == 1 }
        // One row can be the list's empty view while the first type's read is on its way: the type is picked once the tab's reads are answered.
        answered()
        pick(host.menu.findViewById(R.id.gamecontrol_type_spinner), 1)
        idleUntil("the lobby's gamepads") { layOut(host.menu); pads.adapter?.itemCount == 2 }
        return pads
    }

    @Test
    fun aGamepadSetAsDefaultAndOftenUsedInTheMenuLobbyShowsSoInTheGamepadPanelAndTheLobby() {
        val host = HostedMenu()
        // Row 0 of the second type is previewed in the menu.
        clickInRow(lobbyGamepads(host), 0, R.id.keyboard_root)
        // Set default sends handleType 9, the type this list was switched to.
        host.menu.findViewById<View>(R.id.previewimg_setdefault).performClick()
        val set = idleFor("the new default") { backend.server.calls("setDefaultHandleKey.json").firstOrNull() }
        assertEquals("9", set.params["handleType"])
        // In this lobby the collect box sends setOftenUseHandleKey, here for gameKeyId 41.
        host.menu.findViewById<CheckBox>(R.id.previewimg_collect).performClick()
        val often = idleFor("the often used one") { backend.server.calls("setOftenUseHandleKey.json").firstOrNull() }
        assertEquals("41", often.params["gameKeyId"])

        // Reopened, the lobby shows it collected, and the gamepad panel's lists mark it default and often used.
        val again = HostedMenu()
        clickInRow(lobbyGamepads(again), 0, R.id.keyboard_root)
        assertTrue(again.menu.findViewById<CheckBox>(R.id.previewimg_collect).isChecked)
        // The gamepad panel is put into the second menu's activity, replacing that activity's
        // content.
        val panel = CusControllerPanel(again.activity, listener = null)
        again.activity.setContentView(FrameLayout(again.activity).apply { addView(panel) })
        shadowOf(Looper.getMainLooper()).idle()
        panel.findViewById<View>(R.id.ctrl_controller_spinner_tv).performClick()
        val popup = idleFor("the layout list") { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView }
        layOut(popup, 400, 1000)
        val official = popup.findViewById<RecyclerView>(R.id.officiallist)
        // In the layout list, official row 1 is the default and row 0 is not.
        assertEquals(listOf(false, true), (0..1).map { official.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<RadioButton>(R.id.item_controller_setdefault).isChecked })
        val collected = popup.findViewById<RecyclerView>(R.id.collectslist)
        // The collected list starts with 赛车手柄.
        assertEquals("赛车手柄", collected.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.item_controller_name).text.toString())
    }

    @Test
    fun editingAGamepadLayoutOpensATappedButtonsAttributesAndSavedAsNewItListsAmongMyGamepadLayouts() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val panel = CusControllerPanel(activity, listener = null)
        activity.setContentView(FrameLayout(activity).apply { addView(panel) })
        shadowOf(Looper.getMainLooper()).idle()
        // Layout 40 is the official one with four buttons, as in the gamepad test above.
        panel.onControllerSelectChanged(ComKeyboardEntity(id = 40))
        val container = panel.findViewById<FrameLayout>(R.id.ctrlviewcontainer)
        fun buttons() = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<ControlKeyViewImpl>()
        idleFor("the layout") { buttons().takeIf { it.size == 4 } }

        // Edit makes the buttons editable, and the wait is for the first button to be in edit
        // mode.
        panel.findViewById<View>(R.id.ctrl_normal_edit).performClick()
        val button = idleFor("the layout in edit") { buttons().firstOrNull()?.takeIf { it.isEditMode } }
        tap(button)
        // A tap on a button in edit mode opens its attribute panel.
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.ctrl_view_attr).visibility)

        // Saved as a new layout (the official one's copy), 我的键盘's made ones list it under 手柄, not under 键盘.
        panel.findViewById<EditText>(R.id.ctrl_edit_keyboardname).setText("我的手柄")
        // Saved under a new name, the layout becomes the panel's current one, 我的手柄.
        panel.findViewById<View>(R.id.ctrl_edit_save).performClick()
        idleUntil("the saved layout") { panel.findViewById<TextView>(R.id.ctrl_controller_spinner_tv).text.toString() == "我的手柄" }
        val menu = HostedMenu().apply { openTab(R.id.menulabby_mykeyboard_rb) }.menu
        // names decodes each entry's URL-encoded name; orEmpty turns a missing adapter into an
        // empty list.
        fun View.names(list: Int) = (findViewById<RecyclerView>(list).adapter as BaseQuickAdapter<*, *>?)?.data.orEmpty().map { URLDecoder.decode((it as ComKeyboardEntity).keyboard, "UTF-8") }
        val made = idleFor("my keyboards") { layOut(menu); menu.findViewById<FrameLayout>(R.id.mykeyboard_contentlistcontainer).getChildAt(0)?.takeIf { it.names(R.id.mykeyboard_historylist).isNotEmpty() } }
        // The saved gamepad layout must not appear under 键盘.
        assertFalse("the saved layout under 键盘", "我的手柄" in made.names(R.id.mykeyboard_historylist))
        made.findViewById<RadioGroup>(R.id.mykeyboard_rg).check(R.id.controller_rb)
        idleUntil("the saved layout under 手柄") { layOut(menu); "我的手柄" in made.names(R.id.mycontroller_historylist) }
    }

    @Test
    fun aSharedKeyboardIsCollectedFromTheMenuOnceButOneUnderReviewCannotBe() {
        val panel = open()
        // With examStatus 1 the collect box is hidden.
        panel.showKeyboard(ComKeyboardEntity(id = 9, keyboard = "别人的键盘", typecode = "1", status = 2, examStatus = 1, isCollection = 2))
        assertEquals(View.GONE, panel.findViewById<View>(R.id.menu_normal_collect).visibility)

        // The same keyboard with examStatus 2 shows the collect box and the comment button.
        panel.showKeyboard(ComKeyboardEntity(id = 9, keyboard = "别人的键盘", typecode = "1", status = 2, examStatus = 2, isCollection = 2))
        val collect = panel.findViewById<CheckBox>(R.id.menu_normal_collect)
        assertEquals(View.VISIBLE, collect.visibility)
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.menu_normal_comment).visibility)
        // Checking the box in code fires its listener, which sends one collect request, for
        // keyboard 9.
        collect.isChecked = true
        idleUntil("the collect request") { backend.server.calls("addGameKeyCollection.json").isNotEmpty() }
        assertEquals("9", backend.server.calls("addGameKeyCollection.json").single().params["gameKeyId"])
    }

    @Test
    fun theMouseModePopupSwitchesAPlayedKeyboardToGameMode() {
        val modes = mutableListOf<Int?>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The panel listener records the gameMode that keyboardUse reports.
        val panel = CusKeyboardPanel(activity, object : OnCusKeyboardPanelListener {
            override fun keyboardUse(isUsing: Boolean, gameMode: Int?) { modes += gameMode }
        })
        activity.setContentView(FrameLayout(activity).apply { addView(panel) })
        shadowOf(Looper.getMainLooper()).idle()
        panel.showKeyboard(ComKeyboardEntity(id = 7, keyboard = "跑图键", typecode = "1", status = 1, gamemode = 0))
        val mode = panel.findViewById<TextView>(R.id.menu_gamemousemode_spinner_tv)
        assertEquals("正常模式", mode.text.toString())

        mode.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // By the time the popup opens, the last mode reported is 0, the keyboard's own gamemode.
        assertEquals(0, modes.last())
        // Picking game mode shows 游戏模式, reports mode 1 and closes the popup.
        popup.contentView.findViewById<RadioButton>(R.id.spinner_mousemode_game).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("游戏模式", mode.text.toString())
        assertEquals(1, modes.last())
        assertFalse(popup.isShowing)
    }

    @Test
    fun theVirtualMousePickerShowsAnotherMouseAndSetsTheDefault() {
        // The session's virtual mice, as its load stores them (id -1, status 4).
        CusKeyboardPanel.vMouseList = listOf("1" to "经典鼠标", "2" to "触屏鼠标").map { (mouseId, name) ->
            ComKeyboardEntity(id = -1, keyboard = name, typecode = "1", status = 4, virtualMouseId = mouseId).apply {
                // Each mouse has a single key view, 左键, with keyCode 1001.
                viewList = listOf(GameKeyEntity(version = 5, type = 0, keyCode = 1001, keyName = "左键"))
            }
        }.toMutableList()
        // Mouse "1" is the default, so showDefaultMouse shows 经典鼠标.
        CusKeyboardPanel.defaultVirtualMouseId = "1"
        val panel = open()
        panel.showDefaultMouse()
        shadowOf(Looper.getMainLooper()).idle()
        val mouse = panel.findViewById<TextView>(R.id.menu_vmousetype_spinner_tv)
        assertEquals("经典鼠标", mouse.text.toString())

        mouse.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val mice = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.vmouselist)
        layOut(mice, 400, 800)
        // Checking row 1's default radio in code fires its listener: setDefaultVirtualMouse gets
        // "2", and the shared default becomes "2".
        mice.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RadioButton>(R.id.item_keyboard_setdefault).isChecked = true
        shadowOf(Looper.getMainLooper()).idle()
        idleUntil("the new default") { CusKeyboardPanel.defaultVirtualMouseId == "2" }
        assertEquals("2", backend.server.calls("setDefaultVirtualMouse.json").single().params["virtualMouseId"])

        // Clicking the name picks that mouse for the panel, which shows it in the spinner text.
        clickInRow(mice, 1, R.id.item_keyboard_name)
        assertEquals("触屏鼠标", mouse.text.toString())
    }

    @Test
    fun theVirtualMouseListScrolledDownToTheDefaultMouseKeepsItTheDefault() {
        // Twenty mice with the last as default; a list 200 px high binds only a few rows at a
        // time, so rows are reused while scrolling.
        CusKeyboardPanel.vMouseList = (1..20).map { mouseId ->
            ComKeyboardEntity(id = -1, keyboard = "鼠标$mouseId", typecode = "1", status = 4, virtualMouseId = "$mouseId").apply {
                viewList = listOf(GameKeyEntity(version = 5, type = 0, keyCode = 1001, keyName = "左键"))
            }
        }.toMutableList()
        CusKeyboardPanel.defaultVirtualMouseId = "20"
        val panel = open()
        panel.showDefaultMouse()
        shadowOf(Looper.getMainLooper()).idle()
        panel.findViewById<TextView>(R.id.menu_vmousetype_spinner_tv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val mice = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.vmouselist)
        layOut(mice, 400, 200)
        // Scrolled row by row, rows of other mice are bound again to the later ones, the default among them.
        repeat(40) { mice.scrollBy(0, 40) }
        // After 40 scrolls of 40 px, 1600 px in all, pending answers are handled before the check.
        answered()
        // Row 19 is checked, the default is still "20" and no request went out, so binding reused
        // rows again did not count as picking a default.
        assertTrue(mice.findViewHolderForAdapterPosition(19)!!.itemView.findViewById<RadioButton>(R.id.item_keyboard_setdefault).isChecked)
        assertEquals("20", CusKeyboardPanel.defaultVirtualMouseId)
        assertTrue(backend.server.calls("setDefaultVirtualMouse.json").isEmpty())
    }
}
