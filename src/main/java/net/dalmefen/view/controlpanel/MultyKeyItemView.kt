/*
 * Draws one editable key inside a combination key and writes edits straight back into the shared
 * subkeyEntity. showImageRes is the only redraw path: it sets the title, alias and icon from
 * subkeyEntity and isSelectedKey. Clicks update the entity or selection, then report to
 * multyKeyViewListener. changeKey and clearSelect let the owner change the key or drop the
 * selection from outside.
 */
package net.dalmefen.view.controlpanel

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.entity.MultySubKeyEntity
import net.dalmefen.utils.onClick
import net.dalmefen.utils.textChange

/**
 * @Description 组合编辑按键
 */
class MultyKeyItemView(

    context: Context,

    var holder : BaseViewHolder,

    val subkeyEntity: MultySubKeyEntity,

    val multyKeyViewListener: OnMultKeyItemListener

) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_multykey_view, this)

        // Work is posted so it runs after construction has finished, including the isSelectedKey
        // initializer declared below the init block.
        post {
            showImageRes()
            this.findViewById<ImageView>(R.id.item_multy_keyimg).onClick {
                // The listener gets the new state before the icon is redrawn.
                isSelectedKey = !isSelectedKey
                multyKeyViewListener.onMultkeyItemSelect(this, isSelectedKey)
                showImageRes()
            }
            this.findViewById<EditText>(R.id.item_multy_keyalied).textChange {
                subkeyEntity.keyAlias = it
            }
            this.findViewById<ImageView>(R.id.item_multy_delete).onClick {
                // layoutPosition is read at click time, so it is the holder's position when the
                // click happens.
                multyKeyViewListener.onMultKeyDelete(holder.layoutPosition, this)
            }
        }
    }

    /**
     * Selection lives only in this view; clearSelect resets it without notifying the listener.
     */
    private var isSelectedKey :Boolean = false

    fun clearSelect(){
        isSelectedKey = false
        showImageRes()
    }

    fun changeKey(keyCode: Int) {
        subkeyEntity.keyCode = keyCode
        subkeyEntity.keyTitile = Consts.vkeyNames[keyCode]
        // The alias is cleared so showImageRes writes a fresh default, e.g. code 1001 becomes
        // "左键".
        subkeyEntity.keyAlias = ""
        showImageRes()
    }

    // Key codes 1001..1005: mouse left, right, middle, wheel up, wheel down
    private fun showImageRes() {
        // A null code leaves the title as it is; codes 1001 to 1005 clear it, and any other code
        // shows its vkeyNames entry.
        when(subkeyEntity.keyCode) {
            null -> {}
            1001 -> {
                this.findViewById<TextView>(R.id.item_multy_keytitle).text = ""
            }
            1002,
            1003,
            1004,
            1005->{
                this.findViewById<TextView>(R.id.item_multy_keytitle).text = ""
            }
            else -> {
                this.findViewById<TextView>(R.id.item_multy_keytitle).text = Consts.vkeyNames[subkeyEntity.keyCode!!]
            }
        }


        // A non-blank alias is kept; otherwise a default name is derived and saved into the
        // entity, and a null code gives "".
        this.findViewById<EditText>(R.id.item_multy_keyalied).setText(
            if (!subkeyEntity.keyAlias.isNullOrBlank()) {
                subkeyEntity.keyAlias
            } else {
                val keyName = when(subkeyEntity.keyCode) {
                    1001 -> "左键"
                    1002 -> "右键"
                    1003 -> "中键"
                    1004 -> "上滚"
                    1005 -> "下滚"
                    else ->{
                        subkeyEntity.keyCode?.let { Consts.vkeyNames[it] }
                    }
                } ?: ""
                subkeyEntity.keyAlias = keyName
                keyName
            }?:""
        )

        // Each mouse code has its own pressed/normal pair; every other code, null included, uses
        // the default key images.
        this.findViewById<ImageView>(R.id.item_multy_keyimg).setImageResource(
            when(subkeyEntity.keyCode) {
                1001 -> if (isSelectedKey) R.mipmap.mouseleft_pressed    else R.mipmap.mouseleft_normal
                1002 -> if (isSelectedKey) R.mipmap.mouseright_pressed else R.mipmap.mouseright_normal
                1003 -> if (isSelectedKey) R.mipmap.mousemiddle_pressed  else R.mipmap.mousemiddle_normal
                1004 -> if (isSelectedKey) R.mipmap.mouseup_pressed else R.mipmap.mouseup_normal
                1005 -> if (isSelectedKey) R.mipmap.mousedown_pressed else R.mipmap.mousedown_normal
                else -> if (isSelectedKey) R.mipmap.key_default_presse else R.mipmap.key_default_normal
            }
        )
    }
}
