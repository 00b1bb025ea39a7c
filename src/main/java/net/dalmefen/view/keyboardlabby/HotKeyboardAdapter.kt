/*
 * Each row's PraiseStampView is set up by initState with the item, its layout position and this
 * adapter as its HotViewListener. A stamp click then comes back through onHotViewClick, which
 * passes a non-null entity to callback.
 */
package net.dalmefen.view.keyboardlabby

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.entity.ComKeyboardEntity

class HotKeyboardAdapter(datas: MutableList<ComKeyboardEntity>, val callback: (ComKeyboardEntity) -> Unit): BaseQuickAdapter<ComKeyboardEntity, BaseViewHolder>(R.layout.item_labboy_hot_small, datas), HotViewListener {

    override fun convert(helper: BaseViewHolder?, item: ComKeyboardEntity?) {
        helper?.getView<PraiseStampView>(R.id.hotkeyboard_praisestamp)?.initState(item, helper.layoutPosition, this)
        helper?.addOnClickListener(R.id.hotkeyboard_praisestamp)
    }

    override fun onHotViewClick(v: PraiseStampView) {
        v.entity?.run { callback(this) }
    }
}
