/*
 * Binds each ListUserTicketBean to a card row: its title and description, a background image, an
 * expired label, a status badge, total and remaining time, and an end date. Only the root view is
 * registered for child clicks, which is what CardActivity listens for.
 */
package net.dalmefen.activity.my.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

import org.jetbrains.anko.textColor

class CardAdapter(softs: MutableList<ListUserTicketBean>) : BaseQuickAdapter<ListUserTicketBean, BaseViewHolder>(R.layout.item_card_layout, softs) {

    override fun convert(helper: BaseViewHolder?, item: ListUserTicketBean?) {
        helper?.setText(R.id.item_time_management_card_title, item?.timetickettitle)
        helper?.setText(R.id.item_time_management_card_title_descript, "(" + item?.timetickettitledescript + ")")
       helper?.getView<ImageView>(R.id.item_time_management_card_bg)?.let{
           it.showImage(mContext,item?.backgroundurl)
       }
        // Only the expired label's visibility depends on expire == "1". The button gets the same
        // background, text and colour in both branches, and any value other than "1" counts as not
        // expired.
        if (item?.expire == "1") {
            helper?.getView<TextView>(R.id.item_time_management_card_invalid)?.visibility = View.VISIBLE
            helper?.getView<TextView>(R.id.item_time_management_card_buy)?.apply {
                background = mContext.resources.getDrawable(R.drawable.shape_card_use)
                text = mContext.getString(R.string.card_use_now)
                textColor = mContext.resources.getColor(R.color.white_ffff)
            }
        } else {
            helper?.getView<TextView>(R.id.item_time_management_card_invalid)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.item_time_management_card_buy)?.apply {
                background = mContext.resources.getDrawable(R.drawable.shape_card_use)
                text = mContext.getString(R.string.card_use_now)
                textColor = mContext.resources.getColor(R.color.white_ffff)
            }
        }
        // isuse "0" gives the not-started badge in white, and "3" gives the started badge in
        // orange. Any other value, or null, leaves the badge as it was last bound, which for a
        // recycled row is the previous item's styling.
        when(item?.isuse){
            "0"->{
                helper?.getView<TextView>(R.id.item_time_managementcard_realsymbol)?.apply {
                    background=mContext.resources.getDrawable(R.drawable.shape_card_unusing)
                    text=mContext.getString(R.string.time_card_using_unstart)
                    textColor = mContext.resources.getColor(R.color.white_ffff)
                }
            }
            "3"->{
                helper?.getView<TextView>(R.id.item_time_managementcard_realsymbol)?.apply {
                    background=mContext.resources.getDrawable(R.drawable.shape_card_usingdate)
                    text=mContext.getString(R.string.time_card_using_start)
                    textColor = mContext.resources.getColor(R.color.orange_FD6F27)
                }
            }
        }
        // The format string takes the total time first, then the remaining time.
        helper?.setText(R.id.item_time_management_card_money, String.format(mContext.getString(R.string.time_card_totletime),item?.totaltimelong,item?.remaintimelong))
        helper?.setText(R.id.item_timemanagement_card_data, String.format(mContext.getString(R.string.timecard_endTime,item?.endtime)))
        // Registers the root for child clicks so the activity's item-child listener fires on any
        // tap on the card.
        helper?.addOnClickListener(R.id.item_card_root)

    }

}
