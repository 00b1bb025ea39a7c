/*
 * Draws each mod type as a text label. The entry whose id equals selectedId is bold in the darker
 * color, and every other entry is normal in the lighter color.
 */
package net.dalmefen.activity.mod

import android.graphics.Typeface
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

import org.jetbrains.anko.textColorResource

class ModTypeAdapter(datas:List<ModTypeEntity>): BaseQuickAdapter
<ModTypeEntity, BaseViewHolder>(R.layout.item_mod_type,datas){

    override fun convert(helper: BaseViewHolder?, item: ModTypeEntity?) {
        helper?.getView<TextView>(R.id.item_mod_type)?.let {
            it.text = item?.name
            it.textColorResource = if (item?.id == selectedId) R.color.black_333 else R.color.black_666
            it.setTypeface(null,if (item?.id == selectedId) Typeface.BOLD else Typeface.NORMAL)
        }
    }
    private var selectedId:String = ""

    fun setSelectedId(id:String){
        selectedId = id
        // Rebinding every row lets both the old and the new selection redraw.
        notifyDataSetChanged()
    }
}
