/*
 * Binds shop goods into a fixed row layout, showing an image, a name and whichever of points and
 * money price are non-zero. Visibility is set explicitly in both branches because recycled rows
 * keep the state of the item bound before.
 */
package net.dalmefen.fragment.keyboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

class KeyBoardPeriperaldapter(data: List<GoodsListBean>) : BaseQuickAdapter<GoodsListBean, BaseViewHolder>(R.layout.item_keyboard_periperal, data) {

    override fun convert(helper: BaseViewHolder?, item: GoodsListBean?) {
        helper?.getView<ImageView>(R.id.item_keyboardperiperal_bg)?.showImage(mContext, item?.imgUrl)

        helper?.setText(R.id.item_keyboardperiperal_title, item?.name)

        // An integral of 0 hides both the points number and its label; for 50 the number shows
        // "50" with the keyboard_goods_integral label.
        if (item?.integral == 0) {
            helper?.getView<TextView>(R.id.item_keyboardperiperal_integralnum)?.visibility = View.GONE

            helper?.getView<TextView>(R.id.item_keyboardperiperal_integral)?.visibility = View.GONE
        } else {
            helper?.getView<TextView>(R.id.item_keyboardperiperal_integralnum)?.visibility = View.VISIBLE
            helper?.getView<TextView>(R.id.item_keyboardperiperal_integralnum)?.text = item?.integral.toString()

            helper?.getView<TextView>(R.id.item_keyboardperiperal_integral)?.visibility = View.VISIBLE
            helper?.getView<TextView>(R.id.item_keyboardperiperal_integral)?.text = mContext.getString(R.string.keyboard_goods_integral)
        }

        // money is a String, so only the exact text "0" hides the price; "9.9" is shown as the
        // price with a fixed unit suffix appended.
        if (item?.money == "0") {
            helper?.getView<TextView>(R.id.item_keyboardperiperal_price)?.visibility = View.GONE
        } else {
            helper?.getView<TextView>(R.id.item_keyboardperiperal_price)?.visibility = View.VISIBLE
            helper?.getView<TextView>(R.id.item_keyboardperiperal_price)?.text = item?.money + "元"

            // When both points and price are present, the points label is replaced by
            // keyboard_goods_integral1, for example integral 50 with money "9.9".
            if (item?.integral != 0) {
                helper?.getView<TextView>(R.id.item_keyboardperiperal_integral)?.visibility = View.VISIBLE
                helper?.getView<TextView>(R.id.item_keyboardperiperal_integral)?.text = mContext.getString(R.string.keyboard_goods_integral1)
            }
        }

        helper?.addOnClickListener(R.id.item_keyboard_periperal_root)
    }

}
