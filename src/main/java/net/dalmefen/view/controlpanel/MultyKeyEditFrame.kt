/*
 * Builds an ordered list of up to ten sub-keys for a combined key, taking input from the on-screen
 * full keyboard and five mouse buttons, and shows it in a horizontal list whose items can be
 * dragged to reorder. showCurMultyKeys loads an existing key's sub-keys and slides the frame in.
 * Completing hands the list and name to editFrameListener, then hides and resets the frame.
 * curSelectKeyView is shared state: while an item is selected, any key input replaces that item's
 * key instead of appending a new one.
 */
package net.dalmefen.view.controlpanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import kotlinx.android.synthetic.main.view_multykey_editframe.view.*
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

/**
 * 游戏内多键编辑框：理布置正常点击多键时的成员顺序，支持拖动
 */
class MultyKeyEditFrame : FrameLayout ,OnCustomKeyboardListener,OnMultKeyItemListener{
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_multykey_editframe,this)
        // Wiring is posted so it runs after the constructor returns; the inflated child views
        // already exist at that point.
        post { setupViews()  }
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_multykey_editframe,this)
        post { setupViews() }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.view_multykey_editframe,this)
        post { setupViews()  }
    }

    var editFrameListener: OnMultyKeyEditFrameListener? = null

    /**
     * Starts empty; passing this as the item listener routes select and delete callbacks back to
     * this frame.
     */
    private val multyKeyAdapter by lazy {
        MultyKeyAdapter(ArrayList<MultySubKeyEntity>(),this)
    }
    /**
     * Cleared on close, clear, complete and load, and when this item is deleted, so input never
     * targets a stale view.
     */
    private var curSelectKeyView:MultyKeyItemView? = null

     private fun setupViews(){
        // swallow clicks so they don't reach the views underneath
        onClick(this){

        }
        val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(multyKeyAdapter)
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        // The same helper is given to enableDragItem, so a drag reorders the adapter's data, and
        // that order is what is handed over on completion.
        itemTouchHelper.attachToRecyclerView(multykeyslist)

        multyKeyAdapter.enableDragItem(itemTouchHelper)

        val linearLayoutManager = LinearLayoutManager(multykeyslist.context, LinearLayoutManager.HORIZONTAL,false)
        multykeyslist.layoutManager = linearLayoutManager
        multykeyslist.adapter = multyKeyAdapter

        multyframe_fullkeyboard.setCustomKeyboardListener(this)
        // Mouse buttons use codes 1001 to 1005 and go through the same clickKey path as keyboard
        // keys.
        onClick(multyframe_mouseleft){clickKey(1001)}
        onClick(multyframe_mouseright){clickKey(1002)}
        onClick(multyframe_mousecenter){clickKey(1003)}
        onClick(multyframe_mouseup){clickKey(1004)}
        onClick(multyframe_mousedown){clickKey(1005)}
        onClick(multyframe_close) {
            // The reset runs in the hide callback, so the old contents stay visible until the
            // frame has left the screen.
            hideFromTop(this) {
               multyframe_name.setText("组合菜单")
                curSelectKeyView = null
                multyKeyAdapter.data.clear()
                multyKeyAdapter.notifyDataSetChanged()
            }
        }
         onClick(multyframe_clear) {
             XrEvent.addEvent("keyboard_customize_Empty")
             curSelectKeyView = null
             multyKeyAdapter.data.clear()
             multyKeyAdapter.notifyDataSetChanged()
         }
         onClick(multyframe_complete){
             // With fewer than two sub-keys, a toast is shown and the frame stays open unchanged.
             if (multyKeyAdapter.data.size < 2) {
                 toast(context,"最少不低于2个按键")
                 return@onClick
             }
             var menuName = multyframe_name.text.toString();
             if (menuName.isEmpty()) {
                 menuName = "组合菜单"
             }
             // The list passed here is the adapter's own data list, and the hide callback below
             // clears it.
             editFrameListener?.onMultyKeyEditComplete(multyKeyAdapter.data,menuName)
             hideFromTop(this) {
                 multyframe_name.setText("组合菜单")
                 curSelectKeyView = null
                 multyKeyAdapter.data.clear()
                 multyKeyAdapter.notifyDataSetChanged()
             }
         }
    }
    /**
     * A null keyEntity just shows the frame and keeps whatever list is already there.
     */
    fun showCurMultyKeys(keyEntity: GameKeyEntity?) {
        if (keyEntity != null) {
            multyframe_name.setText(keyEntity.keyName)
            var mlist = ArrayList<MultySubKeyEntity>()

            keyEntity.menuAttr?.menuSubKeys?.forEach {
                // New MultySubKeyEntity objects are built from the menu sub-keys, so editing does
                // not touch the key's stored entries.
                mlist.add(MultySubKeyEntity(it.keyCode,it.keyTitile,it.keyType,it.keyAlias))
            }

            curSelectKeyView = null
            multyKeyAdapter.setNewData(mlist)
        }
        showFromBottom(this)
    }
    override fun onKeyboardDown(keycode: Int, shift: Boolean, sShift: Boolean?, sCtrl: Boolean?, sAlt: Boolean?, sWIn: Boolean?, sWinL: Boolean?, sWinR: Boolean?, lShift: Boolean?, rShift: Boolean?, lCtrl: Boolean?, rCtrl: Boolean?, lAlt: Boolean?, rAlt: Boolean?) {
        // Presses that arrive with shift set to true are dropped.
        if(!shift)
             clickKey(keycode)
    }

    private fun clickKey(keycode:Int){
        if (curSelectKeyView != null) {
            curSelectKeyView?.changeKey(keycode)
        } else {
            // The ten-item cap applies only to appending; replacing a selected item is never
            // blocked. keyType is 1 for the mouse codes 1001 to 1005 and 0 otherwise, so 1003
            // gives 1 and 65 gives 0.
            if (multyKeyAdapter.data.size< 10) {
                multyKeyAdapter.addData(MultySubKeyEntity(keycode,Consts.vkeyNames.get(keycode),if (keycode in 1001..1005) 1 else 0))
            } else {
                toast(context,"最多创建10个按键");
            }
        }
    }
    override fun onMultkeyItemSelect(item: MultyKeyItemView, selected: Boolean) {
        // Deselecting any item clears the selection, even if that item is not the one currently
        // stored.
        curSelectKeyView = if (selected) item else null
    }

    override fun onMultKeyDelete(position: Int, itemview: MultyKeyItemView) {
        multyKeyAdapter.remove(position);
        // The selection is dropped only when the removed view is the selected one.
        if (curSelectKeyView == itemview) {
            curSelectKeyView = null
        }
    }

    fun hide() {
    }
}
