/*
 * Draggable list adapter for MultySubKeyEntity items. Each bind clears the row's root container
 * and fills it with a new MultyKeyItemView, built from the context, holder, item and shared
 * listener. A null holder or item skips binding.
 */
package net.dalmefen.view.controlpanel

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.entity.MultySubKeyEntity

class MultyKeyAdapter(datas: List<MultySubKeyEntity>,val multyKeyViewListener: OnMultKeyItemListener) : BaseItemDraggableAdapter<MultySubKeyEntity,BaseViewHolder>(R.layout.item_multykey_edit,datas) {

    override fun convert(helper: BaseViewHolder?, item: MultySubKeyEntity?) {
        helper?:return
        item?:return
        helper.getView<LinearLayout>(R.id.item_multy_root)?.run {
            // Recycled rows already hold an item view, so they are cleared to keep views from
            // stacking.
            removeAllViews()
            addView(MultyKeyItemView(mContext,helper,item,multyKeyViewListener))
        }
    }

}
