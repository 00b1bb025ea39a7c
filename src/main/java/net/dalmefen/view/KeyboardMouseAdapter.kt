/*
 * List adapter that binds each string to the set_keyboardmuse_name text of one item row; a null
 * holder is skipped.
 */
package net.dalmefen.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class KeyboardMouseAdapter(
    datas: List<String>
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_device_keyboardmouse,datas) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.set_keyboardmuse_name,item)
    }
}
