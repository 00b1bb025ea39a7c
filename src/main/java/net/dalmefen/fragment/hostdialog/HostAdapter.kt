/*
 * Binds each host entry to one row of the item_gamehost layout. Five text fields are copied as
 * they are, and two overlays are switched by string codes. The adapter keeps no state beyond the
 * list it hands to BaseQuickAdapter.
 */
package net.dalmefen.fragment.hostdialog

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.activity.hpcgamedetail.HostInfoBean

class HostAdapter(data: MutableList<HostInfoBean>) : BaseQuickAdapter<HostInfoBean,BaseViewHolder>(R.layout.item_gamehost,data) {
    override fun convert(helper: BaseViewHolder?, item: HostInfoBean?) {
        helper?.setText(R.id.host_typename_tv,item?.hostName)
        helper?.setText(R.id.host_typecpu_content_tv,item?.cpu)
        helper?.setText(R.id.host_typessd_content_tv,item?.ssd)
        helper?.setText(R.id.host_typegpu_content_tv,item?.gpu)
        helper?.setText(R.id.host_typememory_content_tv,item?.memory)
        // Both branches set the visibility because rows are recycled. A null item, or any bestType
        // other than "1", hides the badge with GONE, so it takes no space.
        if (item?.bestType=="1"){
            helper?.getView<ImageView>(R.id.host_host)?.visibility=View.VISIBLE
        }else{
            helper?.getView<ImageView>(R.id.host_host)?.visibility=View.GONE
        }
        // When hidden, the no-support overlay uses INVISIBLE rather than GONE, so it keeps its
        // place in the row layout.
        if (item?.abilityType=="3"){

            helper?.getView<RelativeLayout>(R.id.host_no_support)?.visibility=View.VISIBLE
        }else{
            helper?.getView<RelativeLayout>(R.id.host_no_support)?.visibility=View.INVISIBLE
          }
    }

}
