/*
 * Binds each key entity to the BlackFullKeyView in its item layout and hands every key view the
 * one listener given to the adapter.
 */
package net.dalmefen.view.blackfullkeyboard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class BlackFullAdapter(datas: List<BlackFullKeyEntity>, val blackListener: OnBlackFullKeyboardListener? = null) :
    BaseQuickAdapter<BlackFullKeyEntity, BaseViewHolder>(R.layout.item_blackfullkey, datas) {

    override fun convert(helper: BaseViewHolder?, item: BlackFullKeyEntity?) {
        // A null holder or item skips binding, so the row is left unbound.
        if (item != null && helper != null) {
            helper.getView<BlackFullKeyView>(R.id.blacfullkey)?.apply {
                keyboardListener = blackListener
                setBlackKey(item)
            }
        }
    }
}
