/*
 * Binds each CurrentcptBean to one list row of an in-use machine. Every row gets a title, a fresh
 * countdown view, an icon, name, zone, IP and disk text. Groups of views are then shown or hidden
 * by share mode, share flag, status and repair state. BaseQuickAdapter calls convert for every row
 * it binds. setNewData hands the new list to the base class, then cancels and clears every
 * Subscription held in subscribeList. Row clicks reach callers through the child click ids
 * registered at the end of convert.
 */
package net.dalmefen.fragment.using

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.application.AppInitUtil
import net.dalmefen.utils.drawalbeStart
import net.dalmefen.utils.showImageCircle

import org.jetbrains.anko.setTextColorResource

import rx.Subscription

class UsingshareAdapter(datas: MutableList<CurrentcptBean>) : BaseQuickAdapter<CurrentcptBean, BaseViewHolder>(R.layout.item_shareusing, datas) {

    /**
     * Subscriptions belong to the current data set. Each setNewData call cancels all of them and
     * empties the list, so any subscription added here lasts only until the next full data
     * replacement.
     */
    var subscribeList: MutableList<Subscription> = mutableListOf()
    /**
     * The base class receives the new list, which may be null, before the old subscriptions are
     * cancelled.
     */
    override fun setNewData(data: MutableList<CurrentcptBean>?) {
        super.setNewData(data)
        for(subscription in subscribeList){
            subscription.unsubscribe()
        }
        subscribeList.clear()
    }

    /**
     * Every access uses a safe call. A null helper makes the method do nothing, and a null item
     * gives null texts and the non-share branch below.
     */
    override fun convert(helper: BaseViewHolder?, item: CurrentcptBean?) {
        helper?.setText(R.id.item_shareusingtitle_tv, item?.useLimitName)

        // Rows are recycled, so a UsingTimeView left from an earlier bind is removed before a new
        // one is added. Indices are collected from last to first so each removal leaves the
        // remaining indices valid. For example, with childCount 4 and timers at 1 and 3, index 3
        // is removed and then index 1.
        helper?.getView<RelativeLayout>(R.id.tem_fromtimetitlefrom_rl)?.let { container ->
            (container.childCount - 1 downTo 0)
                .filter { container.getChildAt(it) is UsingTimeView }
                .forEach { container.removeViewAt(it) }
            // A null remainTime starts the countdown view at 0.
            container.addView(
                UsingTimeView(mContext,
                    (item?.remainTime ?: 0).toLong())
            )
        }
        helper?.getView<ImageView>(R.id.item_uisngtype_iv)?.showImageCircle(mContext, item?.icon)
        helper?.getView<TextView>(R.id.item_usingname_tv)?.text = item?.machineName
        // The format comes from a string resource through AppInitUtil.context. When that context
        // is null, the literal prefix after ?: is used instead.
        helper?.getView<TextView>(R.id.item_usingzone_tv)
            ?.text = String.format(AppInitUtil.context?.getString(R.string.using_zone) ?: "区域：", item?.zoneName)
        helper?.getView<TextView>(R.id.item_usingip_tv)?.text =
                String.format(AppInitUtil.context?.getString(R.string.using_ip) ?: "IP:",
            item?.publicIP)
        helper?.getView<TextView>(R.id.item_usingdisk_tv)
            ?.text =
                String.format(AppInitUtil.context?.getString(R.string.using_diskstate) ?: "云硬盘：",
            item?.mountDiskNumDes)
        // Only the values "0", "1" and "2" set the strategy label. A null or other value leaves
        // whatever text the recycled row already had.
        if (item?.cptStrategy != null){
            when(item?.cptStrategy){
                "0" ->{
                    helper?.setText(R.id.item_shareset_tv, mContext.getString(R.string.item_unshareset))
                }
                "1" ->{
                    helper?.setText(R.id.item_shareset_tv, mContext.getString(R.string.item_sharereset))
                }
                "2" ->{
                    helper?.setText(R.id.item_shareset_tv, mContext.getString(R.string.item_unsharereload))
                }
                else ->{

                }
            }
        }
        //0是共享
        val isShareMode = item != null && item?.isFree == 0
        if (isShareMode) {
            // Flag "0" hides the share icon and "1" shows it. Both show the option layout and the
            // connect button and hide the money and remove sections. Flag "2" does the reverse and
            // also loads the user picture. A null or other flag changes none of these five views.
            when (item?.shareConfig?.flag) {
                "0" -> {
                    helper?.getView<ImageView>(R.id.ic_shareusing_iv)?.visibility = View.GONE
                    helper?.getView<RelativeLayout>(R.id.item_shareusing_money)?.visibility = View.GONE
                    helper?.getView<LinearLayout>(R.id.item_using_optionlayout)?.visibility = View.VISIBLE
                    helper?.getView<RelativeLayout>(R.id.item_usingshareremove_rl)?.visibility = View.GONE
                    helper?.getView<TextView>(R.id.item_usingconnect_tv)?.visibility = View.VISIBLE
                }
                "1" -> {
                    helper?.getView<ImageView>(R.id.ic_shareusing_iv)?.visibility = View.VISIBLE
                    helper?.getView<RelativeLayout>(R.id.item_shareusing_money)?.visibility = View.GONE
                    helper?.getView<LinearLayout>(R.id.item_using_optionlayout)?.visibility = View.VISIBLE
                    helper?.getView<RelativeLayout>(R.id.item_usingshareremove_rl)?.visibility = View.GONE
                    helper?.getView<TextView>(R.id.item_usingconnect_tv)?.visibility = View.VISIBLE
                }
                "2" -> {
                    helper?.getView<ImageView>(R.id.ic_shareusing_iv)?.visibility = View.VISIBLE
                    helper?.getView<RelativeLayout>(R.id.item_shareusing_money)?.visibility = View.VISIBLE
                    helper?.getView<LinearLayout>(R.id.item_using_optionlayout)?.visibility = View.GONE
                    helper?.getView<RelativeLayout>(R.id.item_usingshareremove_rl)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.item_usingconnect_tv)?.visibility = View.GONE
                    helper?.getView<ImageView>(R.id.item_movehead_iv)?.showImageCircle(mContext, item?.shareConfig?.userPicUrl)

                }
            }

            // Whatever the flag, share mode hides the free-mode options and shows the share-mode
            // row.
            helper?.getView<LinearLayout>(R.id.item_freeusing_optionlayout)?.visibility = View.GONE
            helper?.getView<RelativeLayout>(R.id.item_sharemode_rl)?.visibility = View.VISIBLE
        } else {
            // Outside share mode, the free-mode options and the connect button are shown and every
            // share-specific section is hidden.
            helper?.getView<ImageView>(R.id.ic_shareusing_iv)?.visibility = View.GONE
            helper?.getView<RelativeLayout>(R.id.item_shareusing_money)?.visibility = View.GONE
            helper?.getView<LinearLayout>(R.id.item_freeusing_optionlayout)?.visibility = View.VISIBLE
            helper?.getView<LinearLayout>(R.id.item_using_optionlayout)?.visibility = View.GONE
            helper?.getView<RelativeLayout>(R.id.item_sharemode_rl)?.visibility = View.GONE
            helper?.getView<RelativeLayout>(R.id.item_usingshareremove_rl)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.item_usingconnect_tv)?.visibility = View.VISIBLE
        }

        // Status "-1" shows the error overlay, and any other status hides it.
        if (item?.status == "-1"){
            helper?.getView<RelativeLayout>(R.id.item_share_error_rl)?.visibility = View.VISIBLE
        }else{
            helper?.getView<RelativeLayout>(R.id.item_share_error_rl)?.visibility = View.GONE
        }

        // Status "2" draws the restart button as in progress, with grey text and the restarting
        // icon. Any other status restores the normal label, colour and icon, so recycled rows do
        // not keep the busy look.
        if (item?.status == "2") {
            helper?.getView<TextView>(R.id.using_detail_restart)?.apply {
                this.text = "重启中"
                this.setTextColorResource(R.color.gray_bbbbb)
                this.drawalbeStart(R.mipmap.using_detail_restarting)
            }
            helper?.setText(R.id.using_detail_restart, "重启中")
        } else {
            helper?.getView<TextView>(R.id.using_detail_restart)?.apply {
                this.text = "重启"
                this.setTextColorResource(R.color.color_333333)
                this.drawalbeStart(R.mipmap.using_detail_restart)
            }
        }

        // The repair buttons in both the share and free layouts are greyed when status is "2" or
        // "-1" or repairState is "0". Only their look changes, and their click ids are still
        // registered below.
        if (item?.status == "2" || item?.status == "-1" || item?.repairState == "0") {
            helper?.getView<TextView>(R.id.using_freedetail_repair)?.apply {
                this.setTextColorResource(R.color.gray_b5b5b5)
                this.drawalbeStart(R.mipmap.using_detail_repair_disable)
            }
            helper?.getView<TextView>(R.id.using_detail_repair)?.apply {
                this.setTextColorResource(R.color.gray_b5b5b5)
                this.drawalbeStart(R.mipmap.using_detail_repair_disable)
            }
        } else {
            helper?.getView<TextView>(R.id.using_freedetail_repair)?.apply {
                this.setTextColorResource(R.color.color_333333)
                this.drawalbeStart(R.mipmap.using_detail_repair)
            }
            helper?.getView<TextView>(R.id.using_detail_repair)?.apply {
                this.setTextColorResource(R.color.color_333333)
                this.drawalbeStart(R.mipmap.using_detail_repair)
            }
        }
        // The same three conditions choose the connect button background: the lighter shape while
        // unavailable, otherwise the solid one.
        if (item?.status == "2" || item?.status == "-1"
            || item?.repairState == "0") {
            helper?.getView<TextView>(R.id.item_usingconnect_tv)?.apply {
                this.setBackground(mContext.getDrawable(R.drawable.shape_c6f1cd_26))
            }
        } else {
            helper?.getView<TextView>(R.id.item_usingconnect_tv)?.apply {
                this.setBackground(mContext.getDrawable(R.drawable.shape_rectangle_41d058_26))
            }
        }
        // Each id registered here makes BaseQuickAdapter pass taps on that child view to its item
        // child click listener, together with the row position.
        helper?.addOnClickListener(R.id.item_usingconnect_tv)
        helper?.addOnClickListener(R.id.item_shareusing_repair)
        helper?.addOnClickListener(R.id.item_freeusing_repair)
        helper?.addOnClickListener(R.id.item__sharusing_restart)
        helper?.addOnClickListener(R.id.item_freeusing_close)
        helper?.addOnClickListener(R.id.item__shareusing_close)
        helper?.addOnClickListener(R.id.item_sharusing_money)
        helper?.addOnClickListener(R.id.item_freeusing_money)
        helper?.addOnClickListener(R.id.item_shareusing_money)
        helper?.addOnClickListener(R.id.item_usingphone_tv)
        helper?.addOnClickListener(R.id.item_usingmove_tv)
        helper?.addOnClickListener(R.id.item_sharemode_rl)
        helper?.addOnClickListener(R.id.item_usingshare_rl)

    }
}
