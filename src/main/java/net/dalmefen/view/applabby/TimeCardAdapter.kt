/*
 * Binds time tickets into item_timecard rows. Each row shows the title and description, the price,
 * and the validity days and original price filled into string resources. The original price is
 * shown struck through. Only type "4" tickets show a usable-time text. Clicks on the price layout
 * are registered as child clicks, which the adapter's item-child listener handles.
 */
package net.dalmefen.view.applabby

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.entity.TimeTicketEntity

class TimeCardAdapter(datas:List<TimeTicketEntity?>):
    BaseQuickAdapter<TimeTicketEntity?,BaseViewHolder>(R.layout.item_timecard,datas){
    override fun convert(helper: BaseViewHolder?, item: TimeTicketEntity?) {

        helper?.apply {
            setText(R.id.timecard_name,item?.timetickettitle)
            setText(R.id.timecard_config2,String.format(mContext.getString(R.string.timecardeffectiveday),item?.effectiveday))
            setText(R.id.timecard_config1,item?.timeticketdescript)
            setText(R.id.timecardprice,item?.price)
            setText(R.id.timecard_oldprice,String.format(mContext.getString(R.string.oldpricetimecard),item?.oraginalprice))
            // The strike-through flag is added to the existing paint flags, so anti-aliasing and
            // others are kept.
            getView<TextView>(R.id.timecard_oldprice).paint.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }//中间横线
            // 类型为4时显示可用时间
            if(item?.tickettype=="4"){
                setText(R.id.timecard_canusetime,item?.timetickettitledescript)
            }else{
                // Rows are reused, so the text is cleared here; otherwise a row that once held a
                // type "4" ticket would keep its old text.
                setText(R.id.timecard_canusetime,"")
            }
            addOnClickListener(R.id.timecard_pricelayout)
        }

    }

}
