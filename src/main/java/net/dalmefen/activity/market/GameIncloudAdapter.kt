/*
 * Binds each GoodsInfoEntity to a list row with its name, image, platform icon and tags. Unless
 * the adapter is flagged out of stock, the row also shows the current price, a struck-through
 * reference price, a discount percentage and a history-low badge. A single isOutOfStock flag
 * applies to every row.
 */
package net.dalmefen.activity.market

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.text.DecimalFormat
import net.dalmefen.R
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView

class GameIncloudAdapter(datas: List<GoodsInfoEntity>)
    : BaseQuickAdapter<GoodsInfoEntity, BaseViewHolder>(R.layout.item_honpack_game_includelist, datas) {

    var isOutOfStock = false

    override fun convert(helper: BaseViewHolder?, item: GoodsInfoEntity?) {
        // Removes the full-width-bracket Steam marker from the name before display.
        helper?.setText(R.id.item_includelist_name,item?.gameName?.replace("（Steam）",""))
        // headimg wins whenever it is non-null, even when empty; the gameImg thumbnail path is
        // used only when headimg is null.
        helper?.getView<RoundImageView>(R.id.item_includelist_img)?.showImage(mContext,item?.headimg?:item?.gameImg?.path_thumbnail)


        helper?.getView<ImageView>(R.id.item_includelist_platimg)?.showImage(mContext,item?.gamePlatformIcon)
        helper?.setText(R.id.item_includelist_tag,item?.gameTypes?.joinToString(", "))


        // Out of stock hides both the price block and the discount label. The else branch must
        // show them again because rows are recycled.
        if (isOutOfStock){
            helper?.setGone(R.id.item_includelist_price,false)
            helper?.setGone(R.id.item_includelist_discount,false)
        }else{
            helper?.setGone(R.id.item_includelist_price,true)
            helper?.setText(R.id.item_includelist_price_now,"￥" + item?.price)
            val priceRefer = item?.priceReference
            if(priceRefer==null){
                helper?.getView<TextView>(R.id.item_includelist_price_old)?.visibility = View.GONE
            }else{
                // An empty reference string hides the old-price view.
                if(priceRefer.isNotEmpty()) {
                    helper?.getView<TextView>(R.id.item_includelist_price_old)?.apply {
                        visibility = View.VISIBLE
                        text = "￥$priceRefer"
                        paint.setStrikeThruText(true)
                    }
                } else {
                    helper?.getView<TextView>(R.id.item_includelist_price_old)?.visibility = View.GONE
                }
            }

            if (item != null && !item.price.isNullOrBlank() && !item.priceReference.isNullOrBlank()) {
                helper?.setGone(R.id.item_includelist_discount,true)
                // Example: price 80 and reference 100 give 1 - 0.8 = 0.2, which is shown as
                // "-20%". A ratio of 2/3 gives 0.333…, which is shown as "-33%".
                val discount = 1 - (item.price?.toFloat() ?: 0f) / (item.priceReference?.toFloat() ?: 0f)
                helper?.setText(R.id.item_includelist_discount,"-${DecimalFormat("##").format(discount*100)}%")
            } else {
                helper?.setGone(R.id.item_includelist_discount,false)
            }
            // The history-low badge shows only when isHistoryLow equals 1.
            helper?.setGone(R.id.item_includelist_price_historylow,item?.isHistoryLow==1)
        }

    }

    /**
     * Overloads the base setNewData. The flag is stored before super.setNewData, so the rows
     * rebound after the data change read the new value.
     */
    fun setNewData(datas: List<GoodsInfoEntity>,isOutOfStock:Boolean = false){
        this.isOutOfStock = isOutOfStock
        super.setNewData(datas)
    }
}
