/*
 * Binds each ShareBean to an item_fromshare row. It loads two images, fills the text labels and
 * formats the zone, IP and disk lines from string resources. It replaces any UsingTimeView in the
 * title container with a new one built from remainTime. It styles the repair button by repairState
 * and registers child clicks on four views, so the adapter's item-child click listener gets them.
 */
package net.dalmefen.fragment.fromshare

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.application.AppInitUtil
import net.dalmefen.fragment.using.UsingTimeView
import net.dalmefen.utils.drawalbeStart
import net.dalmefen.utils.showImage

import org.jetbrains.anko.textColor

class FromShareAdapter(datas: MutableList<ShareBean>) : BaseQuickAdapter<ShareBean, BaseViewHolder>(R.layout.item_fromshare, datas) {
    override fun convert(helper: BaseViewHolder?, item: ShareBean?) {
        helper?.getView<ImageView>(R.id.item_fromsharetype_iv)?.let { it.showImage(mContext, item?.icon) }
        helper?.getView<TextView>(R.id.item_fromsharetitle_tv)?.text = item?.useLimitName
        helper?.getView<TextView>(R.id.item_fromsharename_tv)?.text = item?.machineName
        // Rows are recycled, so earlier UsingTimeView children must be removed before adding one,
        // or they would stack up. The indices are collected from last to first and removed in that
        // order. For example, with matches at 3 and 1, removing 3 first leaves index 1 still
        // valid.
        helper?.getView<RelativeLayout>(R.id.tem_fromsharetitlefrom_rl)?.let { container ->
            (container.childCount - 1 downTo 0)
                .filter { container.getChildAt(it) is UsingTimeView }
                .forEach { container.removeViewAt(it) }
            // A null remainTime is passed as 0.
            container.addView(UsingTimeView(mContext, item?.remainTime
                    ?: 0))
        }
        helper?.getView<ImageView>(R.id.item_fromsharemovehead_iv)?.let { it.showImage(mContext, item?.shareConfig?.userPicUrl) }
        // The resource string is the format pattern. If AppInitUtil.context is null, the fixed
        // fallback label is used as the pattern instead.
        helper?.getView<TextView>(R.id.item_fromsharegzone_tv)?.text = String.format(AppInitUtil.context?.getString(R.string.using_zone)
                ?: "区域：", item?.zoneName)
        helper?.getView<TextView>(R.id.item_fromshareip_tv)?.text = String.format(AppInitUtil.context?.getString(R.string.using_ip) ?: "IP:", item?.publicIP)
        helper?.getView<TextView>(R.id.item_fromsharedisk_tv)?.text = String.format(AppInitUtil.context?.getString(R.string.using_diskstate) ?: "云硬盘：", item?.acctachDiskInfo)
        // Only the exact string "0" disables the repair button. Any other value, null included,
        // enables it with the normal icon and color.
        if (item?.repairState == "0") {
            helper?.getView<TextView>(R.id.using_fromshare_repair)?.apply {
                drawalbeStart(this, R.mipmap.using_detail_repair_disable)
                textColor = mContext.resources.getColor(R.color.gray_bbbbb)
                isEnabled = false
            }
        } else {
            helper?.getView<TextView>(R.id.using_fromshare_repair)?.apply {
                drawalbeStart(this, R.mipmap.using_detail_repair)
                textColor = mContext.resources.getColor(R.color.color_333333)
                isEnabled = true
            }
        }
        // These ids are reported through the adapter's child-click callback rather than handled
        // here.
        helper?.addOnClickListener(R.id.item_fromshareusing_close)
        helper?.addOnClickListener(R.id.item_fromshareusing_repair)
        helper?.addOnClickListener(R.id.item_fromshareconnecttv)
        helper?.addOnClickListener(R.id.item_fromshareuser_rl)
    }
}
