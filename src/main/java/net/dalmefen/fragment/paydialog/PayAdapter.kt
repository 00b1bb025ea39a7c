/*
 * Shows each RechargeConfBean as a pay option row and keeps at most one row's CheckBox checked.
 * Types "1" and "2" use the icon layout and type "3" uses the other layout. checkPos holds the
 * checked row's layout position. Every bound holder is kept in holders so that a checked box can
 * uncheck the others. The chosen row's type goes to paySelectListener. clearCheck disables every
 * row and reports "4"; setCheck enables them again and rebinds.
 */
package net.dalmefen.fragment.paydialog

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class PayAdapter(datas: List<RechargeConfBean>, paySelectListener: PaySelectListener) :
    BaseQuickAdapter<RechargeConfBean, BaseViewHolder>(R.layout.item_pay, datas) {
    var paySelectListener: PaySelectListener
    /**
     * Each holder is added once, on its first bind, and stays for the adapter's lifetime; the
     * check-change listener walks this list to reach the other rows' checkboxes.
     */
    private val holders: MutableList<BaseViewHolder?> = mutableListOf()
    /**
     * -1 means no row is checked; otherwise it is the layoutPosition of the checked row.
     */
    var checkPos = -1
    var selectId: String = ""

    init {
        this.paySelectListener = paySelectListener
    }

    override fun convert(helper: BaseViewHolder?, item: RechargeConfBean?) {

        if (!holders.contains(helper)) holders.add(helper)


        // A null type or one other than "1", "2" or "3" changes no visibility, so a recycled
        // holder keeps the layout it had at its last bind.
        when (item?.type) {
            "1" -> {
                helper?.setText(R.id.itempay_name, item?.name)
                helper?.getView<RelativeLayout>(R.id.item_pay_ysf_rl)?.visibility = GONE
                helper?.getView<RelativeLayout>(R.id.item_pay_rl)?.visibility = VISIBLE
                helper?.getView<ImageView>(R.id.item_pay_icon)
                    ?.setBackground(mContext.resources.getDrawable(R.mipmap.ic_zhifubao))
                helper?.getView<ImageView>(R.id.item_pay_union)?.visibility =
                    GONE
            }

            "2" -> {
                helper?.setText(R.id.itempay_name, item?.name)
                helper?.getView<RelativeLayout>(R.id.item_pay_ysf_rl)?.visibility = GONE
                helper?.getView<RelativeLayout>(R.id.item_pay_rl)?.visibility =
                    VISIBLE
                helper?.getView<ImageView>(R.id.item_pay_icon)
                    ?.setBackground(mContext!!.resources.getDrawable(R.mipmap.ic_weixin))
                helper?.getView<ImageView>(R.id.item_pay_union)?.visibility =
                    GONE

            }
            "3" -> {
                // Type "3" writes the name into the other layout's text view and sets no icon.
                helper?.setText(R.id.itempay_ysfname, item?.name)
                helper?.getView<RelativeLayout>(R.id.item_pay_ysf_rl)
                    ?.visibility = View.VISIBLE
                helper?.getView<RelativeLayout>(R.id.item_pay_rl)?.visibility = View.GONE
            }

        }

        // A row with paySelect "1" becomes the checked row when bound, unless a row is already
        // checked. If several rows have it, the first one bound wins.
        if (item?.paySelect == "1" && checkPos == -1) {
            checkPos = helper?.layoutPosition ?: -1
        }

        // 根据 checkPos 设置选中状态
        helper?.getView<CheckBox>(R.id.item_pay_cb)?.let {
            // Checked state comes from checkPos on every bind, e.g. with checkPos 2 only the row
            // at position 2 is checked.
            it.isChecked = helper.layoutPosition == checkPos
            if (it.isChecked) {
                helper?.getView<ImageView>(R.id.item_tpay_use)
                    ?.setBackground(it?.resources!!.getDrawable(R.mipmap.pay_select))
                // This runs on every bind of the checked row, so each rebind (such as from
                // setCheck) reports the same type to the listener again.
                data[helper.layoutPosition].type?.let { paySelectListener.onpaySelect(it) }
            } else {
                helper?.getView<ImageView>(R.id.item_tpay_use)
                    ?.setBackground(it?.resources!!.getDrawable(R.mipmap.pay_unselect))
            }
            // This replaces any listener from an earlier bind of this holder, so helper always
            // refers to the row that owns this box.
            it.onCheckedChange { button, isChecked ->
                if (isChecked) {
                    for (holder in holders) {
                        holder ?: continue
                        val cb = holder.getView<CheckBox>(R.id.item_pay_cb) ?: continue
                        if (cb == button) {
                            holder.getView<ImageView>(R.id.item_tpay_use)
                                ?.setBackground(cb?.resources!!.getDrawable(R.mipmap.pay_select))
                            checkPos = holder.layoutPosition
                            data[helper.layoutPosition].type?.let { paySelectListener.onpaySelect(it) }

                        } else {
                            // Unchecking another box fires that box's own listener, whose else
                            // branch draws the unselect image for its row.
                            cb.isChecked = false
                            holder.getView<ImageView>(R.id.item_tpay_use)
                                ?.setBackground(cb?.resources!!.getDrawable(R.mipmap.pay_unselect))
                        }

                    }
                } else {
                    helper?.getView<ImageView>(R.id.item_tpay_use)
                        ?.setBackground(it?.resources!!.getDrawable(R.mipmap.pay_unselect))
                }
            }

        }
    }


    /**
     * checkPos is left unchanged, so the later rebind in setCheck restores and reports the same
     * checked row.
     */
    fun clearCheck() {
        for (holder in holders) {
            var cb = holder?.getView<CheckBox>(R.id.item_pay_cb)
            cb?.isEnabled = false

            holder?.getView<ImageView>(R.id.item_tpay_use)
                ?.setBackground(mContext.resources!!.getDrawable(R.mipmap.pay_unselect))


        }
        // "4" is not one of the row types handled in convert.
        paySelectListener.onpaySelect("4");
    }

    fun setCheck() {
        for (holder in holders) {
            var cb = holder?.getView<CheckBox>(R.id.item_pay_cb)
            cb?.isEnabled = true
        }

        // Rebinding redraws each row's checked state and image from checkPos.
        notifyDataSetChanged()

    }

}
