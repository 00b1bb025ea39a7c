/*
 * Declares the contract between a zone-selection view and its presenter, plus the list adapter
 * that draws one row per ZoneResult. The view receives zone lists, optionally with ZoneTestResult
 * ping data, and the adapter binds each row's latency badge, queue info, disk count, repair or
 * recommend marker and a single-choice radio button. Selection reaches the host only through the
 * onItemSelect callback. The adapter's setters change shared flags (refresh mode, selected and
 * recommended positions) and then rebind, so every row's appearance comes from one place, convert.
 * holderList and queueViewPairs are filled while binding and used later by the radio listener and
 * the queue animation.
 */
package net.dalmefen.fragment.zonedialog

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.Random
import net.dalmefen.R
import net.dalmefen.activity.connectdetail.ZoneTestResult
import net.dalmefen.application.LoginManager
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.utils.transInFromBottom
import net.dalmefen.utils.transOutFromTop
import org.jetbrains.anko.setImageResource
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

interface ZoneDialogContract {

    interface ZoneDialogView : BaseView{

        /**
         * Receives the recommended zone list together with the ping results it was built from; the
         * list may be null.
         */
        fun initRecommecdZoneData(resultList: List<ZoneResult>?,pingResult: List<ZoneTestResult>)

        /**
         * Receives the full zone list, which may be null.
         */
        fun initAllZoneData(zoneResult: List<ZoneResult>?)

    }

    interface ZoneDialogPresenter : BasePresenter<ZoneDialogView>{

        /**
         * useLimit defaults to null, so callers may pass only the ping results.
         */
        fun listSuggestZone(pingResult: List<ZoneTestResult>, useLimit: String? = null)

        fun listAllZone()

    }

    /**
     * Rows use R.layout.item_exchange_zone, and onItemSelect gets the ZoneResult behind the
     * checked row.
     */
    class ZoneChangeAdapter(datas: MutableList<ZoneResult>, val onItemSelect: (ZoneResult) -> Unit)
        : BaseQuickAdapter<ZoneResult, BaseViewHolder>(R.layout.item_exchange_zone, datas) {

        /**
         * Lazily filled on the first updateStatsInfo call and then reused for the adapter's
         * lifetime, so later config changes are not picked up.
         */
        private val delayTimeMap = mutableMapOf<String, Int>()
        /**
         * Bound holders; the radio listener walks this list to uncheck every row but the one just
         * checked.
         */
        private val holderList = mutableListOf<BaseViewHolder>()
        private var recommendPosition = 0
        /**
         * Row that is checked on bind; setItemSelect changes it without a rebind, while
         * setItemRecommend and the radio listener also update it.
         */
        private var selectPosition = 0
        /**
         * When true, every row is grayed out, shows the in-progress speed label and has its radio
         * button disabled.
         */
        private var isRefresh = false
        /**
         * Chooses which of the two queue views a queued row shows on bind; updateQueueViewShowtype
         * flips it.
         */
        private var queueShowType = true
        /**
         * Pairs of (queue-count view, spend-time layout) from queued rows, animated together by
         * updateQueueViewShowtype.
         */
        private val queueViewPairs = mutableListOf<Pair<View, View>>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val holder = super.onCreateViewHolder(parent, viewType)
            // Holders are never recycled, so the views kept in holderList and queueViewPairs stay
            // tied to the row they were bound for.
            holder.setIsRecyclable(false)
            return holder
        }

        override fun setNewData(data: MutableList<ZoneResult>?) {
            // Drops the views recorded for the old data before the new list is bound.
            queueViewPairs.clear()
            super.setNewData(data)
        }

        override fun convert(helper: BaseViewHolder?, item: ZoneResult?) {

            helper?.let {
                // Every bind replaces any holder kept here for the same row. The radio listener
                // walks this list to uncheck the other rows.
                holderList.removeAll { h -> h === it || h.layoutPosition == it.layoutPosition }
                holderList.add(it)
                // A missing time counts as 0 ms, which lands in the green band.
                val delayTime = item?.time?.toInt() ?: 0
                val mZoneImage = helper.getView<ImageView>(R.id.item_zone_img)
                val mZoneSpeed = helper.getView<TextView>(R.id.item_zone_speed)
                // Sets the latency text, color and icon; for rows not in state "0" the speed text
                // is later replaced with the repair string.
                updateStatsInfo(delayTime, mZoneImage, mZoneSpeed, item?.repairstatus)
                helper.setText(R.id.item_zone_name, item?.zonename)
                // Queue and spend-time texts turn gray during refresh and orange otherwise,
                // whether or not they are shown.
                if (isRefresh) {
                    it.getView<TextView>(R.id.item_zone_queen).setTextColorResource(R.color.gray_b5b5b5)
                    it.getView<TextView>(R.id.item_zone_spendtime1).setTextColorResource(R.color.gray_b5b5b5)
                    it.getView<TextView>(R.id.item_zone_spendtime2).setTextColorResource(R.color.gray_b5b5b5)
                    it.getView<TextView>(R.id.item_zone_spendtime3).setTextColorResource(R.color.gray_b5b5b5)
                } else {
                    it.getView<TextView>(R.id.item_zone_queen).setTextColorResource(R.color.orange_ff8126)
                    it.getView<TextView>(R.id.item_zone_spendtime1).setTextColorResource(R.color.orange_ff8126)
                    it.getView<TextView>(R.id.item_zone_spendtime2).setTextColorResource(R.color.orange_ff8126)
                    it.getView<TextView>(R.id.item_zone_spendtime3).setTextColorResource(R.color.orange_ff8126)
                }
                // Only rows with a positive queue count show queue info, and only one of the two
                // views is visible at a time.
                if ((item?.queueCount?.toInt() ?: 0) > 0) {
                    helper.setText(R.id.item_zone_queen, "${item?.queueCount}人排队")
                    helper.setText(R.id.item_zone_spendtime2, item?.spendtime.toString())

                    if (queueShowType) {
                        helper.setVisible(R.id.item_zone_queen, true)
                        helper.setVisible(R.id.item_zone_spendtimelayout, false)
                    } else {
                        helper.setVisible(R.id.item_zone_queen, false)
                        helper.setVisible(R.id.item_zone_spendtimelayout, true)
                    }
                    // Recorded so the toggle can animate this row without a rebind; rows with no
                    // queue are never recorded.
                    queueViewPairs.add(
                        Pair(
                            helper.getView<View>(R.id.item_zone_queen),
                            helper.getView<View>(R.id.item_zone_spendtimelayout)
                        )
                    )
                } else {
                    helper.setVisible(R.id.item_zone_queen, false)
                    helper.setVisible(R.id.item_zone_spendtimelayout, false)
                }

                // For example, diskNum "3" shows the count with the filled disk icon, while "0" or
                // null hides the count and shows the empty icon.
                if ((item?.diskNum?.toInt() ?: 0) > 0) {
                    helper.getView<TextView>(R.id.item_zone_disknum).visibility = View.VISIBLE
                    helper.setText(R.id.item_zone_disknum, item?.diskNum)
                    helper.getView<ImageView>(R.id.item_zone_disk).setImageResource(R.mipmap.zone_disk)
                } else {
                    helper.getView<TextView>(R.id.item_zone_disknum).visibility = View.GONE
                    helper.getView<ImageView>(R.id.item_zone_disk).setImageResource(R.mipmap.zone_undisk)
                }

                // Only repairstatus "0" rows can get the recommend badge; any other value shows
                // the repair icon instead.
                if (item?.repairstatus == "0") {
                    // Both branches apply the same rule against recommendPosition. The recommended
                    // row shows the badge only when isInQueue is exactly "false" and not
                    // refreshing, and any other isInQueue value shows the queue icon there.
                    if (recommendPosition == 0) {
                        if (helper.position == 0) {
                            if (item?.isInQueue == "false") {
                                helper.setVisible(R.id.item_status_img, false)
                                helper.setVisible(R.id.item_zone_recommendimg, !isRefresh)
                            } else {
                                helper.setVisible(R.id.item_zone_recommendimg, false)
                                helper.setVisible(R.id.item_status_img, true)
                                helper.getView<ImageView>(R.id.item_status_img).setImageResource(R.mipmap.zone_queen_icon)
                            }
                        } else {
                            helper.getView<ImageView>(R.id.item_status_img).visibility = View.GONE
                            // Non-recommended rows show the queue icon only when isInQueue is
                            // exactly "true".
                            if (item?.isInQueue == "true") {
                                helper.getView<ImageView>(R.id.item_status_img).visibility = View.VISIBLE
                                helper.getView<ImageView>(R.id.item_status_img).setImageResource(R.mipmap.zone_queen_icon)
                            }
                        }
                    } else {
                        if (helper.position == recommendPosition) {
                            if (item?.isInQueue == "false") {
                                helper.setVisible(R.id.item_zone_recommendimg, !isRefresh)
                                helper.setVisible(R.id.item_status_img, false)
                            } else {
                                helper.setVisible(R.id.item_zone_recommendimg, false)
                                helper.setVisible(R.id.item_status_img, true)
                                helper.getView<ImageView>(R.id.item_status_img).setImageResource(R.mipmap.zone_queen_icon)
                            }
                        } else {
                            helper.getView<ImageView>(R.id.item_status_img).visibility = View.GONE
                            if (item?.isInQueue == "true") {
                                helper.getView<ImageView>(R.id.item_status_img).visibility = View.VISIBLE
                                helper.getView<ImageView>(R.id.item_status_img).setImageResource(R.mipmap.zone_queen_icon)
                            }
                        }
                    }
                } else {
                    helper.getView<ImageView>(R.id.item_status_img).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.item_status_img).setImageResource(R.mipmap.zone_rep_icon)
                    // Overrides the millisecond text set earlier by updateStatsInfo.
                    helper.getView<TextView>(R.id.item_zone_speed).text = mContext.resources.getString(R.string.zone_rep)
                }

                val rb = helper.getView<RadioButton>(R.id.item_exchange_zone_rb)
                rb?.let {
                    // Refreshing, repairstatus "1" and queued rows cannot be picked, and their
                    // checked state is left untouched.
                    if (isRefresh || item?.repairstatus == "1" || item?.isInQueue == "true") {
                        rb.isEnabled = false
                    } else {
                        rb.isEnabled = true
                        // Each bind of the selected row calls onItemSelect again, so the callback
                        // can fire several times for one selection.
                        if (helper.layoutPosition == selectPosition) {
                            onItemSelect.invoke(data[selectPosition])
                            rb.isChecked = true
                        } else {
                            rb.isChecked = false
                        }

                        // Only one radio button across all bound holders stays checked
                        rb.onCheckedChange { _, isChecked ->
                            if (isChecked) {

                                // The checked row's holder records its position and reports the
                                // item, and every other holder's button is unchecked, which leaves
                                // one checked button.
                                for (holder in holderList) {
                                    val hrb = holder.getView<RadioButton>(R.id.item_exchange_zone_rb)
                                    if (hrb == rb) {
                                        selectPosition = holder.layoutPosition
                                        onItemSelect.invoke(data[selectPosition])
                                    } else {
                                        hrb.isChecked = false
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Latency bands come from the delay config "a,middle,high", where index 0 is ignored and
         * missing entries fall back to 50 and 100.
         */
        fun updateStatsInfo(delayTime: Int, imgView: ImageView, deytextView: TextView, repairstatus: String?) {
            val middleDefault = 50
            val hignDefault = 100
            // For example, the config "x,80,150" gives middle 80 and high 150, "x" alone gives 50
            // and 100, and a blank config also gives 50 and 100.
            if (delayTimeMap.isEmpty()) {
                if (LoginManager.getDelayConfig().isNotBlank()) {
                    val mCache = LoginManager.getDelayConfig().split(",")
                    if (mCache.size >= 2) {
                        delayTimeMap["middle"] = (mCache[1]).toInt()
                    } else {
                        delayTimeMap["middle"] = middleDefault
                    }
                    if (mCache.size >= 3) {
                        delayTimeMap["hign"] = (mCache[2]).toInt()
                    } else {
                        delayTimeMap["hign"] = hignDefault
                    }
                } else {
                    delayTimeMap["middle"] = middleDefault
                    delayTimeMap["hign"] = hignDefault
                }
            }

            // Delays above 999 show a random value from 900 to 998, since nextInt(99) returns 0 to
            // 98.
            deytextView.text = if (isRefresh) "测速中" else "${if (delayTime > 999) Random().nextInt(99) + 900 else delayTime}ms"
            // With the 50/100 defaults, 30 and 50 are green, 75 and 100 are yellow, and 101 or a
            // negative delay is red. Refresh mode or repairstatus "1" overrides this with gray.
            deytextView.setTextColorResource(if (isRefresh || repairstatus == "1") {
                    R.color.gray_b5b5b5
                } else if (delayTime in 0..(delayTimeMap["middle"]
                        ?: middleDefault)) {
                    R.color.green_09CB66
                } else if (delayTime <= (delayTimeMap["hign"] ?: hignDefault) && (delayTimeMap["middle"]
                        ?: middleDefault) <= delayTime) {
                    R.color.yellow_FFBD13
                } else {
                    R.color.red_ff0000
                })
            // The icon follows the same bands as the text color, with the measuring icon in place
            // of gray.
            imgView.setImageResource(if (isRefresh || repairstatus == "1") {
                    R.mipmap.zone_measure
                } else if (delayTime in 0..(delayTimeMap["middle"]
                        ?: middleDefault)) {
                    R.mipmap.zone_good
                } else if (delayTime <= (delayTimeMap["hign"] ?: hignDefault) && (delayTimeMap["middle"]
                        ?: middleDefault) <= delayTime) {
                    R.mipmap.zone_ordinary
                } else {
                    R.mipmap.zone_lag
                })

        }


        /**
         * Stores the position only; it takes effect at the next bind.
         */
        fun setItemSelect(selectPos: Int) {

            selectPosition = selectPos
        }

        /**
         * Sets both positions and rebinds every row so the badge and check move together.
         */
        fun setItemRecommend(recommed: Int, selectPos: Int) {
            recommendPosition = recommed
            selectPosition = selectPos
            notifyDataSetChanged()
        }

        /**
         * Rebinds every row so colors, labels and radio enablement follow the new mode.
         */
        fun setRefreshStatus(refresh: Boolean) {

            isRefresh = refresh
            notifyDataSetChanged()
        }

        /**
         * Flips queueShowType and animates each recorded pair rather than rebinding.
         */
        fun updateQueueViewShowtype() {
            queueShowType = !queueShowType
            if (queueShowType) {
                for (pair in queueViewPairs) {
                    // When the flag becomes true, the queue-count view leaves upward and, in its
                    // callback, the spend-time layout enters from below with 0L; when false, the
                    // roles swap.
                    pair.first.transOutFromTop {
                        pair.second.transInFromBottom(0L)
                    }
                }
            } else {
                for (pair in queueViewPairs) {
                    pair.second.transOutFromTop {
                        pair.first.transInFromBottom(0L)
                    }
                }
            }
        }
    }
}
