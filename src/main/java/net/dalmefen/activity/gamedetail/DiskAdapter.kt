/*
 * Shows exchangeable disk goods as rows, each with a radio button, and keeps a single row checked
 * among the tracked holders. Holders are made non-recyclable, and every bound or attached holder
 * is kept in holderList. When a button becomes checked, its listener walks that list, stores the
 * checked row's layout position in selectPosition and unchecks the other rows. The chosen item is
 * reported through onItemSelect each time the selected row is bound and each time the user checks
 * another row.
 */
package net.dalmefen.activity.gamedetail

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImageCorner
import net.dalmefen.view.DownTimerView
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class DiskAdapter(datas: List<YdnFunGoodsBean>,val onItemSelect:(YdnFunGoodsBean)->Unit
): BaseQuickAdapter<YdnFunGoodsBean, BaseViewHolder>(R.layout.item_exchange_disk, datas) {
    /**
     * Starts at 0, so the first row is checked and reported as soon as it is bound.
     */
    private var selectPosition = 0
    /**
     * Every bound holder that is attached to the window is kept here. The check listener walks
     * this list to uncheck the buttons of all other rows.
     */
    private var holderList = mutableListOf<BaseViewHolder>()

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // convert also adds holders, so the contains check keeps each holder in the list only
        // once.
        if (!holderList.contains(holder)) holderList.add(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Rows that leave the window are no longer walked by the check listener.
        holderList.remove(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder =super.onCreateViewHolder(parent, viewType)
        //viewholder是可复用的，会导致错乱，，所以如果有状态需要在点击改变的话，需要做处理这里处理Recyclable
        holder.setIsRecyclable(false)
        return holder
    }

    override fun convert(helper: BaseViewHolder?, item: YdnFunGoodsBean?) {
        helper?.apply {
            if (!holderList.contains(this)) holderList.add(this)
            item?.imgUrl?.let {
                getView<ImageView>(R.id.item_exdisk_img)?.showImageCorner(mContext,it,8f)
            }
            setText(R.id.item_exdisk_name, item?.name)
            setText(R.id.item_exdisk_erea, item?.zoneName)
            // Status "2" marks a disk that is in use. Its in-use label and remaining-time
            // countdown are shown, and the countdown restarts from remaintime on every bind.
            setVisible(R.id.item_exdisk_using, item?.status == "2")
            setVisible(R.id.item_exdisk_downtime_layout, item?.status == "2") //显示还剩时长
            if(item?.status == "2"){
                item?.remaintime?.let {
                    getView<DownTimerView>(R.id.downtimerview)?.setNewTimeAndStart(it)
                }
            }
            //未使用
            //显示详情按钮
            setVisible(R.id.item_exdisk_attr_layout, item?.status == "1")
            setVisible(R.id.item_exdisk_detail_btn, item?.status == "1")

            setVisible(R.id.item_disk_label_compensate, item?.refund == "1")
            setVisible(R.id.item_disk_label_renew, item?.renew == "1")
            // Types "2" and "3" show the hourly price and type "1" the daily price. For example,
            // priceHour 5 gives "5积分" with the unit "每小时". Any other type leaves both texts
            // unchanged.
            if(item?.dayHourType == "2" || item?.dayHourType == "3"){
                //小时
                setText(R.id.item_exdisk_price_unit,"每小时")
                setText(R.id.item_exdisk_price,"${item?.priceHour}积分")
            }else if(item?.dayHourType == "1"){
                //天
                setText(R.id.item_exdisk_price_unit,"每天")
                setText(R.id.item_exdisk_price,"${item?.priceDay}积分")
            }

            getView<RadioButton>(R.id.item_exchange_disk_rb)?.apply {
                if(helper.layoutPosition == selectPosition){
                    isChecked = true
                    // This runs on every bind of the selected row, so the callback can fire more
                    // than once for the same item.
                    onItemSelect(mData[selectPosition])
                }else{
                    isChecked = false
                }
                // Unchecking the other buttons fires this listener again with isChecked false,
                // which does nothing. Only the newly checked button therefore changes the
                // selection.
                onCheckedChange { buttonView, isChecked ->
                    if(isChecked){
                        holderList.forEach {
                            val radioButton = it.getView<RadioButton>(R.id.item_exchange_disk_rb)
                            if(radioButton == buttonView){
                                selectPosition = it.layoutPosition
                                onItemSelect(mData[selectPosition])
                            }else{
                                radioButton.isChecked = false
                            }
                        }
                    }
                }
            }
            // Clicks on the detail button go to the adapter's item-child click listener.
            addOnClickListener(R.id.item_exdisk_detail_btn)
        }

    }
}
