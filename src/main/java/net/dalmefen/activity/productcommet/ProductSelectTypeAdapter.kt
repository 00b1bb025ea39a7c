/*
 * Draws the same filter tags as the flow layout adapter, but as RecyclerView rows through
 * BaseQuickAdapter. It highlights the row whose position equals selectedItemPosition. It does not
 * change that index itself, so the owner must set it and refresh the list after a tap.
 */
package net.dalmefen.activity.productcommet

import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import org.jetbrains.anko.textColor

class ProductSelectTypeAdapter( datas: MutableList<FirstCommentSelectBean>) : BaseQuickAdapter<FirstCommentSelectBean, BaseViewHolder>(R.layout.item_commenttag,datas){
    /**
     * Defaults to 0, so the first row is drawn selected until the owner changes it.
     */
    var selectedItemPosition: Int = 0
    override fun convert(helper: BaseViewHolder?, item: FirstCommentSelectBean?) {
        helper?.getView<TextView>(R.id.item_newcommenttag_name)?.text = item?.showName
        helper?.getView<TextView>(R.id.item_newcommenttag_num)?.text = item?.num
        // The comparison uses the holder's layoutPosition, its current position in the
        // RecyclerView. The item's index in datas is not used.
        if (helper?.layoutPosition == selectedItemPosition){
            helper?.getView<RelativeLayout>(R.id.item_newcommenttag_bg)?.isSelected = true
            helper?.getView<TextView>(R.id.item_newcommenttag_name)?.textColor = mContext?.resources?.getColor(R.color.red_ff3c44)!!
            helper?.getView<TextView>(R.id.item_newcommenttag_num)?.textColor = mContext?.resources?.getColor(R.color.red_ff3c44)!!
        }else{
            helper?.getView<RelativeLayout>(R.id.item_newcommenttag_bg)?.isSelected = false
            helper?.getView<TextView>(R.id.item_newcommenttag_name)?.textColor = mContext?.resources?.getColor(R.color.color_333333)!!
            helper?.getView<TextView>(R.id.item_newcommenttag_num)?.textColor = mContext?.resources?.getColor(R.color.black_9999)!!
        }
        // Taps on the tag background go to the owner's child-click listener; this adapter does not
        // handle them.
        helper?.addOnClickListener(R.id.item_newcommenttag_bg)
    }
}
