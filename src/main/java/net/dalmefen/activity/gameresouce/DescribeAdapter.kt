/*
 * Binds each GameGoods to an item_describe_game row, filling in the title, image, zone, renewal
 * text, price, in-use badge and wish count. Taps on the row root are reported through the
 * adapter's child-click listener.
 */
package net.dalmefen.activity.gameresouce

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage

class DescribeAdapter(data: List<GameGoods>) : BaseQuickAdapter<GameGoods, BaseViewHolder>(R.layout.item_describe_game, data) {
    override fun convert(helper: BaseViewHolder?, item: GameGoods?) {
        helper?.setText(R.id.item_describe_title, "#" + item?.title + "#")
        helper?.getView<ImageView>(R.id.item_describe_bg)?.apply { showImage(mContext, item?.img) }
        // Only goodsType "5" sets a zone name; other types clear the zone text.
        if (item?.goodsType == "5") {

            helper?.setText(R.id.item_describe_zone, item.zoneName)
        } else {
            helper?.setText(R.id.item_describe_zone, "")
        }
        if (item?.renew== "1") {
            // Only renew "1" shows the renewable text; every other value, null included, shows the
            // non-renewable text.
            helper?.setText(R.id.item_describe_data, "到期可续订")
        } else
            helper?.setText(R.id.item_describe_data, "到期不可续订")

        // dayHourType "1" shows priceDay, and both "2" and "3" show priceHour. No other value sets
        // the price text.
        when (item?.dayHourType) {

            "1" -> {
                helper?.setText(R.id.item_describe_data_price, item?.priceDay)
            }
            "2" -> {
                helper?.setText(R.id.item_describe_data_price, item?.priceHour)
            }
            "3" -> {
                helper?.setText(R.id.item_describe_data_price, item?.priceHour)
            }

        }
        if (item?.status == "1") {
            // Only status "1" hides the in-use overlay; any other status, null included, shows it.
            helper?.getView<ImageView>(R.id.item_describe_usingbg)?.visibility = View.GONE
        } else
            helper?.getView<ImageView>(R.id.item_describe_usingbg)?.visibility = View.VISIBLE

        // The count is written with string templates, so a wishNum of 12 shows as "12人想要".
        helper?.setText(R.id.wishnum, "${item?.wishNum}人想要")

        // Registering the root for child clicks lets the owning screen handle row taps with its
        // item-child click listener.
        helper?.addOnClickListener(R.id.item_describe_root)

    }
}
