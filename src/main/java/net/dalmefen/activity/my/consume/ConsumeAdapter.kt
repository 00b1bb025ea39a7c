/*
 * Binds each ConsumeInfo to an item_consume row showing the channel name, the time and a signed
 * amount.
 */
package net.dalmefen.activity.my.consume

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

class ConsumeAdapter(datas:List<ConsumeInfo>):BaseQuickAdapter<ConsumeInfo,BaseViewHolder>(R.layout.item_consume,datas){

    override fun convert(helper: BaseViewHolder?, item: ConsumeInfo?) {
        helper?.setText(R.id.item_consume_name_tv,item?.channelname)
        helper?.setText(R.id.item_consume_time_tv,item?.createtime)
        // Type "1" gets a minus sign and any other type gets a plus sign, both in the same gray;
        // for example, type "1" with tramount "20" shows "-20".
        if (item?.type=="1"){
            helper?.getView<TextView>(R.id.item_consume_money_tv)?.setTextColor(mContext.resources.getColor(R.color.gray_232323))
            helper?.setText(R.id.item_consume_money_tv,"-${item?.tramount}")
        }else{
            helper?.getView<TextView>(R.id.item_consume_money_tv)?.setTextColor(mContext.resources.getColor(R.color.gray_232323))
            helper?.setText(R.id.item_consume_money_tv,"+${item?.tramount}")
        }
    }
}
