/*
 * Shows each key entity in a BlackFullKeyView within the item layout, passing on the adapter's
 * listener.
 */
package net.dalmefen.view.blackfullkeyboard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

class BlackFullSmallAdapter(datas: MutableList<BlackFullKeyEntity>, val blackListener: OnBlackFullKeyboardListener? = null) : BaseQuickAdapter<BlackFullKeyEntity, BaseViewHolder>(R.layout.item_blackfullsmallkey, datas) {

    /**
     * A null item leaves the recycled view as it was; the listener is set before the key is
     * applied.
     */
    override fun convert(helper: BaseViewHolder?, item: BlackFullKeyEntity?) {
        if (item != null) {
            helper?.getView<BlackFullKeyView>(R.id.blacfullkey)?.run {
                keyboardListener = blackListener
                setBlackKey(item)
            }
        }
    }
}
