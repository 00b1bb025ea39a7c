/*
 * Robolectric tests that drive ControlPanel inside each of its hosts: KeyBoardEditActivity as
 * editor, KeyBoardLookActivity as viewer, PreviewKeyboardDialogFragment, and MyKeyBoardActivity's
 * list leading into the editor. A saved keyboard is handed over as a ComKeyboardEntity whose
 * keyboardattr is the URL-encoded JSON list of LayoutEntity, and each layout's own keyboardattr is
 * a JSON list of GameKeyEntity. Every test first waits for a marker view to become visible, then
 * taps through the panel and checks views, toasts and dialogs. It also checks the requests that
 * the BackendRule server recorded, by path and parameter.
 */
package net.dalmefen.instream

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import java.net.URLDecoder
import java.net.URLEncoder
import net.dalmefen.R
import net.dalmefen.activity.keyboardedit.KeyBoardEditActivity
import net.dalmefen.activity.keyboardedit.KeyBoardLookActivity
import net.dalmefen.activity.mykeyboard.MyKeyBoardActivity
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.entity.MenuAttr
import net.dalmefen.entity.MouseOption
import net.dalmefen.entity.SDLKeyEntity
import net.dalmefen.fragment.groupmanager.MoveGameKeyboardDialogFragment
import net.dalmefen.fragment.groupmanager.MoveGroupKeyboardDialogFragment
import net.dalmefen.fragment.mykbcreate.MyKbCreateFragment
import com.skydoves.androidveil.VeilRecyclerFrameView
import net.dalmefen.view.controlpanel.ControlPanel
import net.dalmefen.view.controlpanel.PreviewKeyboardDialogFragment
import net.dalmefen.view.cuskeyboard.CusComposeKeyView
import net.dalmefen.view.cuskeyboard.CusMouseWheelView
import net.dalmefen.view.cuskeyboard.CusMultyKeyView
import net.dalmefen.view.cuskeyboard.IBaseKeyboardView
import net.dalmefen.view.cuskeyboard.KeyViewImpl
import net.dalmefen.view.cuskeyboard.MouseKeyView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowToast

/** The keyboard-layout editor (ControlPanel) as KeyBoardEditActivity hosts it, for a new and a saved keyboard, and its extra mouse keys. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w820dp-h400dp-land")
class ControlPanelTest {
    /**
     * Gives each test a backend whose server.calls(path) lists the requests that reached that
     * path, each with a params map of strings; tests count these or read their parameters.
     */
    @get:Rule
    val backend = BackendRule()

    /**
     * Runs signedIn before every test: it loads the interface data and pay settings, empties
     * Apis.interfaceMap and the OkGo cache, and sets a token, so requests made by the screens find
     * their URLs.
     */
    @Before
    fun setUp() = signedIn()

    /** Opens [entity] as its callers do: in the editor, or in the viewer ([KeyBoardLookActivity], panel previewcontrolpanel). */
    private fun openSaved(entity: ComKeyboardEntity, viewer: Boolean = false): ControlPanel {
        // Viewer mode uses KeyBoardLookActivity and its panel previewcontrolpanel; otherwise the
        // editor's panel keyboardpanel is used, matching the id looked up two lines below.
        val type = if (viewer) KeyBoardLookActivity::class.java else KeyBoardEditActivity::class.java
        // Both activities take the keyboard from the "keyboard" extra; without it the editor opens
        // a new, empty keyboard as in openEditor.
        val intent = Intent(RuntimeEnvironment.getApplication(), type).putExtra("keyboard", entity)
        val panel = Robolectric.buildActivity(type, intent).setup().get()
            .findViewById<ControlPanel>(if (viewer) R.id.previewcontrolpanel else R.id.keyboardpanel)
        // A saved keyboard is ready only once the normal-mode bar is visible, so returning earlier
        // would let callers tap a panel that has not loaded; idleUntil pumps the main looper in 20
        // ms steps and fails after 15 s.
        idleUntil("the keyboard") { panel.findViewById<View>(R.id.controlmenu_normal_layout).visibility == View.VISIBLE }
        return panel
    }

    private fun openEditor(): ControlPanel {
        val activity = Robolectric.buildActivity(KeyBoardEditActivity::class.java).setup().get()
        val panel = activity.findViewById<ControlPanel>(R.id.keyboardpanel)
        // A new keyboard goes straight into edit mode, so readiness is the edit top bar becoming
        // visible rather than the normal bar.
        idleUntil("the editor") { panel.findViewById<View>(R.id.controlmenu_edit_top_layout).visibility == View.VISIBLE }
        return panel
    }

    /** The key codes of the extra mouse keys that [panel] shows. */
    private fun mouseExtras(panel: ControlPanel) = panel.findViewById<FrameLayout>(R.id.controlviewcontainer).let { keys ->
        (0 until keys.childCount).map { keys.getChildAt(it) }.filter { it is MouseKeyView || it is CusMouseWheelView }.map { (it as IBaseKeyboardView).entity?.keyCode }
    }

    /**
     * Walks from the my-keyboards list into the editor so that the entity arrives exactly as the
     * list sends it, not as a test builds it.
     */
    @Test
    fun `the keyboard that asks for extra mouse keys shows the bundled ones when edited from my keyboards`() {
        // currentItem is passed as the String "2"; the test then expects a MyKbCreateFragment
        // among the activity's fragments.
        val intent = Intent(RuntimeEnvironment.getApplication(), MyKeyBoardActivity::class.java).putExtra("currentItem", "2")
        val mine = Robolectric.buildActivity(MyKeyBoardActivity::class.java, intent).setup().get()
        // Returns null, and so keeps waiting, until the fragment's view, its recycler and at least
        // one adapter row exist; an adapter that is not a BaseQuickAdapter counts as zero rows.
        val made = idleFor("my keyboards") { mine.supportFragmentManager.fragments.filterIsInstance<MyKbCreateFragment>().firstOrNull()?.view
            ?.findViewById<VeilRecyclerFrameView>(R.id.mykbcreate_recycler)?.getRecyclerView()?.takeIf { ((it.adapter as? BaseQuickAdapter<*, *>)?.data?.size ?: 0) > 0 } }
        // The row's edit button starts KeyBoardEditActivity; the next line takes that started
        // intent from the shadow and builds the activity from it.
        tapInRow(made, 0, R.id.item_keyboardmy_edit)
        val panel = Robolectric.buildActivity(KeyBoardEditActivity::class.java, Shadows.shadowOf(mine).nextStartedActivity).setup().get()
            .findViewById<ControlPanel>(R.id.keyboardpanel)
        // The extra mouse keys are added after the rest of the keyboard, so waiting for the panel
        // alone is not enough.
        idleUntil("the extra mouse keys") { mouseExtras(panel).isNotEmpty() }
        // Order follows the children of controlviewcontainer; 1001 and 1002 are the codes the left
        // and right mouse buttons add in the compose test below.
        assertEquals(listOf(1001, 1002, 4), mouseExtras(panel))
        // Exactly one request to the mouse endpoint, so the data is fetched once and not once for
        // each extra key.
        assertEquals(1, backend.server.calls("cloud/getMouseVersionTypeUrl.json").size)
        // Keyboard 10, 星际远征键位, with its own keys.
        val keys = panel.findViewById<FrameLayout>(R.id.controlviewcontainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
        // Mouse keys are excluded so that only the keyboard's own keys are compared, in the order
        // they were added.
        assertEquals(listOf("W", "S", "空格"), keys.filter { it is KeyViewImpl && it !is MouseKeyView }.map { (it as KeyViewImpl).entity?.keyName })
    }

    @Test
    fun `extra mouse keys show only while the layout's mouse is in touch mode`() {
        // Layout 0 has optMode 0 and layout 1 has optMode 1; the test name calls mode 0 touch
        // mode, the one that shows the extras.
        val layouts = listOf(LayoutEntity(name = "触屏", index = 0, mouseOption = MouseOption(optMode = 0)),
            LayoutEntity(name = "其他", index = 1, mouseOption = MouseOption(optMode = 1)))
        // The needShowMouseExtra flag travels inside downloadurl as JSON. Here the keyboard name
        // is not URL-encoded while keyboardattr is.
        val panel = openSaved(ComKeyboardEntity(id = 7, keyboard = "我的键盘", typecode = "1", status = 1, downloadurl = """{"needShowMouseExtra":1}""",
            keyboardattr = URLEncoder.encode(JSON.toJSONString(layouts))))
        // openSaved waited only for the normal bar, so a second wait is needed until all three
        // extras are present.
        idleUntil("the extra mouse keys") { mouseExtras(panel).size == 3 }
        // The layout label opens a popup window; its vmouselist rows are the layouts, and tapping
        // a row's item_name switches to that layout.
        fun switchTo(row: Int) {
            tap(panel.findViewById(R.id.controlmenu_normal_layoutchange))
            tapInRow(Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.vmouselist), row, R.id.item_name)
        }
        switchTo(1)
        // Switching to the optMode 1 layout removes every extra mouse key.
        assertEquals(emptyList<Int>(), mouseExtras(panel))
        switchTo(0)
        // Switching back shows three again, not six, so the extras are replaced and not added a
        // second time.
        assertEquals(3, mouseExtras(panel).size)
    }

    /**
     * A new keyboard starts with one layout named 布局一; each footer tap adds a layout, selects it
     * and puts its default name in the name field.
     */
    @Test
    fun `layouts are added up to three, named in turn, and switching to another needs the current one named`() {
        val panel = openEditor()
        val list = panel.findViewById<RecyclerView>(R.id.controlmenu_edit_layoutlist)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        val layoutName = panel.findViewById<EditText>(R.id.controlmenu_edit_layoutname)
        tap(adapter.footerLayout.findViewById(R.id.item_menu_addlayout))
        assertEquals("布局二", layoutName.text.toString())
        tap(adapter.footerLayout.findViewById(R.id.item_menu_addlayout))
        assertEquals("布局三", layoutName.text.toString())
        assertEquals(3, adapter.data.size)
        // After the third layout the footer is removed, so three is the cap; with no footer there
        // is nothing left to tap.
        assertEquals(0, adapter.footerLayoutCount)

        layoutName.setText("")
        // findViewHolderForAdapterPosition returns null until the list has been measured and laid
        // out, so the list is laid out before row 0 is tapped.
        layOut(list, 1920, 200)
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        // With the current layout unnamed, the switch is refused with a plain system toast, and
        // the empty name field stays as it was.
        assertEquals("请输入布局名称", ShadowToast.getTextOfLatestToast())
        assertEquals("", layoutName.text.toString())
        layoutName.setText("跳伞")
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        // Once the current layout has a name, tapping row 0 switches to it and the name field
        // shows that layout's name.
        assertEquals("布局一", layoutName.text.toString())
    }

    @Test
    fun `a new keyboard opens for editing and saving asks for its names before choosing where it goes`() {
        val panel = openEditor()
        val activity = panel.context as KeyBoardEditActivity
        val layouts = panel.findViewById<RecyclerView>(R.id.controlmenu_edit_layoutlist)
        // A new keyboard opens with exactly one layout.
        assertEquals(1, (layouts.adapter as BaseQuickAdapter<*, *>).data.size)
        val layoutName = panel.findViewById<EditText>(R.id.controlmenu_edit_layoutname)
        assertEquals("布局一", layoutName.text.toString())

        layoutName.setText("")
        panel.findViewById<EditText>(R.id.controlmenu_edit_keyboardname).setText("我的键盘")
        tap(panel.findViewById(R.id.controlmenu_edit_save))
        // Saving with an empty layout name is refused with the app's own toast; lastCusToast reads
        // the text view that serves as the toast's view.
        assertEquals("请输入布局名称", lastCusToast())
        // A refused save never opens the group picker.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("MoveGroupKeyboardDialogFragment"))

        layoutName.setText("跑图")
        panel.findViewById<EditText>(R.id.controlmenu_edit_keyboardname).setText("")
        tap(panel.findViewById(R.id.controlmenu_edit_save))
        // With the layout named but the keyboard name empty, the save shows a toast and also opens
        // a name dialog.
        assertEquals("请输入键盘名称", lastCusToast())
        val dialog = shownDialog()
        dialog.findViewById<EditText>(R.id.dialog_input_name_et).setText("我的键盘")
        tap(dialog.findViewById(R.id.sure))
        // The name confirmed in the dialog is written back into the keyboard name field, and only
        // then does the group picker open, found by its tag.
        assertEquals("我的键盘", panel.findViewById<EditText>(R.id.controlmenu_edit_keyboardname).text.toString())
        assertTrue(activity.supportFragmentManager.findFragmentByTag("MoveGroupKeyboardDialogFragment") is MoveGroupKeyboardDialogFragment)
    }

    @Test
    fun `a compose key needs two keys and is added with its name and keys`() {
        val panel = openEditor()
        val container = panel.findViewById<FrameLayout>(R.id.controlviewcontainer)
        val before = container.childCount
        // Opens the add-keys panel; the next tap picks the custom compose key, which shows the
        // compose frame.
        tap(panel.findViewById(R.id.controlmenu_edit_addkeys))
        tap(panel.findViewById(R.id.addkey_com_custom))
        tap(panel.findViewById(R.id.composeframe_mouseleft))
        // With only one key chosen, completing is refused with a toast and the number of key views
        // does not change.
        tap(panel.findViewById(R.id.composeframe_complete))
        assertEquals("最少不低于2个按键", lastCusToast())
        assertEquals(before, container.childCount)

        tap(panel.findViewById(R.id.composeframe_mouseright))
        panel.findViewById<EditText>(R.id.composeframe_name).setText("连招")
        tap(panel.findViewById(R.id.composeframe_complete))
        // A completed compose key is appended as the last child of the container.
        val key = container.getChildAt(container.childCount - 1) as CusComposeKeyView
        assertEquals(before + 1, container.childCount)
        assertEquals("连招", key.entity?.keyName)
        // Sub-keys are kept in tap order: left mouse, then right mouse.
        assertEquals(listOf(1001, 1002), key.entity?.menuAttr?.menuSubKeys?.map { it.keyCode })
    }

    @Test
    fun `a key menu takes at most ten keys and is added under the default name when none is given`() {
        val panel = openEditor()
        val container = panel.findViewById<FrameLayout>(R.id.controlviewcontainer)
        tap(panel.findViewById(R.id.controlmenu_edit_addkeys))
        tap(panel.findViewById(R.id.addkey_com_composmenu))
        // The same button is tapped eleven times, so repeated keys are accepted; only the eleventh
        // tap is refused, which leaves ten sub-keys.
        repeat(11) { tap(panel.findViewById(R.id.multyframe_mouseleft)) }
        assertEquals("最多创建10个按键", lastCusToast())
        panel.findViewById<EditText>(R.id.multyframe_name).setText("")
        // An empty name falls back to 组合菜单 and does not block completion.
        tap(panel.findViewById(R.id.multyframe_complete))
        val key = container.getChildAt(container.childCount - 1) as CusMultyKeyView
        assertEquals("组合菜单", key.entity?.keyName)
        assertEquals(10, key.entity?.menuAttr?.menuSubKeys?.size)
    }

    @Test
    fun `a saved keyboard opens with the layouts of its keyboardattr and the first layout's keys, and the layout popup switches them`() {
        // The first layout gets one key; the second layout has no keyboardattr at all and so opens
        // with no keys.
        val keys = JSON.toJSONString(listOf(GameKeyEntity(type = 0, keyCode = 29, keyName = "A")))
        val layouts = listOf(LayoutEntity(name = "跑图", index = 0, keyboardattr = keys), LayoutEntity(name = "开车", index = 1))
        val entity = ComKeyboardEntity(id = 7, keyboard = "我的键盘", typecode = "1", status = 1,
            keyboardattr = URLEncoder.encode(JSON.toJSONString(layouts)))
        val intent = Intent(RuntimeEnvironment.getApplication(), KeyBoardEditActivity::class.java).putExtra("keyboard", entity)
        val panel = Robolectric.buildActivity(KeyBoardEditActivity::class.java, intent).setup().get()
            .findViewById<ControlPanel>(R.id.keyboardpanel)
        idleUntil("the keyboard") { panel.findViewById<View>(R.id.controlmenu_normal_layout).visibility == View.VISIBLE }
        val adapter = panel.findViewById<RecyclerView>(R.id.controlmenu_edit_layoutlist).adapter as BaseQuickAdapter<*, *>
        // The layout list follows keyboardattr in order.
        assertEquals(listOf("跑图", "开车"), adapter.data.map { (it as LayoutEntity).name })
        assertEquals("跑图", panel.findViewById<TextView>(R.id.controlmenu_normal_layoutchange).text.toString())
        // Only the first layout's single key is shown on open.
        assertEquals(1, panel.findViewById<FrameLayout>(R.id.controlviewcontainer).childCount)

        tap(panel.findViewById(R.id.controlmenu_normal_layoutchange))
        val popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        tapInRow(popup.contentView.findViewById(R.id.vmouselist), 1, R.id.item_name)
        assertEquals("开车", panel.findViewById<TextView>(R.id.controlmenu_normal_layoutchange).text.toString())
        // The keyless second layout empties the container, so the first layout's key views are
        // removed and not kept.
        assertEquals(0, panel.findViewById<FrameLayout>(R.id.controlviewcontainer).childCount)
        // Choosing a row also dismisses the popup.
        assertFalse(popup.isShowing)
    }

    @Test
    fun `saving over a saved keyboard sends it under its id, game and group and shows it again as typed`() {
        // This name, like the keyboard name typed below, contains '+', which URLDecoder turns into
        // a space; the final checks fail if a name is decoded without first being encoded.
        val keys = JSON.toJSONString(listOf(GameKeyEntity(type = 0, keyCode = 0x6B, keyName = "Num+")))
        val layouts = listOf(LayoutEntity(name = "跑图", index = 0, keyboardattr = keys))
        val entity = ComKeyboardEntity(id = 7, keyboard = URLEncoder.encode("我的键盘"), typecode = "1", status = 1, gameTypeId = 12,
            keyboardattr = URLEncoder.encode(JSON.toJSONString(layouts))).apply { groupId = "g5" }
        val panel = openSaved(entity)
        val container = panel.findViewById<FrameLayout>(R.id.controlviewcontainer)
        // Reads the label of the first key view, or gives null while the container is empty.
        fun keyName() = container.getChildAt(0)?.findViewById<TextView>(R.id.keyname)?.text?.toString()
        // The key name is recorded only after the key view exists.
        idleUntil("the key") { container.childCount == 1 }
        val shownKey = keyName()

        // Saving a keyboard that already exists first asks whether to save over it or as new.
        tap(panel.findViewById(R.id.controlmenu_normal_edit))
        panel.findViewById<EditText>(R.id.controlmenu_edit_keyboardname).setText("C++ 跑图")
        tap(panel.findViewById(R.id.controlmenu_edit_save))
        // The dialog's buttons say what they do: save over this keyboard, or save it as a new one.
        val over = shownDialog()
        assertEquals(listOf("覆盖原键盘", "另存为新键盘"), listOf(R.id.cancel, R.id.sure).map { over.findViewById<TextView>(it).text.toString() })
        // Cancel is the save-over button, so the request carries the existing keyboard's
        // identifiers.
        tap(over.findViewById(R.id.cancel))
        val save = idleFor("the save") { backend.server.calls("gamekey/addGameKey.json").firstOrNull() }
        // gameId is taken from gameTypeId, and groupId from the groupId set on the entity; all
        // three arrive as strings.
        assertEquals(listOf("7", "12", "g5"), listOf(save.params["keyboardId"], save.params["gameId"], save.params["groupId"]))
        // After a successful save the panel leaves edit mode, so the edit top bar is GONE.
        idleUntil("the saved keyboard shown again") { panel.findViewById<View>(R.id.controlmenu_edit_top_layout).visibility == View.GONE }
        assertEquals("C++ 跑图", panel.findViewById<TextView>(R.id.controlmenu_normal_name).text.toString())
        // The key's label must be the same before the save and after the keyboard is shown again.
        assertEquals(listOf("Num+", "Num+"), listOf(shownKey, keyName()))
    }

    @Test
    fun `a key menu at a size other than the default is saved over where it was`() {
        // A key menu at scaleLevel 5, positioned at 0.5, 0.5.
        val menu = GameKeyEntity(version = 5, type = 10, keyName = "菜单", translationX = 0.5f, translationY = 0.5f, scaleLevel = 5,
            menuAttr = MenuAttr(menuSubKeys = listOf(SDLKeyEntity(29, "A"))))
        val layouts = listOf(LayoutEntity(name = "跑图", index = 0, keyboardattr = JSON.toJSONString(listOf(menu))))
        val panel = openSaved(ComKeyboardEntity(id = 7, keyboard = URLEncoder.encode("我的键盘"), typecode = "1", status = 1, gameTypeId = 12,
            keyboardattr = URLEncoder.encode(JSON.toJSONString(layouts))))
        val container = panel.findViewById<FrameLayout>(R.id.controlviewcontainer)
        idleUntil("the key menu") { container.getChildAt(0) is CusMultyKeyView }
        tap(panel.findViewById(R.id.controlmenu_normal_edit))
        tap(panel.findViewById(R.id.controlmenu_edit_save))
        tap(shownDialog().findViewById(R.id.cancel))
        val attr = idleFor("the save") { backend.server.calls("gamekey/addGameKey.json").firstOrNull() }.params["keyboardattr"]!!
        // The parameter may arrive as raw JSON or URL-encoded, and both are accepted. The outer
        // array holds the layouts; the first layout's keyboardattr is the inner array of keys.
        val saved = JSON.parseArray(JSON.parseArray(if (attr.startsWith("[")) attr else URLDecoder.decode(attr, "UTF-8")).getJSONObject(0).getString("keyboardattr"))
        // The position must survive the save within 0.002; 0.5 going in should give 0.5 coming
        // out.
        assertEquals(0.5f, saved.getJSONObject(0).getFloatValue("translationX"), 0.002f)
    }

    @Test
    fun `a keyboard viewed from the search is collected with one tap, uncollected with the next, and using it closes the viewer`() {
        val entity = ComKeyboardEntity(id = 8, keyboard = URLEncoder.encode("别人的键盘"), typecode = "1", status = 3, isCollection = 2,
            keyboardattr = URLEncoder.encode(JSON.toJSONString(listOf(LayoutEntity(name = "跑图")))))
        val panel = openSaved(entity, viewer = true)
        val collect = panel.findViewById<CheckBox>(R.id.controlmenu_normal_collect)
        // The collect checkbox is visible in the viewer for this entity.
        assertEquals(View.VISIBLE, collect.visibility)

        tap(collect)
        // The first tap sends a collection request carrying the keyboard id as gameKeyId.
        val add = idleFor("the collection") { backend.server.calls("gamekey/addGameKeyCollection.json").firstOrNull() }
        assertEquals("8", add.params["gameKeyId"])
        // The toast follows the server's answer, so the test waits for it before tapping again.
        idleUntil("the toast") { ShadowToast.getTextOfLatestToast() == "已收藏至键盘管理" }
        tap(collect)
        val remove = idleFor("the removal") { backend.server.calls("gamekey/deleteGameKeyCollection.json").firstOrNull() }
        assertEquals("8", remove.params["gameKeyId"])
        // The second tap only removes the collection; the add endpoint still has just one call.
        assertEquals(1, backend.server.calls("gamekey/addGameKeyCollection.json").size)

        tap(panel.findViewById(R.id.controlmenu_normal_use))
        // In the viewer, use closes the activity.
        assertTrue((panel.context as KeyBoardLookActivity).isFinishing)
    }

    @Test
    fun `using the keyboard shown in the preview dialog hands it to the caller`() {
        val entity = ComKeyboardEntity(id = 8, keyboard = URLEncoder.encode("别人的键盘"), typecode = "1", status = 3, isCollection = 2,
            keyboardattr = URLEncoder.encode(JSON.toJSONString(listOf(LayoutEntity(name = "跑图")))))
        val host = Robolectric.buildActivity(KeyBoardLookActivity::class.java).setup().get()
        val used = mutableListOf<ComKeyboardEntity>()
        // The constructor's callback receives the entity chosen with use; here it is recorded into
        // a list.
        val preview = PreviewKeyboardDialogFragment { used += it }
        preview.showKeyboard(entity, host.supportFragmentManager)
        // A fixed 500 ms idle lets the fragment transaction run before its view is read.
        idle()
        val panel = preview.requireView().findViewById<ControlPanel>(R.id.controlpanel)
        idleUntil("the keyboard") { panel.findViewById<View>(R.id.controlmenu_normal_layout).visibility == View.VISIBLE }
        tap(panel.findViewById(R.id.controlmenu_normal_use))
        // The callback fires once, with the previewed entity.
        assertEquals(listOf(8), used.map { it.id })
    }

    @Test
    fun `the preview dialog closes when its screen is made again`() {
        // The activity controller is kept so that the activity can be recreated later.
        val host = Robolectric.buildActivity(KeyBoardLookActivity::class.java).setup()
        PreviewKeyboardDialogFragment { }.showKeyboard(ComKeyboardEntity(id = 8, keyboard = URLEncoder.encode("别人的键盘")), host.get().supportFragmentManager)
        idle()
        // showKeyboard adds the dialog under the tag "keyboard".
        assertTrue(host.get().supportFragmentManager.findFragmentByTag("keyboard") != null)
        // A rotation makes the screen and its dialog again.
        host.recreate()
        idle()
        // After recreation no fragment is left under that tag.
        assertEquals(null, host.get().supportFragmentManager.findFragmentByTag("keyboard"))
    }

    @Test
    fun `a saved keyboard is shared to the lobby under the game chosen for it`() {
        // No gameTypeId is set here, so the game in the share request must come from the picked
        // row.
        val entity = ComKeyboardEntity(id = 7, keyboard = URLEncoder.encode("我的键盘"), typecode = "1", status = 1,
            keyboardattr = URLEncoder.encode(JSON.toJSONString(listOf(LayoutEntity(name = "跑图")))))
        val panel = openSaved(entity)
        val activity = panel.context as KeyBoardEditActivity
        tap(panel.findViewById(R.id.controlmenu_normal_share))
        // Waits until the game picker is shown and its list holds three rows from the backend.
        val games = idleFor("the games") {
            (activity.supportFragmentManager.findFragmentByTag("MoveGameKeyboardDialogFragment") as? MoveGameKeyboardDialogFragment)
                ?.view?.findViewById<VeilRecyclerFrameView>(R.id.movegame_rl)?.getRecyclerView()?.takeIf { it.adapter?.itemCount == 3 }
        }
        tapInRow(games, 0, R.id.item_movegame_root)
        // Picking a game asks for confirmation; sure sends the share request.
        tap(shownDialog().findViewById(R.id.sure))
        val share = idleFor("the share") { backend.server.calls("gamekey/shareGameKeyToGameHome.json").firstOrNull() }
        // keyboardId is the entity's id, and gameId comes from the first game row.
        assertEquals(listOf("7", "1001"), listOf(share.params["keyboardId"], share.params["gameId"]))
    }

    @Test
    fun `clearing a layout's keys and leaving without saving asks first, then shows the keyboard as it was`() {
        val keys = JSON.toJSONString(listOf(GameKeyEntity(type = 0, keyCode = 29, keyName = "A")))
        val entity = ComKeyboardEntity(id = 7, keyboard = URLEncoder.encode("我的键盘"), typecode = "1", status = 1,
            keyboardattr = URLEncoder.encode(JSON.toJSONString(listOf(LayoutEntity(name = "跑图", keyboardattr = keys)))))
        val panel = openSaved(entity)
        val container = panel.findViewById<FrameLayout>(R.id.controlviewcontainer)
        idleUntil("the key") { container.childCount == 1 }
        tap(panel.findViewById(R.id.controlmenu_normal_edit))
        tap(panel.findViewById(R.id.controlmenu_edit_clear))
        val clear = shownDialog()
        assertEquals("是否清空按键", clear.findViewById<TextView>(R.id.content).text.toString())
        // In the clear dialog, sure empties the current layout's keys; the delete-layout test
        // below shows cancel deleting the layout instead.
        tap(clear.findViewById(R.id.sure))
        assertEquals(0, container.childCount)

        tap(panel.findViewById(R.id.controlmenu_edit_close))
        val ask = shownDialog()
        // Closing with unsaved changes asks before leaving.
        assertEquals("您未保存当前修改，是否保存？", ask.findViewById<TextView>(R.id.content).text.toString())
        // Cancel here leaves without saving: the cleared key comes back, the panel returns to
        // normal mode, and no save request is sent.
        tap(ask.findViewById(R.id.cancel))
        idleUntil("the keyboard as it was") { container.childCount == 1 }
        assertEquals(View.GONE, panel.findViewById<View>(R.id.controlmenu_edit_top_layout).visibility)
        assertTrue(backend.server.calls("gamekey/addGameKey.json").isEmpty())
    }

    @Test
    fun `deleting the current layout from the clear dialog takes it out of the list and shows the next one`() {
        val keys = JSON.toJSONString(listOf(GameKeyEntity(type = 0, keyCode = 29, keyName = "A")))
        // The first layout has no keys and the second has one, so seeing that one key proves the
        // second layout is now the one shown.
        val layouts = listOf(LayoutEntity(name = "跑图", index = 0), LayoutEntity(name = "开车", index = 1, keyboardattr = keys))
        val panel = openSaved(ComKeyboardEntity(id = 7, keyboard = "我的键盘", typecode = "1", status = 1,
            keyboardattr = URLEncoder.encode(JSON.toJSONString(layouts))))
        tap(panel.findViewById(R.id.controlmenu_normal_edit))
        tap(panel.findViewById(R.id.controlmenu_edit_clear))
        // Cancel in the clear dialog deletes the current layout rather than clearing its keys.
        tap(shownDialog().findViewById(R.id.cancel))
        val adapter = panel.findViewById<RecyclerView>(R.id.controlmenu_edit_layoutlist).adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("开车"), adapter.data.map { (it as LayoutEntity).name })
        assertEquals("开车", panel.findViewById<EditText>(R.id.controlmenu_edit_layoutname).text.toString())
        assertEquals(1, panel.findViewById<FrameLayout>(R.id.controlviewcontainer).childCount)
    }

    @Test
    fun `renaming the layout of a saved keyboard in the editor renames it in the layout list`() {
        val panel = openSaved(ComKeyboardEntity(id = 7, keyboard = "我的键盘", typecode = "1", status = 1,
            keyboardattr = URLEncoder.encode(JSON.toJSONString(listOf(LayoutEntity(name = "跑图", index = 0))))))
        tap(panel.findViewById(R.id.controlmenu_normal_edit))
        // The layout list takes the new name as soon as the field changes, with no save.
        panel.findViewById<EditText>(R.id.controlmenu_edit_layoutname).setText("跳伞")
        val adapter = panel.findViewById<RecyclerView>(R.id.controlmenu_edit_layoutlist).adapter as BaseQuickAdapter<*, *>
        assertEquals("跳伞", (adapter.data[0] as LayoutEntity).name)
    }
}
