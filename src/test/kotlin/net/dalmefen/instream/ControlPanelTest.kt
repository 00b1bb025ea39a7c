package net.dalmefen.instream

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendRule
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import java.net.URLEncoder
import net.dalmefen.R
import net.dalmefen.activity.keyboardedit.KeyBoardEditActivity
import net.dalmefen.entity.ComKeyboardEntity
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.LayoutEntity
import net.dalmefen.fragment.groupmanager.MoveGroupKeyboardDialogFragment
import net.dalmefen.view.controlpanel.ControlPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The keyboard-layout editor (ControlPanel) as KeyBoardEditActivity hosts it, for a new and a saved keyboard. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w820dp-h400dp-land")
class ControlPanelTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() = signedIn()

    private fun openEditor(): ControlPanel {
        val activity = Robolectric.buildActivity(KeyBoardEditActivity::class.java).setup().get()
        val panel = activity.findViewById<ControlPanel>(R.id.keyboardpanel)
        idleUntil("the editor") { panel.findViewById<View>(R.id.controlmenu_edit_top_layout).visibility == View.VISIBLE }
        return panel
    }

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
        assertEquals(0, adapter.footerLayoutCount)

        layoutName.setText("")
        layOut(list, 1920, 200)
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals("请输入布局名称", ShadowToast.getTextOfLatestToast())
        assertEquals("", layoutName.text.toString())
        layoutName.setText("跳伞")
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals("布局一", layoutName.text.toString())
    }

    @Test
    fun `a new keyboard opens for editing and saving asks for its names before choosing where it goes`() {
        val panel = openEditor()
        val activity = panel.context as KeyBoardEditActivity
        val layouts = panel.findViewById<RecyclerView>(R.id.controlmenu_edit_layoutlist)
        assertEquals(1, (layouts.adapter as BaseQuickAdapter<*, *>).data.size)
        val layoutName = panel.findViewById<EditText>(R.id.controlmenu_edit_layoutname)
        assertEquals("布局一", layoutName.text.toString())

        layoutName.setText("")
        panel.findViewById<EditText>(R.id.controlmenu_edit_keyboardname).setText("我的键盘")
        tap(panel.findViewById(R.id.controlmenu_edit_save))
        assertEquals("请输入布局名称", lastCusToast())
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("MoveGroupKeyboardDialogFragment"))

        layoutName.setText("跑图")
        panel.findViewById<EditText>(R.id.controlmenu_edit_keyboardname).setText("")
        tap(panel.findViewById(R.id.controlmenu_edit_save))
        assertEquals("请输入键盘名称", lastCusToast())
        val dialog = shownDialog()
        dialog.findViewById<EditText>(R.id.dialog_input_name_et).setText("我的键盘")
        tap(dialog.findViewById(R.id.sure))
        assertEquals("我的键盘", panel.findViewById<EditText>(R.id.controlmenu_edit_keyboardname).text.toString())
        assertTrue(activity.supportFragmentManager.findFragmentByTag("MoveGroupKeyboardDialogFragment") is MoveGroupKeyboardDialogFragment)
    }

    @Test
    fun `a saved keyboard opens with the layouts of its keyboardattr and the first layout's keys`() {
        val keys = JSON.toJSONString(listOf(GameKeyEntity(type = 0, keyCode = 29, keyName = "A")))
        val layouts = listOf(LayoutEntity(name = "跑图", index = 0, keyboardattr = keys), LayoutEntity(name = "开车", index = 1))
        val entity = ComKeyboardEntity(id = 7, keyboard = "我的键盘", typecode = "1", status = 1,
            keyboardattr = URLEncoder.encode(JSON.toJSONString(layouts)))
        val intent = Intent(RuntimeEnvironment.getApplication(), KeyBoardEditActivity::class.java).putExtra("keyboard", entity)
        val panel = Robolectric.buildActivity(KeyBoardEditActivity::class.java, intent).setup().get()
            .findViewById<ControlPanel>(R.id.keyboardpanel)
        idleUntil("the keyboard") { panel.findViewById<View>(R.id.controlmenu_normal_layout).visibility == View.VISIBLE }
        val adapter = panel.findViewById<RecyclerView>(R.id.controlmenu_edit_layoutlist).adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("跑图", "开车"), adapter.data.map { (it as LayoutEntity).name })
        assertEquals("跑图", panel.findViewById<TextView>(R.id.controlmenu_normal_layoutchange).text.toString())
        assertEquals(1, panel.findViewById<FrameLayout>(R.id.controlviewcontainer).childCount)
    }
}
