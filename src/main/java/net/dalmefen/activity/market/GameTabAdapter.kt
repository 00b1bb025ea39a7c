/*
 * Renders game tabs from GoodsInfoEntity names. The row whose layout position equals
 * mSelectPosition gets white bold text and a visible underline, and other rows get dimmed normal
 * text.
 */
package net.dalmefen.activity.market

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import org.jetbrains.anko.textColorResource

class GameTabAdapter(datas: List<GoodsInfoEntity>)
    : BaseQuickAdapter<GoodsInfoEntity, BaseViewHolder>(R.layout.item_honpack_game_tab, datas) {


    private var mSelectPosition:Int = 0
    override fun convert(helper: BaseViewHolder?, item: GoodsInfoEntity?) {
        helper?.setText(R.id.item_honpack_gametab_title,item?.gameName?.replace("（Steam）",""))
        helper?.getView<TextView>(R.id.item_honpack_gametab_title)?.apply{
            textColorResource = if(mSelectPosition == helper.layoutPosition) R.color.white else R.color.white_40
            setTypeface(null,if(mSelectPosition == helper.layoutPosition) Typeface.BOLD else Typeface.NORMAL)
        }
        helper?.setGone(R.id.item_honpack_gametab_line,mSelectPosition == helper.layoutPosition)
    }

    /**
     * Rebinds every row only when the selection changes, so both the old and the new tab restyle.
     * A call with the same position does nothing.
     */
    fun setSelectPosition(position: Int){
        if(mSelectPosition != position){
            this.mSelectPosition = position
            notifyDataSetChanged()
        }
    }

}
