/*
 * Binds one recommended-game card, a simpler variant of the list row: title and price are shown as
 * received, and there are no genre tags. A reference price above the current price is shown struck
 * through together with a rounded discount badge; otherwise both are hidden. The main label and
 * the three badges come from tabFlag, isHistoryLow, news and few.
 */
package net.dalmefen.fragment.videos

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.DecimalFormat

import net.dalmefen.R
import net.dalmefen.utils.showImage

class MarketRecomGamesAdapter(datas: MutableList<MarketRecomGameEntity> ) : BaseQuickAdapter<MarketRecomGameEntity, BaseViewHolder>(R.layout.item_market_recom_game, datas) {
    override fun convert(helper: BaseViewHolder?, item: MarketRecomGameEntity?){

        helper?.let {
            // Turning recycling off keeps this holder out of the view pool, so a card never shows
            // state left over from another item, at the cost of inflating fresh views instead of
            // reusing them.
            it.setIsRecyclable(false)
            showImage( helper.getView<ImageView>(R.id.item_recomgame_img), mContext, item?.headimg )
            showImage( helper.getView<ImageView>(R.id.item_recomgame_platimg), mContext, item?.gamePlatformIconDeep )
            helper.setText(R.id.item_recomgame_title, item?.name)
            // The price is concatenated unformatted, unlike the list adapter, which passes it
            // through formatPrice.
            helper.setText(R.id.item_recomgame_price_now, "￥"+item?.price)

            if(item!=null) {
                val oldPrice = item.priceReference
                if(oldPrice!=null) {
                    if (oldPrice.length > 0 && (oldPrice.toFloat() > (item.price?.toFloat() ?: 0f))) {
                        helper.setGone(R.id.item_recomgame_price_old, true)
                        helper.getView<TextView>(R.id.item_recomgame_price_old)?.let { itemView ->
                            itemView.setText("￥" + oldPrice)
                            itemView.paint.setStrikeThruText(true)
                        }
                        // Same rule as the list row: price 45 against reference 60 gives 0.25,
                        // rendered as "-25%".
                        val discount = 1f - (item.price?.toFloat() ?: 0f) / (item.priceReference?.toFloat() ?: 0f)
                        helper.setText(R.id.tem_recomgame_discount, "-" + DecimalFormat("##").format(discount * 100).toString() + "%")
                        helper.setGone(R.id.tem_recomgame_discount, true)
                    } else {
                        helper.setGone(R.id.tem_recomgame_discount, false)
                        helper.setGone(R.id.item_recomgame_price_old, false)
                    }
                } else {
                    helper.setGone(R.id.item_recomgame_price_old, false)
                    helper.setGone(R.id.tem_recomgame_discount, false)
                }
            } else {
                helper.setGone(R.id.item_recomgame_price_old, false)
                helper.setGone(R.id.tem_recomgame_discount, false)
            }
            // A tabFlag of 1 selects the first label; anything else selects the second.
            helper.setText(R.id.item_recomgame_maintag, when (item?.tabFlag==1) {
                true -> "小伙伴都在玩"
                else -> "弘电脑促销"
            })
            helper.setGone( R.id.item_recomgame_price_historylow, item?.isHistoryLow == 1 )
            helper.setGone( R.id.item_recomgame_tag_new, item?.news == 1 )
            helper.setGone( R.id.item_recomgame_tag_few, item?.few == 1 )

        }
    }
}
