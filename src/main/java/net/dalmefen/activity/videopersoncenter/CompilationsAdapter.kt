/*
 * Renders a list of CompilationEntity rows, showing each name in the item_compilation layout.
 */
package net.dalmefen.activity.videopersoncenter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class CompilationsAdapter(data : List<CompilationEntity>) : BaseQuickAdapter<CompilationEntity,BaseViewHolder>(R.layout.item_compilation,data) {
    override fun convert(helper: BaseViewHolder?, item: CompilationEntity?) {
        helper?.setText(R.id.item_compilation_name,item?.name)
        // Clicks on the row root go to the adapter's child-click listener instead of being handled
        // here.
        helper?.addOnClickListener(R.id.item_compilation_root)
    }
}
