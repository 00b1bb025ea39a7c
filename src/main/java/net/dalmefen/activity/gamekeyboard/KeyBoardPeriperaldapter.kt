/*
 * Binds peripheral-goods rows: an image, a name, and a price area that shows points, money or
 * both. Visibility is set explicitly in every branch, so a recycled row never keeps the state of
 * the row it showed before.
 */
package net.dalmefen.activity.gamekeyboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage

class KeyBoardPeriperaldapter(data: List<GoodsListBean>) :
    BaseQuickAdapter<GoodsListBean, BaseViewHolder>(R.layout.item_keyboard_periperal, data) {

    override fun convert(helper: BaseViewHolder?, item: GoodsListBean?) {
        helper?.getView<ImageView>(R.id.item_keyboardperiperal_bg)
            ?.let { it.showImage(mContext, item?.imgUrl) }

        helper?.setText(R.id.item_keyboardperiperal_title, item?.name)
        // Zero points hides both the point count and its label.
        val isLike = item?.integral == 0
        if (isLike) {
            helper?.getView<TextView>(R.id.item_keyboardperiperal_integralnum)?.visibility =
                View.GONE
            helper?.getView<TextView>(R.id.item_keyboardperiperal_integral)?.visibility =
                View.GONE
        } else {
            val integralnum = helper?.getView<TextView>(R.id.item_keyboardperiperal_integralnum)
            if (integralnum != null) {
                integralnum.visibility = View.VISIBLE
                integralnum.text = "${item?.integral}"
            }
            val integral = helper?.getView<TextView>(R.id.item_keyboardperiperal_integral)
            if (integral != null) {
                integral.visibility = View.VISIBLE
                integral.text = mContext.getString(R.string.keyboard_goods_integral)
            }
        }
        // Money is a string here, so only the exact text "0" hides the price; a value such as "12"
        // shows as "12元".
        if (item?.money == "0") {
            val price = helper?.getView<TextView>(R.id.item_keyboardperiperal_price)
            if (price != null) {
                price.visibility = View.GONE
            }
        } else {

            val price = helper?.getView<TextView>(R.id.item_keyboardperiperal_price)
            if (price != null) {
                price.visibility = View.VISIBLE
                price.text = "${item?.money}" + "元"
            }

            // When a row has both money and points, the point label set above is replaced by the
            // second label string; this must run after the points branch, or the first label would
            // win.
            val isLike = item?.integral == 0
            if (!isLike) {
                val integral = helper?.getView<TextView>(R.id.item_keyboardperiperal_integral)
                if (integral != null) {
                    integral.visibility = View.VISIBLE
                    integral.text = mContext.getString(R.string.keyboard_goods_integral1)
                }
            }
        }

        // Row taps reach the adapter's item-child click listener under the root id.
        helper?.addOnClickListener(R.id.item_keyboard_periperal_root)
    }
}
