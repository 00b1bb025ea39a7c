/*
 * Binds each CardInfo into a coupon row whose layout, text, colours and checkbox drawable depend
 * on usetype: 1 shows a money amount, and 2, 3 and 4 show a time amount in three styles. The rows
 * act as a single-choice list. checkPos holds the chosen layout position, and holders keeps every
 * view holder bound so far so that checking one box can uncheck the others. Each choice or
 * un-choice is reported through listener, and each choice also triggers a "coupon_select" event.
 */
package net.dalmefen.activity.my.usecard

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.activity.my.card.CardInfo
import net.dalmefen.utils.XrEvent

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * listener gets the CardInfo at the newly checked position, or null when the currently chosen row
 * is unchecked.
 */
class UseCardContentAdapter(softs: MutableList<CardInfo>, val listener:(CardInfo?)->Unit) :
    BaseQuickAdapter<CardInfo, BaseViewHolder>(R.layout.item_use_card_content, softs) {

    /**
     * Layout position of the checked row; -1 means nothing is chosen. convert reads it on every
     * bind, so a recycled view shows the checked state of its new position rather than its old
     * one.
     */
    var checkPos = -1
    /**
     * Every distinct holder bound so far. The list grows with the number of holders the
     * RecyclerView creates, not with the number of items, and is never pruned.
     */
    private val holders = mutableListOf<BaseViewHolder?>()
    override fun convert(helper: BaseViewHolder?, item: CardInfo?) {
        // A recycled holder is bound again for other items, so the contains check keeps each
        // holder in the list once.
        if (!holders.contains(helper)) holders.add(helper)
        // A null item or a usetype outside 1 to 4 matches no branch, so a recycled holder keeps
        // whatever visibility and styling its previous item set.
        when (item?.usetype) {
            //金额--代金券
            1 -> {
                helper?.getView<RelativeLayout>(R.id.use_card_money_rl)?.visibility = View.VISIBLE
                helper?.getView<RelativeLayout>(R.id.use_card_title_hour_rl)?.visibility = View.GONE
                // Shows only the part before the first dot, e.g. "25.50" becomes "25" and "30"
                // stays "30".
                helper?.setText(R.id.use_card_title_money, item?.money?.split(
                    "."
                )?.get(0))
                helper?.setText(R.id.use_card_title_year,mContext.getString(R.string.money_coupon))
                helper?.getView<RelativeLayout>(R.id.item_use_card_content_root)?.setBackgroundResource(R.mipmap.card_advanced_configuration)
                helper?.getView<TextView>(R.id.use_card_title_money)?.setTextColor(mContext.resources.getColor(R.color.green_17AB9B))
                helper?.getView<TextView>(R.id.use_card_money_type)?.setTextColor(mContext.resources.getColor(R.color.green_17AB9B))
                helper?.getView<CheckBox>(R.id.use_card_use_cb)?.buttonDrawable = mContext.resources.getDrawable(R.drawable.select_advanced_card)
            }
            //免费时间--初级体验券
            2 -> {
                // Branches 2, 3 and 4 differ only in the title string, start icon, checkbox
                // drawable, background and text colour. Branch 1 sets neither the start icon nor
                // the hour title colour.
                helper?.getView<RelativeLayout>(R.id.use_card_money_rl)?.visibility = View.GONE
                helper?.getView<RelativeLayout>(R.id.use_card_title_hour_rl)?.visibility = View.VISIBLE
                helper?.setText(R.id.use_card_time_type, item?.usetime)
                helper?.setText(R.id.use_card_title_year,mContext.getString(R.string.low_coupon))
                helper?.getView<ImageView>(R.id.use_card_advanced_start)?.setBackgroundResource(R.mipmap.card_low_start)
                helper?.getView<CheckBox>(R.id.use_card_use_cb)?.buttonDrawable = mContext.resources.getDrawable(R.drawable.select_low_card)
                helper?.getView<RelativeLayout>(R.id.item_use_card_content_root)?.setBackgroundResource(R.mipmap.card_low_configuration)
                helper?.getView<TextView>(R.id.use_card_time_type)?.setTextColor(mContext.resources.getColor(R.color.blue_17AFFD))
                helper?.getView<TextView>(R.id.use_card_title_hour)?.setTextColor(mContext.resources.getColor(R.color.blue_17AFFD))
            }
            3 -> {
                helper?.getView<RelativeLayout>(R.id.use_card_money_rl)?.visibility = View.GONE
                helper?.getView<RelativeLayout>(R.id.use_card_title_hour_rl)?.visibility = View.VISIBLE
                helper?.setText(R.id.use_card_time_type, item?.usetime)
                helper?.setText(R.id.use_card_title_year,mContext.getString(R.string.intermediate_coupon))
                helper?.getView<CheckBox>(R.id.use_card_use_cb)?.buttonDrawable = mContext.resources.getDrawable(R.drawable.select_intermediate_card)
                helper?.getView<ImageView>(R.id.use_card_advanced_start)?.setBackgroundResource(R.mipmap.card_intermediate_start)
                helper?.getView<RelativeLayout>(R.id.item_use_card_content_root)?.setBackgroundResource(R.mipmap.card_intermediate_configuration)
                helper?.getView<TextView>(R.id.use_card_time_type)?.setTextColor(mContext.resources.getColor(R.color.yellow_FC9C12))
                helper?.getView<TextView>(R.id.use_card_title_hour)?.setTextColor(mContext.resources.getColor(R.color.yellow_FC9C12))
            }
            4 -> {
                helper?.getView<RelativeLayout>(R.id.use_card_money_rl)?.visibility = View.GONE
                helper?.getView<RelativeLayout>(R.id.use_card_title_hour_rl)?.visibility = View.VISIBLE
                helper?.setText(R.id.use_card_time_type, item?.usetime)
                helper?.setText(R.id.use_card_title_year,mContext.getString(R.string.advanced_coupon))
                helper?.getView<ImageView>(R.id.use_card_advanced_start)?.setBackgroundResource(R.mipmap.card_advanced_start)
                helper?.getView<CheckBox>(R.id.use_card_use_cb)?.buttonDrawable = mContext.resources.getDrawable(R.drawable.select_advanced_card)
                helper?.getView<RelativeLayout>(R.id.item_use_card_content_root)?.setBackgroundResource(R.mipmap.card_advanced_configuration)
                helper?.getView<TextView>(R.id.use_card_time_type)?.setTextColor(mContext.resources.getColor(R.color.green_17AB9B))
                helper?.getView<TextView>(R.id.use_card_title_hour)?.setTextColor(mContext.resources.getColor(R.color.green_17AB9B))
            }
        }
        // Keeps only the text before the first space of endtime and inserts it into the validtime
        // format string.
        helper?.setText(R.id.use_card_endtime, String.format(mContext.getString(R.string.validtime),item?.endtime?.let {
            it.substring(0, it.indexOf(
                " "
            ))
        }
            .toString()))
        helper?.getView<CheckBox>(R.id.use_card_use_cb)?.let{
            // The old listener is detached first so that setting isChecked during rebinding does
            // not fire the previous handler, which would report a choice and uncheck other rows.
            it.setOnCheckedChangeListener(null)
            it.isChecked = helper.layoutPosition == checkPos
            // The Anko onCheckedChange handler replaces the null listener and fires for user taps
            // as well as for the programmatic unchecks done in the loop below.
            it.onCheckedChange { buttonView, isChecked ->
                if (isChecked){
                    // Walks every known holder. Each other box is set to false, which runs that
                    // box's own unchecked branch, and the tapped box records its position and
                    // reports its item.
                    holders.forEach {
                        it?.getView<CheckBox>(R.id.use_card_use_cb)?.let{ cb->
                            if (cb != buttonView){
                                cb.isChecked = false
                            }else{
                                checkPos = it.layoutPosition
                                // data[layoutPosition] assumes the holder's position still indexes
                                // the adapter's current list.
                                listener.invoke(data[it.layoutPosition])
                                XrEvent.addEvent("coupon_select")
                            }
                        }
                    }
                }else{
                    // Unchecking the chosen row reports null; a row unchecked because another was
                    // checked reports nothing.
                    if (helper.layoutPosition == checkPos) listener.invoke(null)
                }
            }
        }
    }
}
