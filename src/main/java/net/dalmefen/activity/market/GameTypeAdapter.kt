/*
 * Lists PackageSpecEntity specs as selectable chips. The chip at curSelectPosition gets black text
 * on a white background, and the others get dim text on a translucent one. Any spec whose stock is
 * 0 also shows an out-of-stock label.
 */
package net.dalmefen.activity.market

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

class GameTypeAdapter(data: List<PackageSpecEntity>)
    : BaseQuickAdapter<PackageSpecEntity, BaseViewHolder>(R.layout.item_honpack_game_type, data) {

    /**
     * Can be assigned directly, but only setSelectPosition calls notifyDataSetChanged, so a direct
     * assignment leaves visible rows with their old styling.
     */
    var curSelectPosition = 0
    override fun convert(helper: BaseViewHolder?, item: PackageSpecEntity?) {
        helper?.setText(R.id.tv_honpack_game_type,item?.specs)

        // A null stock does not equal 0, so the label stays hidden for it.
        helper?.setGone(R.id.tv_honpack_game_type_out_of_stock,item?.stock == 0)

        if(helper?.layoutPosition==curSelectPosition){
            helper?.getView<TextView>(R.id.tv_honpack_game_type)?.apply {
                textColorResource = R.color.black
                backgroundResource = R.drawable.bg_cor4_solid_white
            }
        }else{
            helper?.getView<TextView>(R.id.tv_honpack_game_type)?.apply {
                textColorResource = R.color.white_40
                backgroundResource = R.drawable.bg_cor4_solid_trans10
            }
        }
    }

    fun setSelectPosition(position:Int){
        if(curSelectPosition!=position){
            curSelectPosition = position
            this@GameTypeAdapter.notifyDataSetChanged()
        }
    }
}
