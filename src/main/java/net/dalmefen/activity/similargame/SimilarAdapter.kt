/*
 * Fills each row of the item_similar_game list with a SimilarBean, through the BaseQuickAdapter
 * convert callback. Each bind first restores the price colours the layout started with. A first
 * pass over platform sets the two platform icons and may grey the new price. The score picks a
 * badge background, discount and history-low labels are toggled, and name, image and score are
 * filled in. A second pass over platform then decides whether prices, the free label or the
 * not-published label show. Later steps overwrite the same views, so block order decides the final
 * colours and visibility.
 */
package net.dalmefen.activity.similargame

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView

import org.jetbrains.anko.textColor

/**
 * Rows are inflated from R.layout.item_similar_game. The given list goes straight to the base
 * adapter, which calls convert once per bound item and reuses row views while scrolling.
 */
class SimilarAdapter(datas: MutableList<SimilarBean>) :
    BaseQuickAdapter<SimilarBean, BaseViewHolder>(R.layout.item_similar_game, datas) {
    // Layout price colours, taken from the first freshly inflated row.
    private var newPriceColor: ColorStateList? = null
    private var oldPriceColor: ColorStateList? = null
    override fun convert(helper: BaseViewHolder?, item: SimilarBean?) {
        val newPriceView = helper?.getView<TextView>(R.id.tv_item_newprice)
        val oldPriceView = helper?.getView<TextView>(R.id.tv_item_oldprice)
        // Captured only while null. The first bound row still carries the inflated colours,
        // whereas later rows may already hold the grey set further down.
        if (newPriceColor == null) newPriceColor = newPriceView?.textColors
        if (oldPriceColor == null) oldPriceColor = oldPriceView?.textColors
        // Reapplied on every bind so a reused row starts from the layout colours again before the
        // platform and isKeep overrides run.
        newPriceColor?.let { newPriceView?.setTextColor(it) }
        oldPriceColor?.let { oldPriceView?.setTextColor(it) }
        // In this first pass, "0" hides the platform icon. "1" to "6" show it with the matching
        // drawable and choose the second icon by isKeep == "1". Any other value, null included,
        // leaves both icons untouched.
        when (item?.platform) {
            "0" -> {
                // No icon for platform "0"; the second platform pass shows the free label for it
                // instead.
                helper?.getView<ImageView>(R.id.iv_item_platformicon)?.visibility = View.GONE
            }
            "1" -> {
                helper?.getView<ImageView>(R.id.iv_item_platformicon)?.visibility = View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_item_platformicon)?.background =
                    mContext.getDrawable(R.mipmap.platformicon_1)
                if (item.isKeep == "1") {
                    helper?.getView<ImageView>(R.id.iv_item_plmpicon)?.background =
                        mContext.getDrawable(R.mipmap.platformkeepicon1)
                } else {
                    helper?.getView<ImageView>(R.id.iv_item_plmpicon)?.background =
                        mContext.getDrawable(R.mipmap.platformicon1)
                }

            }
            "2" -> {
                helper?.getView<ImageView>(R.id.iv_item_platformicon)?.visibility = View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_item_platformicon)?.background =
                    mContext.getDrawable(R.mipmap.platformicon_2)
                if (item.isKeep == "1") {
                    helper?.getView<ImageView>(R.id.iv_item_plmpicon)?.background =
                        mContext.getDrawable(R.mipmap.platformkeepicon2)
                } else {
                    helper?.getView<ImageView>(R.id.iv_item_plmpicon)?.background =
                        mContext.getDrawable(R.mipmap.platformicon2)
                }
                // Platforms "2" to "6" recolour the new price to black_666, while platform "1"
                // keeps the restored layout colour.
                helper?.getView<TextView>(R.id.tv_item_newprice)?.textColor =
                    mContext.resources.getColor(R.color.black_666)
            }
            "3" -> {
                helper?.getView<ImageView>(R.id.iv_item_platformicon)?.visibility = View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_item_platformicon)?.background =
                    mContext.getDrawable(R.mipmap.platformicon_3)
                if (item.isKeep == "1") {
                    helper?.getView<ImageView>(R.id.iv_item_plmpicon)?.background =
                        mContext.getDrawable(R.mipmap.platformkeepicon3)
                } else {
                    helper?.getView<ImageView>(R.id.iv_item_plmpicon)?.background =
                        mContext.getDrawable(R.mipmap.platformicon3)
                }
                helper?.getView<TextView>(R.id.tv_item_newprice)?.textColor =
                    mContext.resources.getColor(R.color.black_666)
            }
            "4" -> {
                helper?.getView<ImageView>(R.id.iv_item_platformicon)?.visibility = View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_item_platformicon)?.background =
                    mContext.getDrawable(R.mipmap.platformicon_4)
                if (item.isKeep == "1") {
                    helper?.getView<ImageView>(R.id.iv_item_plmpicon)?.background =
                        mContext.getDrawable(R.mipmap.platformkeepicon4)
                } else {
                    helper?.getView<ImageView>(R.id.iv_item_plmpicon)?.background =
                        mContext.getDrawable(R.mipmap.platformicon4)
                }
                helper?.getView<TextView>(R.id.tv_item_newprice)?.textColor =
                    mContext.resources.getColor(R.color.black_666)
            }
            "5" -> {
                helper?.getView<ImageView>(R.id.iv_item_platformicon)?.visibility = View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_item_platformicon)?.background =
                    mContext.getDrawable(R.mipmap.platformicon_5)
                if (item.isKeep == "1") {
                    helper?.getView<ImageView>(R.id.iv_item_plmpicon)?.background =
                        mContext.getDrawable(R.mipmap.platformkeepicon5)
                } else {
                    helper?.getView<ImageView>(R.id.iv_item_plmpicon)?.background =
                        mContext.getDrawable(R.mipmap.platformicon5)
                }
                helper?.getView<TextView>(R.id.tv_item_newprice)?.textColor =
                    mContext.resources.getColor(R.color.black_666)
            }
            "6" -> {
                helper?.getView<ImageView>(R.id.iv_item_platformicon)?.visibility = View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_item_platformicon)?.background =
                    mContext.getDrawable(R.mipmap.platformicon_6)
                if (item.isKeep == "1") {
                    helper?.getView<ImageView>(R.id.iv_item_plmpicon)?.background =
                        mContext.getDrawable(R.mipmap.platformkeepicon6)
                } else {
                    helper?.getView<ImageView>(R.id.iv_item_plmpicon)?.background =
                        mContext.getDrawable(R.mipmap.platformicon6)
                }
                helper?.getView<TextView>(R.id.tv_item_newprice)?.textColor =
                    mContext.resources.getColor(R.color.black_666)
            }
        }
        // Score badge background depends on the score range
        val score = item?.score?.toFloat()
        // The score string is parsed to a Float, and a null score skips badge colouring entirely.
        if (score != null) {
            // Every range is half-open except the top one. So 4.9 and 5.0 land in different
            // buckets, 9.0 through 10.0 share the last one, and 0.0, negatives or anything above
            // 10 fall to the else drawable. Example: "6.5" gives 6.5f and matches the second
            // range.
            when {
                0.0f < score && score < 5.0f -> helper?.getView<RelativeLayout>(R.id.rl_item_scorebg)?.background =
                    mContext.getDrawable(R.drawable.shape_rectangle_46ccff229dff_4)
                5.0f <= score && score < 7.0f -> helper?.getView<RelativeLayout>(R.id.rl_item_scorebg)?.background =
                    mContext.getDrawable(R.drawable.shape_rectangle_c471fb9c3ef5_4)
                7.0f <= score && score < 9.0f -> helper?.getView<RelativeLayout>(R.id.rl_item_scorebg)?.background =
                    mContext.getDrawable(R.drawable.shape_rectangle_ff56b7f2158f_4)
                9.0f <= score && score <= 10.0f -> helper?.getView<RelativeLayout>(R.id.rl_item_scorebg)?.background =
                    mContext.getDrawable(R.drawable.shape_rectangle_ff1848f97219_4)
                else -> helper?.getView<RelativeLayout>(R.id.rl_item_scorebg)?.background =
                    mContext.getDrawable(R.drawable.shape_rectangle_bbbb_4)
            }
        }
        // Runs after the platform block, so for isKeep "1" black_9999 wins over the black_666 set
        // above, on both price fields.
        if (item?.isKeep == "1") {
            helper?.getView<TextView>(R.id.tv_item_newprice)?.textColor =
                mContext.resources.getColor(R.color.black_9999)
            helper?.getView<TextView>(R.id.tv_item_oldprice)?.textColor =
                mContext.resources.getColor(R.color.black_9999)
        }
        // Only the exact string "1" shows the history-low label; anything else hides it.
        if (item?.isHistoryLow == "1") {
            helper?.getView<TextView>(R.id.tv_item_downlow)?.visibility = View.VISIBLE
        } else {
            helper?.getView<TextView>(R.id.tv_item_downlow)?.visibility = View.GONE
        }
        // Only the empty string hides the discount label. Any other value, e.g. "30", is shown as
        // "-30%".
        if (item?.discount != "") {
            helper?.getView<TextView>(R.id.tv_item_discount)?.visibility = View.VISIBLE
            helper?.getView<TextView>(R.id.tv_item_discount)?.text = "-${item?.discount}%"
        } else {
            helper?.getView<TextView>(R.id.tv_item_discount)?.visibility = View.GONE
        }

        // The name goes in as given, and the image view receives the context and img through the
        // showImage extension.
        helper?.setText(R.id.tv_item_gamename, item?.name)
        helper?.getView<RoundImageView>(R.id.riv_item_gamebg)?.showImage(mContext, item?.img)
        // Only the exact string "0.0" counts as no score: the badge coloured above is hidden and
        // the no-score label shown. A score of "0" parses to 0.0f and gets the else drawable, but
        // its badge stays visible because the strings differ.
        if (item?.score == "0.0") {
            helper?.getView<TextView>(R.id.tv_item_noscore)?.visibility = View.VISIBLE
            helper?.getView<RelativeLayout>(R.id.rl_item_scorebg)?.visibility = View.GONE
        } else {
            helper?.getView<TextView>(R.id.tv_item_noscore)?.visibility = View.GONE
            helper?.getView<RelativeLayout>(R.id.rl_item_scorebg)?.visibility = View.VISIBLE
            // The score string is written unchanged into the badge text.
            helper?.setText(R.id.tv_item_score, item?.score.toString())
        }

        // This second pass decides the price area. "0" shows just the free label. "1" and every
        // other value go through the same four cost/price cases, except that "1" has an extra rule
        // when both are empty.
        when (item?.platform) {
            "0" -> {
                helper?.getView<TextView>(R.id.tv_item_free)?.visibility = View.VISIBLE
                helper?.getView<TextView>(R.id.tv_item_nopublic)?.visibility = View.GONE
                helper?.getView<LinearLayout>(R.id.ll_item_plm)?.visibility = View.GONE
            }
            "1" -> {
                // Both empty with isSteamFree "1": the new-price field is reused for a fixed text
                // and the price block stays visible. Otherwise the not-published label replaces
                // the price block.
                if (item.cost == "" && item.price == "") {
                    if (item.isSteamFree == "1") {
                        helper?.setText(R.id.tv_item_newprice, "免费")
                        helper?.getView<LinearLayout>(R.id.ll_item_plm)?.visibility = View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_newprice)?.visibility = View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_oldprice)?.visibility = View.GONE
                        helper?.getView<TextView>(R.id.tv_item_free)?.visibility = View.GONE
                        helper?.getView<TextView>(R.id.tv_item_nopublic)?.visibility = View.GONE
                    } else {
                        helper?.getView<TextView>(R.id.tv_item_free)?.visibility = View.GONE
                        helper?.getView<TextView>(R.id.tv_item_nopublic)?.visibility = View.VISIBLE
                        helper?.getView<LinearLayout>(R.id.ll_item_plm)?.visibility = View.GONE
                    }

                } else if (item.price != "" && item.cost == "") {
                    // Only price set: price "30" with cost "" shows "￥30" as the single new price
                    // and hides the old one.
                    helper?.setText(R.id.tv_item_newprice, "￥${item.price}")
                    helper?.getView<TextView>(R.id.tv_item_newprice)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_oldprice)?.visibility = View.GONE
                    helper?.getView<TextView>(R.id.tv_item_nopublic)?.visibility = View.GONE
                    helper?.getView<LinearLayout>(R.id.ll_item_plm)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_free)?.visibility = View.GONE
                } else if (item.cost != "" && item.price == "") {
                    // Only cost set: the cost goes into the new-price field, so a lone cost is
                    // shown as the current price.
                    helper?.setText(R.id.tv_item_newprice, "￥${item.cost}")
                    helper?.getView<TextView>(R.id.tv_item_newprice)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_oldprice)?.visibility = View.GONE
                    helper?.getView<TextView>(R.id.tv_item_nopublic)?.visibility = View.GONE
                    helper?.getView<LinearLayout>(R.id.ll_item_plm)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_free)?.visibility = View.GONE
                } else {
                    // Both set: price becomes the new price and cost the old one. For example,
                    // price "20" and cost "50" show "￥20" beside "￥50".
                    helper?.setText(R.id.tv_item_newprice, "￥${item.price}")
                    helper?.setText(R.id.tv_item_oldprice, "￥${item.cost}")
                    helper?.getView<TextView>(R.id.tv_item_newprice)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_oldprice)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_nopublic)?.visibility = View.GONE
                    helper?.getView<LinearLayout>(R.id.ll_item_plm)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_free)?.visibility = View.GONE
                    // The strike-through flag is set on the old price's Paint, marking the cost as
                    // the former amount.
                    helper?.getView<TextView>(R.id.tv_item_oldprice)?.paint?.apply {
                        isStrikeThruText = true
                    }
                }
            }
            else -> {
                // Same cases as platform "1" but without the isSteamFree check, so two empty
                // strings always show the not-published label. Once item?.cost == "" holds, item
                // is smart-cast to non-null, which is why item.price needs no "?".
                if (item?.cost == "" && item.price == "") {
                    helper?.getView<TextView>(R.id.tv_item_nopublic)?.visibility = View.VISIBLE
                    helper?.getView<LinearLayout>(R.id.ll_item_plm)?.visibility = View.GONE
                    helper?.getView<TextView>(R.id.tv_item_free)?.visibility = View.GONE
                } else if (item?.price != "" && item?.cost == "") {
                    helper?.setText(R.id.tv_item_newprice, "￥${item.price}")
                    helper?.getView<TextView>(R.id.tv_item_newprice)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_oldprice)?.visibility = View.GONE
                    helper?.getView<TextView>(R.id.tv_item_nopublic)?.visibility = View.GONE
                    helper?.getView<LinearLayout>(R.id.ll_item_plm)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_free)?.visibility = View.GONE
                } else if (item?.cost != "" && item?.price == "") {
                    helper?.setText(R.id.tv_item_newprice, "￥${item.cost}")
                    helper?.getView<TextView>(R.id.tv_item_newprice)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_oldprice)?.visibility = View.GONE
                    helper?.getView<TextView>(R.id.tv_item_nopublic)?.visibility = View.GONE
                    helper?.getView<LinearLayout>(R.id.ll_item_plm)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_free)?.visibility = View.GONE
                } else {
                    // Any combination not matched above lands here, including both fields
                    // non-empty.
                    helper?.setText(R.id.tv_item_newprice, "￥${item?.price}")
                    helper?.setText(R.id.tv_item_oldprice, "￥${item?.cost}")
                    helper?.getView<TextView>(R.id.tv_item_newprice)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_oldprice)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_nopublic)?.visibility = View.GONE
                    helper?.getView<LinearLayout>(R.id.ll_item_plm)?.visibility = View.VISIBLE
                    helper?.getView<TextView>(R.id.tv_item_free)?.visibility = View.GONE
                    // As for platform "1", the old price gets the strike-through to mark it as
                    // superseded.
                    helper?.getView<TextView>(R.id.tv_item_oldprice)?.paint?.apply {
                        isStrikeThruText = true
                    }
                }
            }
        }
    }
}
