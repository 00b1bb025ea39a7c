/*
 * A panel for building a compound key out of a sequence of keys, picked from mouse buttons or an
 * embedded full keyboard. Each pick adds one entry to a horizontal list held by ComposeKeyAdapter,
 * and tapping a delete view on an entry removes it. showCurComposeKeys fills the panel from an
 * existing key before it slides in. Completing needs at least two entries and hands the list and a
 * name to editFrameListener. Closing and completing both reset the name and the list for the next
 * use.
 */
package net.dalmefen.view.controlpanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.entity.GameKeyEntity
import net.dalmefen.entity.MultySubKeyEntity
import net.dalmefen.interfaces.OnCustomKeyboardListener
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.hideFromTop
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showFromBottom
import net.dalmefen.utils.toast
import net.dalmefen.view.blackfullkeyboard.BlackFullKeyboardSmall

class ComposeEditFrame : FrameLayout, OnCustomKeyboardListener {
    /**
     * Receives the complete and cancel callbacks; with no listener set, both buttons still reset
     * the panel but report nothing.
     */
    var editFrameListener: OnMultyKeyEditFrameListener? = null
    /**
     * Starts on a mutable empty ArrayList, so later data.clear() calls have a list they can empty.
     */
    private val composeKeyAdapter: ComposeKeyAdapter by lazy {
        ComposeKeyAdapter(ArrayList())
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_composekey_editframe, this)
        // The views are wired in a posted block that runs after this constructor returns, not
        // during it.
        post {
            initViews()
        }
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.view_composekey_editframe, this)
        post {
            initViews()
        }
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_composekey_editframe, this)
        post {
            initViews()
        }
    }

    private fun initViews() {
        this.onClick {  }
        composeKeyAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.item_compose_delete -> composeKeyAdapter.remove(position)
            }
        }

        // Entries are laid out left to right in the order they were picked.
        findViewById<RecyclerView>(R.id.composekeyslist).run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = composeKeyAdapter
        }
        // Keys typed on the embedded keyboard come back through onKeyboardDown.
        findViewById<BlackFullKeyboardSmall>(R.id.composeframe_fullkeyboard).setCustomKeyboardListener(this)
        findViewById<ImageView>(R.id.composeframe_mouseleft).onClick {
            clickKey(1001)
        }
        findViewById<ImageView>(R.id.composeframe_mouseright).onClick {
            clickKey(1002)
        }
        findViewById<ImageView>(R.id.composeframe_mousecenter).onClick {
            clickKey(1003)
        }
        findViewById<ImageView>(R.id.composeframe_mouseup).onClick {
            clickKey(1004)
        }
        findViewById<ImageView>(R.id.composeframe_mousedown).onClick {
            clickKey(1005)
        }
        findViewById<ImageView>(R.id.composeframe_close).onClick {
            // The listener is told first, then the name and list are reset.
            editFrameListener?.onComposeKeyEditCancel()
            findViewById<EditText>(R.id.composeframe_name).setText("组合键")
            composeKeyAdapter.run {
                data.clear()
                notifyDataSetChanged()
            }
        }
        // Empties the list but keeps the typed name.
        findViewById<TextView>(R.id.composeframe_clear).onClick {
            XrEvent.addEvent("keyboard_customize_Empty")
            composeKeyAdapter.run {
                data.clear()
                notifyDataSetChanged()
            }
        }
        findViewById<TextView>(R.id.composeframe_complete).onClick {
            // For example, a single picked key shows a toast and returns, so the listener is not
            // called.
            if(composeKeyAdapter.data.size < 2){
                context.toast("最少不低于2个按键");return@onClick
            }
            val composeName = findViewById<EditText>(R.id.composeframe_name).text.toString()
                .run {
                    if(isNotBlank())return@run this
                    return@run "组合键"
                }
            editFrameListener?.onComposeKeyEditComplete(composeKeyAdapter.data, composeName)
            // The name and list reset is passed to hideFromTop as a block, so it runs when that
            // helper invokes it, not at this point.
            hideFromTop {
                findViewById<EditText>(R.id.composeframe_name).setText("组合键")
                composeKeyAdapter.run {
                    data.clear()
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * With a null key, the panel is shown with whatever it already holds. Otherwise the name is
     * copied and each menu sub key becomes a new entry with its code, title, type and alias.
     * setNewData replaces the list, so a key without menuAttr leaves it empty.
     */
    fun showCurComposeKeys(curKey: GameKeyEntity?) {
        curKey?.let {
            findViewById<EditText>(R.id.composeframe_name).setText(it.keyName)
            val subkeys = ArrayList<MultySubKeyEntity>()
            it.menuAttr?.menuSubKeys?.forEach { gkEntity ->
                subkeys.add(MultySubKeyEntity(gkEntity.keyCode, gkEntity.keyTitile, gkEntity.keyType,gkEntity.keyAlias))
            }
            composeKeyAdapter.setNewData(subkeys)
        }
        showFromBottom()
    }

    private fun clickKey(vkey: Int) {
        // Appends one entry named by Consts.vkeyNames. For example, 1003 gets type 1 and 65 gets
        // type 0.
        run {
            // key codes 1001..1005 are the mouse buttons and wheel
            val ktype = run {
                if (vkey in 1001 until 1006) {
                    return@run 1
                } else 0
            }
            composeKeyAdapter.addData(MultySubKeyEntity(vkey, Consts.vkeyNames[vkey], ktype))
        }
    }

    override fun onKeyboardDown(
        keycode: Int,
        down: Boolean,
        shifMode: Boolean?,
        ctrlMode: Boolean?,
        altMode: Boolean?,
        winMode: Boolean?,
        lwinMode: Boolean?,
        rwinMode: Boolean?,
        lshifMode: Boolean?,
        rshifMode: Boolean?,
        lctrlMode: Boolean?,
        rctrlMode: Boolean?,
        laltMode: Boolean?,
        raltMode: Boolean?
    ) {
        // Only the release adds an entry, so one press and release adds one key. All the modifier
        // flags are ignored.
        if(!down){
            clickKey(keycode)
        }
    }

    fun hide() {

    }
}
