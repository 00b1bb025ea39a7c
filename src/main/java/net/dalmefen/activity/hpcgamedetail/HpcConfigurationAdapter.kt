/*
 * Binds each HostInfoBean to one list row. The host name and four hardware fields go into labels,
 * a numeric score picks which one of three coloured progress bars is shown and filled, a flag
 * toggles a recommendation badge, and a type code switches between the full detail block and a
 * single message line. All of this happens in convert, which the base adapter calls for each
 * visible row, so every branch sets each view it governs explicitly.
 */
package net.dalmefen.activity.hpcgamedetail

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R

class HpcConfigurationAdapter(data: MutableList<HostInfoBean>) : BaseQuickAdapter<HostInfoBean, BaseViewHolder>(R.layout.item_hpcconfiguration, data) {

    override fun convert(helper: BaseViewHolder?, item: HostInfoBean?) {
        helper?.setText(R.id.item_hpcconfirg_title,item?.hostName)
        helper?.setText(R.id.item_hpcgpu_tv,item?.gpu)
        helper?.setText(R.id.item_hpcssd_tv,item?.ssd)
        helper?.setText(R.id.item_hpccpu_tv,item?.cpu)
        helper?.setText(R.id.item_hpcmemory_tv,item?.memory)
        // A null item or a null score becomes 0, which lands in the lowest band.
        var bility = item?.bilityNum?.toInt() ?:0
        // Bands: under 33 shows the red bar, 33 to 65 the yellow one, and 66 and up the green one;
        // for example, 50 shows only yellow, filled to 50. Each branch hides the other two bars
        // because row views are reused.
        when {
            bility < 33 -> {
                helper?.getView<ProgressBar>(R.id.item_hpcconfirgyellow_pb)?.visibility = View.GONE
                helper?.getView<ProgressBar>(R.id.item_hpcconfirgred_pb)?.visibility = View.VISIBLE
                helper?.getView<ProgressBar>(R.id.item_hpcconfirggreen_pb)?.visibility = View.GONE
                helper?.getView<ProgressBar>(R.id.item_hpcconfirgred_pb)?.progress = bility
            }
            bility >= 33 && bility < 66 -> {
                helper?.getView<ProgressBar>(R.id.item_hpcconfirgyellow_pb)?.visibility = View.VISIBLE
                helper?.getView<ProgressBar>(R.id.item_hpcconfirgred_pb)?.visibility = View.GONE
                helper?.getView<ProgressBar>(R.id.item_hpcconfirggreen_pb)?.visibility = View.GONE
                helper?.getView<ProgressBar>(R.id.item_hpcconfirgyellow_pb)?.progress = bility
            }
            else -> {
                helper?.getView<ProgressBar>(R.id.item_hpcconfirgyellow_pb)?.visibility = View.GONE
                helper?.getView<ProgressBar>(R.id.item_hpcconfirgred_pb)?.visibility = View.GONE
                helper?.getView<ProgressBar>(R.id.item_hpcconfirggreen_pb)?.visibility = View.VISIBLE
                helper?.getView<ProgressBar>(R.id.item_hpcconfirggreen_pb)?.progress = bility
            }
        }
        // Only the exact string "1" shows the badge; null or any other value hides it.
        if (item?.bestType == "1"){
            helper?.getView<ImageView>(R.id.item_hpcconfirg_recommend)?.visibility = View.VISIBLE
        }else{
            helper?.getView<ImageView>(R.id.item_hpcconfirg_recommend)?.visibility = View.GONE
        }
        // Codes "2" and "3" differ only in the message text; any other code, including null,
        // touches neither view.
        when (item?.abilityType) {
            "1" -> {
                helper?.getView<RelativeLayout>(R.id.item_hpcconfirgall_rl)?.visibility = View.VISIBLE
                helper?.getView<TextView>(R.id.item_hpcconfignohave_tv)?.visibility = View.GONE
            }
            "2" -> {
                helper?.getView<RelativeLayout>(R.id.item_hpcconfirgall_rl)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.item_hpcconfignohave_tv)?.visibility = View.VISIBLE
                helper?.setText(R.id.item_hpcconfignohave_tv,mContext!!.getString(R.string.uninsted))
            }
            "3" -> {
                helper?.getView<RelativeLayout>(R.id.item_hpcconfirgall_rl)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.item_hpcconfignohave_tv)?.visibility = View.VISIBLE
                helper?.setText(R.id.item_hpcconfignohave_tv,mContext!!.getString(R.string.nogame))
            }
        }

    }
}
