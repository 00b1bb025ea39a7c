/*
 * Binds each ContentBean to an item_ranksview4 row, which shows a 1-based rank taken from the row
 * position, the title and a change indicator. The indicator's icon, text and colour follow the
 * sign of rankchangeAndroid. Row clicks are registered as child clicks on item_rankview4, and
 * RankView4's listener handles them.
 */
package net.dalmefen.view.homeview

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlin.math.abs

import net.dalmefen.R
import net.dalmefen.fragment.newrank.ContentBean

import org.jetbrains.anko.textColor

/**
 * The list passed in only fills the first display; RankView4 later replaces it through setNewData.
 */
class RankView4Adapter(datas:List<ContentBean>):BaseQuickAdapter<ContentBean,BaseViewHolder>(R.layout.item_ranksview4,datas) {
    private val TAG = "RankView2"
    /**
     * The three indicator drawables are fetched again on every bind, and only the one that matches
     * the sign is used.
     */
    override fun convert(helper: BaseViewHolder?, item: ContentBean?) {
        val dropUp = mContext?.resources?.getDrawable(R.mipmap.rank_up)
        val dropDown = mContext?.resources?.getDrawable(R.mipmap.rank_down)
        val dropNo = mContext?.resources?.getDrawable(R.mipmap.rank_nochange)
        // setCompoundDrawables draws each drawable within its existing bounds, so without these
        // calls the icons would have empty bounds and not show.
        dropUp?.setBounds(0, 0, dropUp.minimumWidth, dropUp.minimumHeight)
        dropDown?.setBounds(0, 0, dropDown.minimumWidth, dropDown.minimumHeight)
        dropNo?.setBounds(0, 0, dropNo.minimumWidth, dropNo.minimumHeight)
        // Example: a change of 3 shows "3" in orange with the up icon, a change of -3 shows "3" in
        // green with the down icon, and 0 shows no text with the no-change icon.
        when {
            // A zero change sets the no-change icon and clears the change text.
            item?.rankchangeAndroid == 0 -> {
                helper?.setText(R.id.item_rank4_rank, "")
                helper?.getView<TextView>(R.id.item_rank4_rank)?.setCompoundDrawables(
                    dropNo,
                    null,
                    null,
                    null
                )
            }
            item?.rankchangeAndroid!! > 0 -> {
                helper?.setText(R.id.item_rank4_rank, "${item?.rankchangeAndroid}")
                helper?.getView<TextView>(R.id.item_rank4_rank)?.run {
                    textColor = mContext.resources.getColor(R.color.text_colororangeFF7D1F)
                }
                helper?.getView<TextView>(R.id.item_rank4_rank)
                    ?.setCompoundDrawables(dropUp, null, null, null)
            }
            else -> {
                // The else branch covers negative changes. abs drops the minus sign because the
                // down icon already shows the direction.
                helper?.getView<TextView>(R.id.item_rank4_rank)?.run {
                    textColor = mContext.resources.getColor(R.color.text_color0EDC9B)
                }
                helper?.setText(R.id.item_rank4_rank, "${abs(item?.rankchangeAndroid ?: 0)}")
                helper?.getView<TextView>(R.id.item_rank4_rank)
                    ?.setCompoundDrawables(dropDown, null, null, null)
            }
        }
        // The rank comes from the row's place in the list, not from the bean, so the first row
        // shows "1" and the tenth shows "10".
        helper?.setText(R.id.item_rankview4_rank,"${(helper.layoutPosition+1)}")
        helper?.setText(R.id.item_rankview4_title,item?.title)
        // Registering the child click makes BaseQuickAdapter forward taps on item_rankview4 to the
        // OnItemChildClickListener set in RankView4.
        helper?.addOnClickListener(R.id.item_rankview4)
    }
}
