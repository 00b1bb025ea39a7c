/*
 * Binds one recommended-game row: cover and platform icons, a cleaned title, a formatted current
 * price and, when a higher reference price exists, a struck-through old price with a rounded
 * discount badge. The price section runs two passes over the same old-price view, and the second
 * pass, which also drives the discount badge, sets what is finally visible. The rest sets a main
 * label from tabFlag, three badges from fields equal to 1, and up to two genre tags from
 * gameTypes.
 */
package net.dalmefen.fragment.videos

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.DecimalFormat

import net.dalmefen.R
import net.dalmefen.utils.formatPrice
import net.dalmefen.utils.showImage

class MarketRecomGameListAdapter(datas: MutableList<MarketRecomGameEntity> ) : BaseQuickAdapter<MarketRecomGameEntity, BaseViewHolder>(R.layout.item_market_recom_games, datas) {
    override fun convert(helper: BaseViewHolder?, item: MarketRecomGameEntity?){

        helper?.let {
            showImage( helper.getView<ImageView>(R.id.item_marketrecomgame_img), mContext, item?.headimg )
            showImage( helper.getView<ImageView>(R.id.item_marketrecomgame_platimg), mContext, item?.gamePlatformIconDeep )
            // Removes the literal "（Steam）" text, full-width parentheses included, wherever it
            // appears in the name; ordinary parentheses are left alone.
            helper.setText(R.id.item_marketrecomgame_title, item?.name?.replace("（Steam）", ""))
            helper.setText(R.id.item_marketrecomgame_price_now, "￥"+item?.price?.let { formatPrice(it) })
            // Show the struck-through reference price only when it is higher than the current price
            val priceReference = item?.priceReference
            // A non-empty priceReference that is not numeric makes toFloat throw
            // NumberFormatException; a missing price counts as 0, so any positive reference
            // passes.
            if (item != null && priceReference != null && priceReference.length > 0 && priceReference.toFloat() > (item.price?.toFloat() ?: 0f)) {
                helper.getView<TextView>(R.id.item_marketrecomgame_price_old)?.let { itemView ->
                    itemView.setText("￥" + priceReference)
                    itemView.paint.setStrikeThruText(true)
                }
            } else {
                helper.getView<TextView>(R.id.item_marketrecomgame_price_old)?.visibility = View.GONE
            }
            if(item!=null) {
                val oldPrice = item.priceReference
                if(oldPrice!=null) {
                    if (oldPrice.length > 0 && (oldPrice.toFloat() > (item.price?.toFloat() ?: 0f))) {
                        // In this BaseViewHolder, setGone(id, true) makes the view visible and
                        // false sets it GONE, so this branch shows both the old price and the
                        // badge.
                        helper.setGone(R.id.item_marketrecomgame_price_old, true)
                        helper.getView<TextView>(R.id.item_marketrecomgame_price_old)?.let { itemView ->
                            itemView.setText("￥" + oldPrice)
                            itemView.paint.setStrikeThruText(true)
                        }
                        // Fraction off the reference price: price 80 against reference 100 gives 1
                        // - 0.8 = 0.2, shown as "-20%"; the "##" pattern drops decimals, so 33.33
                        // becomes "-33%".
                        val discount = 1f - (item.price?.toFloat() ?: 0f) / (item.priceReference?.toFloat() ?: 0f)
                        helper.setText(R.id.item_marketrecomgame_discount, "-" + DecimalFormat("##").format(discount * 100).toString() + "%")
                        helper.setGone(R.id.item_marketrecomgame_discount, true)
                    } else {
                        helper.setGone(R.id.item_marketrecomgame_discount, false)
                        helper.setGone(R.id.item_marketrecomgame_price_old, false)
                    }
                } else {
                    helper.setGone(R.id.item_marketrecomgame_price_old, false)
                    helper.setGone(R.id.item_marketrecomgame_discount, false)
                }
            } else {
                helper.setGone(R.id.item_marketrecomgame_price_old, false)
                helper.setGone(R.id.item_marketrecomgame_discount, false)
            }
            // A tabFlag of exactly 1 picks the first label; any other value, or a null item, picks
            // the second.
            helper.setText(R.id.item_marketrecomgame_maintag, when (item?.tabFlag==1) {
                true -> "小伙伴都在玩"
                else -> "弘电脑促销"
            })
            helper.setGone( R.id.item_marketrecomgame_price_historylow, item?.isHistoryLow == 1 )
            helper.setGone( R.id.item_marketrecomgame_tag_new, item?.news == 1 )
            helper.setGone( R.id.item_marketrecomgame_tag_few, item?.few == 1 )
            val tags = item?.gameTypes
            val tagSize = tags?.size ?: 0
            // The separator and second tag appear only with at least two types, so a one-element
            // list shows tag1 alone and an empty or null list hides all three; text is set only
            // for visible tags, and types beyond the second are ignored.
            helper.setGone(R.id.item_marketrecomgame_tag1, tagSize > 0)
            helper.setGone(R.id.item_marketrecomgame_tagline, tagSize > 1)
            helper.setGone(R.id.item_marketrecomgame_tag2, tagSize > 1)

            if(tagSize > 0) {
                helper.setText(R.id.item_marketrecomgame_tag1, tags?.get(0))
            }
            if(tagSize > 1) {
                helper.setText(R.id.item_marketrecomgame_tag2, tags?.get(1))
            }
        }
    }
}
