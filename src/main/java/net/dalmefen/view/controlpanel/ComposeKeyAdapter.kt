/*
 * Binds each picked sub key to a row of the compose list on a drag-capable base adapter. Mouse
 * codes 1001 to 1005 show an icon, and every other code shows its name from Consts.vkeyNames. The
 * owning panel listens for the row's delete view.
 */
package net.dalmefen.view.controlpanel

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.application.Consts
import net.dalmefen.entity.MultySubKeyEntity

class ComposeKeyAdapter(datas: List<MultySubKeyEntity>) :
    BaseItemDraggableAdapter<MultySubKeyEntity, BaseViewHolder>(R.layout.item_composekey_edit, datas) {

    override fun convert(holder: BaseViewHolder?, item: MultySubKeyEntity?) {
        holder?.run {
            // A null item or key code binds neither icon nor title, but the add marker and delete
            // listener below are still set.
            item?.keyCode?.let { keyCode ->
                // mouse keys (1001..1005) show an icon instead of a title
                if(keyCode in 1001 until 1006){
                    // Both branches set both views, so a recycled row does not keep the other
                    // kind's visibility.
                    getView<ImageView>(R.id.item_compose_keyimg).apply {
                        visibility = View.VISIBLE
                        setImageResource(when(keyCode){
                            1001 -> R.mipmap.mouseleft_normal
                            1002 -> R.mipmap.mouseright_normal
                            1003 -> R.mipmap.mousemiddle_normal
                            1004 -> R.mipmap.mouseup_normal
                            1005 -> R.mipmap.mousedown_normal
                            else -> R.mipmap.key_default_normal
                        })
                    }
                    holder.setGone(R.id.item_compose_keytitle,false)
                }else {
                    holder.setGone(R.id.item_compose_keyimg, false)
                    holder.setGone(R.id.item_compose_keytitle, true)
                    holder.setText(R.id.item_compose_keytitle, Consts.vkeyNames[keyCode])
                }
            }
            // The second argument is visibility, so the add marker shows on every row except the
            // first.
            setGone(R.id.item_compose_add, layoutPosition > 0)
            addOnClickListener(R.id.item_compose_delete)
        }
    }
}
