/*
 * Shows a list of strings, binding each one into item_method_tv of the item_mod_method row layout
 * through BaseQuickAdapter.
 */
package net.dalmefen.activity.mod

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class MethodAdapter(data : List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_mod_method, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.item_method_tv, item)
    }
}
