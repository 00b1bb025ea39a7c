/*
 * Binds each CurrentcptBean to an item_usingnew row: text fields, status-driven colours and icons
 * for the restart, repair and connect actions, an expandable details panel, and a countdown of
 * remaining time. convert draws the day, hour and minute fields once through getDurationInString
 * and then starts rxJava, which calls getDurationInString again once a minute on the main thread.
 * Each countdown Subscription is stored both in subscribeList and as a tag on the row's itemView.
 * The tag lets a recycled row stop its previous timer, and setNewData stops every stored timer
 * when the list is replaced.
 */
package net.dalmefen.fragment.using

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.concurrent.TimeUnit

import net.dalmefen.R
import net.dalmefen.application.AppInitUtil
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.drawalbeStart
import net.dalmefen.utils.onClick

import org.jetbrains.anko.setTextColorResource

import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UsingNewAdapter(datas: MutableList<CurrentcptBean>) : BaseQuickAdapter<CurrentcptBean, BaseViewHolder>(R.layout.item_usingnew, datas) {
    /**
     * Every timer started by rxJava is added here, and only setNewData empties it, after
     * unsubscribing each entry.
     */
    var subscribeList: MutableList<Subscription> = mutableListOf()


    override fun setNewData(data: MutableList<CurrentcptBean>?) {
        super.setNewData(data)
        // Without this, old timers would keep ticking and writing into holders that now show other
        // items.
        subscribeList.forEach { t -> t.unsubscribe() }
        subscribeList.clear()
    }

    override fun convert(helper: BaseViewHolder?, item: CurrentcptBean?) {
        LogUtil.d("UsingNewAdapter","remainTime:"+item?.remainTime)
        (helper?.itemView?.getTag(R.id.using_timg_minutesdata) as? Subscription)?.unsubscribe()
        // The cast above cancels any timer the reused holder still carries from its previous item,
        // so only one countdown writes to these views. remainTime is treated as seconds. When it
        // is null, no timer starts and the time fields keep what the holder showed before.
        item?.remainTime?.toInt()?.let {
            getDurationInString(it, helper)
            rxJava(it, helper)
        }
        helper?.setText(R.id.using_item_type, item?.useLimitName)

        // If AppInitUtil.context is null, the literal fallback becomes the format pattern. It has
        // no placeholder, so String.format ignores the value.
        helper?.getView<TextView>(R.id.using_detail_name)?.text = String.format(AppInitUtil.context?.getString(R.string.using_name) ?: "机器名称：", item?.machineName)
        helper?.getView<TextView>(R.id.using_detaul_zone)?.text = String.format(AppInitUtil.context?.getString(R.string.using_zone) ?: "区域：", item?.zoneName)
        helper?.getView<TextView>(R.id.using_detaul_ip)?.text = String.format(AppInitUtil.context?.getString(R.string.using_ip) ?: "IP:", item?.publicIP)
        helper?.getView<TextView>(R.id.using_detaul_disk)?.text = String.format(AppInitUtil.context?.getString(R.string.using_diskstate) ?: "云硬盘：", item?.mountDiskNumDes)

        // The view is visible only when useLimit is not "phone" and status is "-1". For example,
        // useLimit "pc" with status "-1" shows it, while status "2" or useLimit "phone" hides it.
        helper?.setVisible(R.id.using_state_error, !(item?.useLimit == "phone" || item?.status != "-1"))
        helper?.setVisible(R.id.item_using_restart, item?.useLimit != "phone")
        // Status "2" switches restart to its in-progress text, colour and icon. The else branch
        // restores the normal look, which is needed because holders are reused.
        if (item?.status == "2") {
            helper?.getView<TextView>(R.id.using_detail_restart)?.apply {
                text = "重启中"
                this.setTextColorResource(R.color.yellow_FF7d1f)
                this.drawalbeStart(R.mipmap.using_detail_restarting)
            }
            helper?.setText(R.id.using_detail_restart, "重启中")
        } else {
            helper?.getView<TextView>(R.id.using_detail_restart)?.apply {
                text = "重启"
                this.setTextColorResource(R.color.blue_22b8ff)
                this.drawalbeStart(R.mipmap.using_detail_restart)
            }
        }

        // Repair is greyed for status "2" or "-1". Connect, below, is greyed for those statuses
        // and also while repairState is "0".
        if (item?.status == "2" || item?.status == "-1") {
            helper?.getView<TextView>(R.id.using_detail_repair)?.apply {
                this.setTextColorResource(R.color.gray_b5b5b5)
                this.drawalbeStart(R.mipmap.using_detail_repair_disable)
            }
        } else {
            helper?.getView<TextView>(R.id.using_detail_repair)?.apply {
                this.setTextColorResource(R.color.yellow_FF7d1f)
                this.drawalbeStart(R.mipmap.using_detail_repair)
            }
        }
        if (item?.status == "2" || item?.status == "-1" || item?.repairState == "0") {
            helper?.getView<TextView>(R.id.item_using_connecttv)?.apply {
                this.setTextColorResource(R.color.gray_b5b5b5)
                this.drawalbeStart(R.mipmap.using_detail_connect_disable)
            }
        } else {
            helper?.getView<TextView>(R.id.item_using_connecttv)?.apply {
                this.setTextColorResource(R.color.green_0fd243)
                this.drawalbeStart(R.mipmap.using_detail_connect)
            }
        }

        // repairState "0" picks the in-progress repair label. The colour was chosen separately
        // above from status alone.
        helper?.getView<TextView>(R.id.using_detail_repair)?.text = if (item?.repairState == "0") mContext.resources.getString(R.string.using_detail_repairing) else mContext.resources.getString(R.string.using_detail_repair)

        // Open and close swap the same five views. convert resets them to the collapsed state, so a
        // reused holder starts collapsed.
        helper?.getView<ImageView>(R.id.using_detailnewrlbgimg)?.visibility = View.GONE
        helper?.getView<ImageView>(R.id.using_topbgimg)?.visibility = View.VISIBLE
        helper?.getView<RelativeLayout>(R.id.using_detailnewrl_detail)?.visibility = View.GONE
        helper?.getView<RelativeLayout>(R.id.using_detail_close)?.visibility = View.GONE
        helper?.getView<RelativeLayout>(R.id.using_detail_open)?.visibility = View.VISIBLE
        // Both listeners capture this helper, and each convert replaces them, so they always
        // toggle the views of the item the holder currently shows.
        helper?.getView<RelativeLayout>(R.id.using_detail_open)?.onClick {
            XrEvent.addEvent("mine_Cloudcomputer_Using_Details")
            helper?.getView<ImageView>(R.id.using_detailnewrlbgimg)?.visibility = View.VISIBLE
            helper?.getView<ImageView>(R.id.using_topbgimg)?.visibility = View.GONE
            helper?.getView<RelativeLayout>(R.id.using_detailnewrl_detail)?.visibility = View.VISIBLE
            helper?.getView<RelativeLayout>(R.id.using_detail_close)?.visibility = View.VISIBLE
            helper?.getView<RelativeLayout>(R.id.using_detail_open)?.visibility = View.GONE
        }
        helper?.getView<RelativeLayout>(R.id.using_detail_close)?.onClick {
            helper?.getView<ImageView>(R.id.using_detailnewrlbgimg)?.visibility = View.GONE
            helper?.getView<ImageView>(R.id.using_topbgimg)?.visibility = View.VISIBLE
            helper?.getView<RelativeLayout>(R.id.using_detailnewrl_detail)?.visibility = View.GONE
            helper?.getView<RelativeLayout>(R.id.using_detail_close)?.visibility = View.GONE
            helper?.getView<RelativeLayout>(R.id.using_detail_open)?.visibility = View.VISIBLE
        }

        // These child clicks are not handled here. BaseQuickAdapter forwards them to the
        // item-child click listener set on the adapter.
        helper?.addOnClickListener(R.id.item_using_connect)
        helper?.addOnClickListener(R.id.item_using_repair)
        helper?.addOnClickListener(R.id.item_using_close)
        helper?.addOnClickListener(R.id.item_using_restart)
        helper?.addOnClickListener(R.id.using_state_error)
    }

    /**
     * Splits seconds into days, hours and minutes, drops leftover seconds, and writes each value
     * padded to two digits. For example, 90061 gives 1 day, 3661/3600 = 1 hour and 61/60 = 1
     * minute, shown as 01/01/01. 7380 gives 00/02/03. Anything under 60, including negatives,
     * shows 00/00/00.
     */
    fun getDurationInString(duration: Int, helper: BaseViewHolder?) {
        var strHour: Int = 0
        var strMinute: Int = 0
        var day: Int = 0
        if (duration >= 60) {
            if (duration < 3600) {
                strMinute = (duration / 60)
            } else if (duration < 86400) {
                strHour = (duration / 3600)
                strMinute = (duration % 3600) / 60
            } else {
                day = (duration / 86400)
                strHour = (duration % 86400) / 3600
                // Taking % 3600 is enough for minutes because a day is a whole number of hours.
                strMinute = (duration % 3600) / 60
            }
        }

        LogUtil.d("UsingNewAdapter", "day:$day"+",strHour:$strHour"+",strMinute$strMinute")
        helper?.getView<TextView>(R.id.using_timg_daydata)?.text = if (day < 10) "0$day" else day.toString()
        helper?.getView<TextView>(R.id.using_timg_hourdata)?.text = if (strHour < 10) "0$strHour" else strHour.toString()
        helper?.getView<TextView>(R.id.using_timg_minutesdata)?.text = if (strMinute < 10) "0$strMinute" else strMinute.toString()

    }

    // Counts the remaining seconds down by one minute per tick and refreshes the displayed time
    fun rxJava(totletime: Int, helper: BaseViewHolder?) {
        var count = totletime.toLong()
        // interval(1, 1, MINUTES) first emits one minute after subscribing and then every minute.
        // Emissions stop after totletime + 1 ticks or when the subscription is cancelled.
        var subscribe = rx.Observable.interval(1,1, TimeUnit.MINUTES)
                .take(count.toInt() + 1)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long>() {
                    override fun onNext(t: Long?) {
                        LogUtil.d("UsingNewAdapter", "onNext" + t)
                        // count holds the seconds still left. For example, 3700 becomes 3640 on
                        // the first tick, which shows as 00/01/00. Once count drops below 60, all
                        // three fields show 00.
                        count -= 60
                        getDurationInString(count.toInt(), helper)
                    }

                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }
                })
        subscribeList.add(subscribe)
        // The layout id serves only as a tag key. convert reads it back to cancel this timer when
        // the holder is rebound.
        helper?.itemView?.setTag(R.id.using_timg_minutesdata, subscribe)
    }
}
