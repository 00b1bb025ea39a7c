/*
 * A multi-type list adapter in which type 0 rows show one shortcut key through ShortKeysItemView
 * and type 1 rows show the edit and create controls. The editing flag drives which buttons are
 * visible, and setting it rebinds every row. Clicks are registered by child id, so they reach the
 * list's child-click listener.
 */
package net.dalmefen.view

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

class ShortKeysAdapter(datas: MutableList<ShortKeyEntity>) : BaseMultiItemQuickAdapter<ShortKeyEntity,
        BaseViewHolder>(datas) {

    init {
        addItemType(0, R.layout.item_shortkey)
        addItemType(1, R.layout.item_shortkey_edit)
    }

    override fun convert(helper: BaseViewHolder?, item: ShortKeyEntity?) {
        // An item with any other showType binds nothing.
        when (item?.showType) {
            0 -> {
                var itemView = helper?.getView<ShortKeysItemView>(R.id.shortkey_itemview)
                itemView?.setData(item!!)
                helper?.setGone(R.id.shortkey_delete, editing)
                helper?.addOnClickListener(R.id.shortkey_itemview)
                helper?.addOnClickListener(R.id.shortkey_delete)
            }
            1 -> {
                // shortkey_edit and shortKey_create receive opposite flags, so exactly one of them
                // is visible in either mode.
                helper?.setGone(R.id.shortkey_edit, !editing)
                helper?.setGone(R.id.shortKey_create, editing)
                helper?.addOnClickListener(R.id.shortkey_edit)
                helper?.addOnClickListener(R.id.shortKey_create)
            }
        }
    }

    /**
     * The setter calls notifyDataSetChanged so that convert runs again for every row and reads the
     * new flag.
     */
    var editing: Boolean = false
        set(isEditing) {
            field = isEditing
            notifyDataSetChanged()
        }

}
