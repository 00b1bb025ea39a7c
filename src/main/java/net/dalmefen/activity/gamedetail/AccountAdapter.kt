/*
 * Binds YdnFunGoodsBean items to item_exchange_account rows and makes their radio buttons behave
 * as a single-choice list. During convert, the row whose layout position equals selectPosition is
 * checked and reported through onItemSelect. When the user checks another row, its listener walks
 * holderList, records that holder's position as the new selection, reports it, and unchecks every
 * other tracked row. holderList is filled by both convert and onViewAttachedToWindow and trimmed
 * on detach, so it holds the rows bound or attached but not yet detached. Clicks on the detail
 * button go to the adapter's child-click listener.
 */
package net.dalmefen.activity.gamedetail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImageCorner
import net.dalmefen.view.DownTimerView

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class AccountAdapter(
    datas: List<YdnFunGoodsBean>,
    val onItemSelect: (YdnFunGoodsBean) -> Unit,
) : BaseQuickAdapter<YdnFunGoodsBean, BaseViewHolder>(R.layout.item_exchange_account, datas) {

    /**
     * Layout position of the selected row; it starts at 0, so the first row is checked and
     * reported to onItemSelect as soon as it is bound.
     */
    private var selectPosition = 0;

    // Every attached holder is kept so that checking one radio button can uncheck all the others
    private var holderList = mutableListOf<BaseViewHolder>()

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (!holderList.contains(holder)) holderList.add(holder)
    }

    /**
     * Once detached, a row is no longer unchecked by other rows' listeners; its button is set
     * again from selectPosition when convert next binds it.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holderList.remove(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // Holders never go back to the recycled pool, so views made visible for one item are not
        // reused for another item. This matters for the type labels, which convert shows but never
        // hides again.
        holder.setIsRecyclable(false)
        return holder
    }

    override fun convert(helper: BaseViewHolder?, item: YdnFunGoodsBean?) {
        helper?.let {
            // A holder is added once and removed again when its view is detached.
            if (!holderList.contains(helper)) holderList.add(helper)
            item?.imgUrl?.let { img -> helper.getView<ImageView>(R.id.item_exaccount_img)?.showImageCorner(mContext, img, 8f) }
            it.setText(R.id.item_exaccount_name, item?.goodsName)

            // Status "2" shows the using marker and the countdown layout, and status "1" shows the
            // attribute layout and detail button; any other status hides all four views.
            it.setVisible(R.id.item_exaccount_using, item?.status == "2")
            it.setVisible(R.id.item_exaccount_downtime_layout, item?.status == "2")
            if (item?.status == "2") {
                // The timer view gets the bean's remaintime on every bind of a status "2" item.
                item?.remaintime?.let { time -> helper.getView<DownTimerView>(R.id.accountdowntimerview)?.setNewTimeAndStart(time) }
            }
            it.setVisible(R.id.item_exaccount_attr_layout, item?.status == "1")
            it.setVisible(R.id.item_exaccount_detail_btn, item?.status == "1")
            // The two corner labels appear only for the exact strings "true" and "1"; null or any
            // other value hides them.
            it.setVisible(R.id.item_disk_label_compensate, item?.newPublish == "true")
            it.setVisible(R.id.item_disk_label_renew, item?.renew == "1")
            // Types "2" and "3" both show the hourly rate, and "1" shows the daily rate, each as
            // the number followed by the points suffix (priceHour 5 gives "5积分"). For any other
            // type, both text views keep their previous text.
            if (item?.dayHourType == "2" || item?.dayHourType == "3") {
                it.setText(R.id.item_exaccount_price_unit, "每小时")
                it.setText(R.id.item_exaccount_price, "${item.priceHour}积分")
            } else if (item?.dayHourType == "1") {
                it.setText(R.id.item_exaccount_price_unit, "每天")
                it.setText(R.id.item_exaccount_price, "${item.priceDay}积分")
            }
            // A null typeName list leaves the label layout untouched, while an empty one hides it.
            item?.typeName?.let { typeName ->
                if (typeName.isNotEmpty()) {
                    it.setVisible(R.id.item_exaccount_label_layout, true)
                    // One label view is filled per type, up to four. With six types the else
                    // branch fills labels 1 to 4 and drops the rest. Label views beyond the count
                    // are not hidden here and keep their layout visibility.
                    when (typeName.size) {
                        1 -> {
                            it.getView<TextView>(R.id.item_exaccount_label1)?.apply {
                                visibility = View.VISIBLE
                                setText(typeName[0].typename)
                            }
                        }
                        2 -> {
                            it.getView<TextView>(R.id.item_exaccount_label1)?.apply {
                                visibility = View.VISIBLE
                                setText(typeName[0].typename)
                            }
                            it.getView<TextView>(R.id.item_exaccount_label2)?.apply {
                                visibility = View.VISIBLE
                                setText(typeName[1].typename)
                            }
                        }
                        3 -> {
                            it.getView<TextView>(R.id.item_exaccount_label1)?.apply {
                                visibility = View.VISIBLE
                                setText(typeName[0].typename)
                            }
                            it.getView<TextView>(R.id.item_exaccount_label2)?.apply {
                                visibility = View.VISIBLE
                                setText(typeName[1].typename)
                            }
                            it.getView<TextView>(R.id.item_exaccount_label3)?.apply {
                                visibility = View.VISIBLE
                                setText(typeName[2].typename)
                            }
                        }
                        else -> {
                            it.getView<TextView>(R.id.item_exaccount_label1)?.apply {
                                visibility = View.VISIBLE
                                setText(typeName[0].typename)
                            }
                            it.getView<TextView>(R.id.item_exaccount_label2)?.apply {
                                visibility = View.VISIBLE
                                setText(typeName[1].typename)
                            }
                            it.getView<TextView>(R.id.item_exaccount_label3)?.apply {
                                visibility = View.VISIBLE
                                setText(typeName[2].typename)
                            }
                            it.getView<TextView>(R.id.item_exaccount_label4)?.apply {
                                visibility = View.VISIBLE
                                setText(typeName[3].typename)
                            }
                        }
                    }
                } else {
                    it.setVisible(R.id.item_exaccount_label_layout, false)
                }

            }
            it.getView<RadioButton>(R.id.item_exchange_account_rb)?.apply {
                // When this row is the selection, onItemSelect fires again on every bind of it, so
                // the caller hears the current pick even if the user never taps.
                this.isChecked = if (helper.layoutPosition == selectPosition) {
                    onItemSelect(data[selectPosition])
                    true
                } else false
                // Only a change to checked is handled. For example, with rows 0 to 2 tracked,
                // tapping row 2 sets selectPosition to 2, reports data[2] and unchecks rows 0 and
                // 1. Those unchecks fire their own listeners with false, which do nothing.
                this.onCheckedChange { buttonView, isChecked ->
                    if (isChecked) {
                        holderList.forEach { holder ->
                            val radioButton = holder.getView<RadioButton>(R.id.item_exchange_account_rb)
                            when (radioButton) {
                                buttonView -> {
                                    selectPosition = holder.layoutPosition
                                    onItemSelect(data[selectPosition])
                                }
                                else -> {
                                    radioButton.isChecked = false
                                }
                            }
                        }
                    }
                }
            }
            // Lets the dialog's item-child click listener receive taps on the detail button.
            it.addOnClickListener(R.id.item_exaccount_detail_btn)
        }
    }
}
