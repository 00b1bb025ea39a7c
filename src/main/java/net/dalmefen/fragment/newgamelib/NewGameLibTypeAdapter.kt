/*
 * Binds the game type rows and tracks the highlighted one through each GameType's isSelect flag.
 * convert styles a row from that flag and registers the row root for child clicks, which the
 * fragment receives with view.id item_type_root. updateData moves the flag between two rows and
 * redraws both.
 */
package net.dalmefen.fragment.newgamelib

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.gamelibtype.GameType
import net.dalmefen.utils.LogUtil

import org.jetbrains.anko.textColor

class NewGameLibTypeAdapter (datas : List<GameType>)
    : BaseQuickAdapter<GameType, BaseViewHolder>(datas) {
    var TAG ="NewGameLibTypeAdapter"
    /**
     * Every row uses item_newgamelib, whatever layoutResId is passed.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
       return mLayoutInflater.inflate(R.layout.item_newgamelib, parent, false)

    }

    override fun convert(helper: BaseViewHolder?, item: GameType?) {
        LogUtil.d(TAG,"item?.typename:${item?.typename}")
        // Both branches set the background, indicator and text colour, so a recycled holder never
        // keeps the previous row's style: a selected row gets white_ffff, a visible indicator and
        // color_41D058 text, and any other row gets color_f9f9f9, no indicator and black_333 text.
        if(item?.isSelect == true){
                helper?.getView<RelativeLayout>(R.id.item_type_root)?.apply { setBackground(mContext.resources.getDrawable(R.color.white_ffff)) }
                helper?.getView<View>(R.id.select_typeview)?.apply { visibility = View.VISIBLE }
                helper?.getView<TextView>(R.id.item_newgametpye_type)?.apply { textColor = mContext.resources.getColor(R.color.color_41D058) }
            }else{
                helper?.getView<RelativeLayout>(R.id.item_type_root)?.apply { setBackground(mContext.resources.getDrawable(R.color.color_f9f9f9)) }
                helper?.getView<View>(R.id.select_typeview)?.apply { visibility = View.GONE }
                helper?.getView<TextView>(R.id.item_newgametpye_type)?.apply { textColor = mContext.resources.getColor(R.color.black_333) }
            }
        helper?.getView<RelativeLayout> (R.id.item_type_root)
        helper?.getView<View> (R.id.select_typeview)
        helper?.setText(R.id.item_newgametpye_type,item?.typename)
        helper?.addOnClickListener(R.id.item_type_root)
    }

    /**
     * Both positions must be within data. If they were equal, the second write would clear the
     * flag just set, so callers pass two different rows; only those two rows are redrawn.
     */
    fun updateData(position: Int, isselect: Boolean, oldPosition: Int) {
        data[position].isSelect =isselect
        data[oldPosition].isSelect = !isselect
        notifyItemChanged(position)
        notifyItemChanged(oldPosition)
    }
}
