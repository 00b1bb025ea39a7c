/*
 * Binds the key list to views: each item type gets its own item layout, and convert hands the
 * entity to the FullKeyView with id fullkey inside it. That wires the key's press and release
 * reports to the single shared listener.
 */
package net.dalmefen.view.fullkeyboard

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class FullKeyboardAdapter(datas:MutableList<FullKeyEntity>,
                          val fullKeyboardListener: OnFullKeyboardListener? = null
):BaseMultiItemQuickAdapter<FullKeyEntity, BaseViewHolder>(datas) {

    init {
        addItemType(KEY_TYPE_DEFAULT, R.layout.item_fullkeyboard_default)
        addItemType(KEY_TYPE_TWOKEY, R.layout.item_fullkeyboard_twokey)
        addItemType(KEY_TYPE_TWOKEY_FN, R.layout.item_fullkeyboard_twokey_fn)
        addItemType(KEY_TYPE_SHORTKEY, R.layout.item_fullkeyboard_shortkey)
        addItemType(KEY_TYPE_SHORTKEY_IMG, R.layout.item_fullkeyboard_shortkey_img)
        addItemType(KEY_TYPE_SHORTKEY_IMG_TWO, R.layout.item_fullkeyboard_shortkey_img_two)
    }

    override fun convert(helper: BaseViewHolder?, item: FullKeyEntity?) {
        item?.let {
            helper?.getView<FullKeyView>(R.id.fullkey)?.let {
                // The listener is set on every bind, since a recycled view may have carried
                // another entity.
                it.keyboardListener = fullKeyboardListener
                it.setFullKey(item)
            }
        }
    }
}
