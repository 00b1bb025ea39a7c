/*
 * Binds each GameGoods row into the item_describe_game layout, filling the title wrapped in #
 * marks, the image via showImage, the zone name, the renewal text, the price, an in-use badge and
 * the wish count. Only the root view registers a child click, so taps reach callers through the
 * adapter's item child click callback.
 */
package net.dalmefen.fragment.gamedescribe

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImage

class DescribeAdapter(data: List<GameGoods>) : BaseQuickAdapter<GameGoods, BaseViewHolder>(R.layout.item_describe_game, data) {
    /**
     * Runs for each bound row, and every write is null-safe. The price view is written only when
     * dayHourType is "1" (daily price) or "2" or "3" (hourly price), and other values leave its
     * text unchanged.
     */
    override fun convert(helper: BaseViewHolder?, item: GameGoods?) {
        helper?.setText(R.id.item_describe_title, "#${item?.title}#")
        //游戏图片
        helper?.getView<ImageView>(R.id.item_describe_bg)?.showImage(mContext, item?.img)
        // The zone name is set only for goodsType "5"; other types clear it.
        if (item?.goodsType == "5") {
            helper?.setText(R.id.item_describe_zone, item.zoneName)
        } else {
            helper?.setText(R.id.item_describe_zone, "")
        }
        //是否可续订
        when (item?.renew) {
            "1" -> helper?.setText(R.id.item_describe_data, "到期可续订")
            else -> helper?.setText(R.id.item_describe_data, "到期不可续订")
        }
        //订购单位
        when (item?.dayHourType) {
            "1" -> helper?.setText(R.id.item_describe_data_price, item.priceDay)
            "2" -> helper?.setText(R.id.item_describe_data_price, item.priceHour)
            "3" -> helper?.setText(R.id.item_describe_data_price, item.priceHour)
        }
        //是否使用

        when (item?.status) {
            "1" -> helper?.getView<ImageView>(R.id.item_describe_usingbg)?.visibility = View.GONE
            else -> helper?.getView<ImageView>(R.id.item_describe_usingbg)?.visibility = View.VISIBLE

        }
        // A null wishNum shows as "null人想要" because string templates print null.
        helper?.setText(R.id.wishnum, "${item?.wishNum}人想要")
        helper?.addOnClickListener(R.id.item_describe_root)
    }
}
