/*
 * Binds title and message rows for a game description list. Where the message appears depends on
 * whether the row has a url and on the message's length.
 */
package net.dalmefen.activity.gamedesdetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class DesAdapter(datas: List<DesEntity>) : BaseQuickAdapter<DesEntity, BaseViewHolder>(
    R.layout.item_gamedesdetail,datas
) {

    override fun convert(helper: BaseViewHolder?, item: DesEntity?) {
        helper?.setText(R.id.gamedes_title,item?.title)
        // Without a url the arrow is hidden and messages over 20 characters move to the lower
        // text: 25 characters go below, while exactly 20 stay on the right.
        if(item?.url.isNullOrBlank()){
            helper?.setGone(R.id.gamedes_next,false)
            val length=item?.message?.length?:0
            if(length>20){
                helper?.setGone(R.id.gamedes_contentbottom,true)
                helper?.setText(R.id.gamedes_contentbottom,item?.message)
                // Rows are recycled, so the right text must be cleared of any earlier short
                // message.
                helper?.setText(R.id.gamedes_contentright,"")
            }else{
                helper?.setGone(R.id.gamedes_contentbottom,false)
                helper?.setText(R.id.gamedes_contentright,item?.message)
            }

        }else{
            helper?.setGone(R.id.gamedes_next,true)
            helper?.setText(R.id.gamedes_contentright,item?.message)
            helper?.setGone(R.id.gamedes_contentbottom,false)
        }
    }
}
