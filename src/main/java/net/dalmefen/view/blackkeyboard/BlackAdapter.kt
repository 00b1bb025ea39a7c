/*
 * Binds each BlackKeyEntity to the BlackKeyView with id blackkey in item_blackkey by giving the
 * view this adapter's listener first and then the key data. A null helper, item or view means that
 * row is left as it is.
 */
package net.dalmefen.view.blackkeyboard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

class BlackAdapter(datas: MutableList<BlackKeyEntity>, val blackListener: OnBlackKeyboardListener? = null) : BaseQuickAdapter<BlackKeyEntity, BaseViewHolder>(R.layout.item_blackkey, datas) {

    override fun convert(helper: BaseViewHolder?, item: BlackKeyEntity?) {

        if (item == null || helper == null)
            return

        val blackKeyView = helper.getView<BlackKeyView?>(R.id.blackkey)
        blackKeyView?.apply {
            this.keyboardListener = blackListener
            this.setBlackKey(item)
        }

    }
}
