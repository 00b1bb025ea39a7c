/*
 * Binds each entry to the item_myfun_content views, in the same way as the common-menu adapter.
 * The name and icon come from the entry itself. The badge appears only if the icon fetched by id
 * from MyIconManager has markflag 1, and its picture and number come from that fetched icon.
 */
package net.dalmefen.fragment.my

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.showImage

class MyfunAdapter(datas:MutableList<MyMenuItemEntity>):BaseQuickAdapter<MyMenuItemEntity,BaseViewHolder>(R.layout.item_myfun_content,datas){
    override fun convert(helper: BaseViewHolder?, item: MyMenuItemEntity?) {
        helper?.getView<TextView>(R.id.item_myfun_name)?.text=item?.iconname
        helper?.getView<ImageView>(R.id.item_myfun_icon)?.showImage(mContext,item?.icon)
        // Reset to hidden before the lookup, so a recycled row never keeps the previous entry's
        // badge, including when the lookup returns null.
        helper?.setVisible(R.id.item_myfun_messageicon,false)
        item?.id?.let { id ->
            MyIconManager.getIconById(id)?.let { icon ->
                LogUtil.d(TAG,"icon.markflag:${icon?.markflag},icon.markPicUrl:${icon?.markPicUrl}")
                if(icon?.markflag==1){//显示角标
                    helper?.getView<ImageView>(R.id.item_myfun_message_iv)?.showImage(mContext,icon?.markPicUrl)
                    helper?.getView<RelativeLayout>(R.id.item_myfun_messageicon)?.visibility=View.VISIBLE
                    helper?.getView<TextView>(R.id.item_myfun_num)?.text= icon?.marknumber
                }
                else{
                    helper?.setVisible(R.id.item_myfun_messageicon,false)
                }
            }
            // Registered only inside the id check, so entries with a null id get no click
            // registration.
            helper?.addOnClickListener(R.id.item_myfun_layout)
        }

    }
}
