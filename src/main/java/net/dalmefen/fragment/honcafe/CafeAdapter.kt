/*
 * Binds each cafe computer entry to a row showing its name, city, a time view, restart visibility
 * by share type, and repair and connect styling chosen by repair state. Rows are recycled, so both
 * branches reset every styled view, and any earlier time view is replaced rather than stacked.
 * Taps on the five action views go to the owning screen through the adapter's child-click
 * callback.
 */
package net.dalmefen.fragment.honcafe

import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.fragment.using.UsingTimeView
import net.dalmefen.utils.drawalbeStart

import org.jetbrains.anko.textColorResource

class CafeAdapter(datas: MutableList<CafeCptEntity>) :
    BaseQuickAdapter<CafeCptEntity, BaseViewHolder>(R.layout.item_cafelist, datas) {
    override fun convert(helper: BaseViewHolder?, item: CafeCptEntity?) {
        helper?.setText(R.id.item_cafe_name_tv, item?.computer?.name)
        helper?.setText(R.id.item_cafe_zone_tv, "区域:${item?.computer?.position?.city}")
        // Children are scanned from last to first so each removal leaves the indexes still to be
        // visited unchanged; otherwise a recycled row would keep the previous item's time view.
        helper?.getView<RelativeLayout>(R.id.item_cafe_time)?.let { container ->
            (container.childCount - 1 downTo 0)
                .filter { container.getChildAt(it) is UsingTimeView }
                .forEach { container.removeViewAt(it) }
            // A null remainTime is passed as 0.
            container.addView(
                UsingTimeView(
                    mContext, item?.remainTime ?: 0
                )
            )
        }
        // Restart is only shown for share type 1
        helper?.setGone(R.id.item_cafe_restart, item?.computer?.shareType != 1)
        // Only the exact string "0" picks the grey disabled repair look; null or any other value
        // gets the normal style.
        if (item?.repairState == "0") {
            helper?.getView<TextView>(R.id.item_cafe_repair_tv)?.apply {
                textColorResource = R.color.gray_b5b5b5
                drawalbeStart(this, R.mipmap.using_detail_repair_disable)
            }
        } else {
            helper?.getView<TextView>(R.id.item_cafe_repair_tv)?.apply {
                textColorResource = R.color.color_333333
                drawalbeStart(this, R.mipmap.using_detail_repair)
            }
        }
        // Elvis binds tighter than ==, so this reads (repairState ?: "") == "0", the same test as
        // above.
        if (item?.repairState ?: "" == "0") {
            helper?.getView<TextView>(R.id.item_cafe_connect)?.apply {
                background = this@CafeAdapter.mContext.getDrawable(R.drawable.shape_c6f1cd_26)
            }
        } else {
            helper?.getView<TextView>(R.id.item_cafe_connect)?.apply {
                background =
                    this@CafeAdapter.mContext.getDrawable(R.drawable.shape_rectangle_41d058_26)
            }
        }

        helper?.addOnClickListener(R.id.item_cafe_connect)
        helper?.addOnClickListener(R.id.item_cafe_repair)
        helper?.addOnClickListener(R.id.item_cafe_restart)
        helper?.addOnClickListener(R.id.item_cafe_disconnect)
        helper?.addOnClickListener(R.id.item_cafe_renew)
    }

}
