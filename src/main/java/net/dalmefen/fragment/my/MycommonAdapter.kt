/*
 * Binds each menu entry to a row of item_mycommon_content, showing the entry's name and icon. When
 * MyIconManager returns an icon with markflag 1 for the entry's id, it also shows a badge, whose
 * picture and number come from that looked-up icon rather than from the entry.
 */
package net.dalmefen.fragment.my

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

class MycommonAdapter(datas:MutableList<MyMenuItemEntity>):BaseQuickAdapter<MyMenuItemEntity, BaseViewHolder>(R.layout.item_mycommon_content,datas){
    override fun convert(helper: BaseViewHolder?, item: MyMenuItemEntity?) {
        helper?.getView<TextView>(R.id.item_mymenu_name)?.text=item?.iconname
        helper?.getView<ImageView>(R.id.item_mymenu_icon)?.showImage(mContext,item?.icon)
        // Hidden first because rows are recycled; without this reset, a badge from an earlier
        // entry could stay visible.
        helper?.setVisible(R.id.item_mymenu_messageicon,false)
        item?.id?.let { id ->
            MyIconManager.getIconById(id)?.let { icon ->
                if(icon?.markflag==1){//显示角标
                    helper?.getView<ImageView>(R.id.item_mymenu_message_iv)?.showImage(mContext,icon?.markPicUrl)
                    helper?.getView<RelativeLayout>(R.id.item_mymenu_messageicon)?.visibility=View.VISIBLE
                    helper?.getView<TextView>(R.id.item_mymenu_num)?.text= icon?.marknumber
                }
                else{
                    helper?.setVisible(R.id.item_mymenu_messageicon,false)
                }
            }
            // Only entries with a non-null id get this click registration on their layout.
            helper?.addOnClickListener(R.id.item_mymenu_layout)
        }

    }
}
