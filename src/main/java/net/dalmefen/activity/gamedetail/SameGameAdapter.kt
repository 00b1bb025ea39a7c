/*
 * Binds each similar-game entry into one row of a list, using the BaseQuickAdapter pattern in
 * which convert fills a recycled holder from one SimilarBean. convert works in a fixed order. It
 * first restores the price colours, then sets the platform icons, greys the prices of kept items
 * and chooses the discount badge. After that it shows the history-low tag, sets the name and
 * image, and finally decides which of the price, free and no-price views appear. The bean's string
 * flags are compared against literal codes. The two cached ColorStateLists are the only state
 * carried between binds.
 */
package net.dalmefen.activity.gamedetail

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.activity.similargame.SimilarBean
import net.dalmefen.utils.showImage
import net.dalmefen.view.RoundImageView
import org.jetbrains.anko.textColor

/**
 * The data list is passed straight to BaseQuickAdapter, which owns it from then on. Every row
 * inflates item_game_intro_same_game and is filled by convert.
 */
class SameGameAdapter(data: MutableList<SimilarBean>) :
    BaseQuickAdapter<SimilarBean, BaseViewHolder>(R.layout.item_game_intro_same_game, data) {
    // Price colours from the layout, taken from the first holder bound.
    private var newPriceColors: ColorStateList? = null
    private var oldPriceColors: ColorStateList? = null
    /**
     * Holders are reused, so each call overwrites text, colour, icon and visibility for the views
     * it handles, and the order of the steps matters. Colours are reset first, then the platform
     * branch may grey the new price, and the isKeep block runs after both so it wins. For example,
     * platform "3" with isKeep "1" ends with both prices in black_9999.
     */
    override fun convert(helper: BaseViewHolder?, item: SimilarBean?) {
        val newPriceView = helper?.getView<TextView>(R.id.tv_item_newprice_intro)
        val oldPriceView = helper?.getView<TextView>(R.id.tv_item_oldprice_intro)
        // This runs on the first call, before this method has changed any colour, so the cached
        // lists are the ones the layout inflated with. Later calls keep the cached value because
        // the field is no longer null.
        if (newPriceColors == null) newPriceColors = newPriceView?.textColors
        if (oldPriceColors == null) oldPriceColors = oldPriceView?.textColors
        // This reapplies the layout colours on every bind. It undoes a black_666 or black_9999 set
        // for an earlier item shown in the same holder before the branches below decide again.
        newPriceColors?.let { newPriceView?.setTextColor(it) }
        oldPriceColors?.let { oldPriceView?.setTextColor(it) }

        // This selects the platform badge. "0" hides the platform icon, while "1" to "6" each show
        // their own icon drawable. For the second icon, the keep variant is used only when isKeep
        // is exactly "1". Platforms "2" to "6" also grey the new price, and platform "1" leaves it
        // in the layout colour.
        when (item?.platform) {
            "0" -> {
                helper?.getView<ImageView>(R.id.iv_item_platformicon_intro)?.visibility =
                    View.GONE
            }
            "1" -> {
                helper?.getView<ImageView>(R.id.iv_item_platformicon_intro)?.visibility =
                    View.VISIBLE
                // The drawable is set as the view's background, not as its image source. Any image
                // source set in the layout would still be drawn on top of it.
                helper?.getView<ImageView>(R.id.iv_item_platformicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformicon_1)
                if (item?.isKeep == "1") helper?.getView<ImageView>(R.id.iv_item_plmpicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformkeepicon1)
                else helper?.getView<ImageView>(R.id.iv_item_plmpicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformicon1)
            }
            "2" -> {
                helper?.getView<ImageView>(R.id.iv_item_platformicon_intro)?.visibility =
                    View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_item_platformicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformicon_2)
                if (item?.isKeep == "1") helper?.getView<ImageView>(R.id.iv_item_plmpicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformkeepicon2)
                else helper?.getView<ImageView>(R.id.iv_item_plmpicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformicon2)
                // This greying happens after the colour reset above, so it lasts only for this
                // item. The isKeep block further down can still replace it with black_9999.
                helper?.getView<TextView>(R.id.tv_item_newprice_intro)?.textColor =
                    mContext.resources.getColor(R.color.black_666)
            }
            "3" -> {
                helper?.getView<ImageView>(R.id.iv_item_platformicon_intro)?.visibility =
                    View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_item_platformicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformicon_3)
                if (item?.isKeep == "1") helper?.getView<ImageView>(R.id.iv_item_plmpicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformkeepicon3)
                else helper?.getView<ImageView>(R.id.iv_item_plmpicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformicon3)
                helper?.getView<TextView>(R.id.tv_item_newprice_intro)?.textColor =
                    mContext.resources.getColor(R.color.black_666)
            }
            "4" -> {
                helper?.getView<ImageView>(R.id.iv_item_platformicon_intro)?.visibility =
                    View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_item_platformicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformicon_4)
                if (item?.isKeep == "1") helper?.getView<ImageView>(R.id.iv_item_plmpicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformkeepicon4)
                else helper?.getView<ImageView>(R.id.iv_item_plmpicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformicon4)
                helper?.getView<TextView>(R.id.tv_item_newprice_intro)?.textColor =
                    mContext.resources.getColor(R.color.black_666)
            }
            "5" -> {
                helper?.getView<ImageView>(R.id.iv_item_platformicon_intro)?.visibility =
                    View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_item_platformicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformicon_5)
                if (item?.isKeep == "1") helper?.getView<ImageView>(R.id.iv_item_plmpicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformkeepicon5)
                else helper?.getView<ImageView>(R.id.iv_item_plmpicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformicon5)
                helper?.getView<TextView>(R.id.tv_item_newprice_intro)?.textColor =
                    mContext.resources.getColor(R.color.black_666)
            }
            "6" -> {
                helper?.getView<ImageView>(R.id.iv_item_platformicon_intro)?.visibility =
                    View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_item_platformicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformicon_6)
                if (item?.isKeep == "1") helper?.getView<ImageView>(R.id.iv_item_plmpicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformkeepicon6)
                else helper?.getView<ImageView>(R.id.iv_item_plmpicon_intro)
                    ?.background = mContext.getDrawable(R.mipmap.platformicon6)
                helper?.getView<TextView>(R.id.tv_item_newprice_intro)?.textColor =
                    mContext.resources.getColor(R.color.black_666)
            }
        }
        // This runs after the platform branch so that kept items show both prices in black_9999
        // whatever platform they are on.
        if (item?.isKeep == "1") {
            helper?.getView<TextView>(R.id.tv_item_newprice_intro)?.textColor =
                mContext.resources.getColor(R.color.black_9999)
            helper?.getView<TextView>(R.id.tv_item_oldprice_intro)?.textColor =
                mContext.resources.getColor(R.color.black_9999)
        }

        //处理折扣Tv
        if (item?.discount != "") {
            // A discount is shown in one of two badge views, depending on the history-low flag.
            // For example, discount "50" with isHistoryLow "1" shows "-50%" in
            // tv_item_discounand_intro and hides tv_item_discount_intro. Any other isHistoryLow
            // value puts the same text in the other badge instead.
            if (item?.isHistoryLow == "1") {
                //最低价
                helper?.getView<TextView>(R.id.tv_item_discounand_intro)?.visibility =
                    View.VISIBLE
                // The discount string is placed between a leading minus and a trailing percent
                // sign, so the bean is expected to hold only the number.
                helper?.getView<TextView>(R.id.tv_item_discounand_intro)?.text =
                    "-${item?.discount}%"
                helper?.getView<TextView>(R.id.tv_item_discount_intro)?.visibility =
                    View.GONE
            } else {
                //正常折扣
                helper?.getView<TextView>(R.id.tv_item_discounand_intro)?.visibility =
                    View.GONE
                helper?.getView<TextView>(R.id.tv_item_discount_intro)?.text =
                    "-${item?.discount}%"
                helper?.getView<TextView>(R.id.tv_item_discount_intro)?.visibility =
                    View.VISIBLE
            }
        } else {
            // An empty discount hides both badges, so neither keeps a value from an earlier item
            // shown in this holder.
            helper?.getView<TextView>(R.id.tv_item_discount_intro)?.visibility =
                View.GONE
            helper?.getView<TextView>(R.id.tv_item_discounand_intro)?.visibility =
                View.GONE
        }

        //处理最低价Tv
        if (item?.isHistoryLow == "1") {
            // The history-low tag depends only on isHistoryLow, separately from whether a discount
            // exists. An item can show the tag with no discount badge.
            helper?.getView<TextView>(R.id.tv_item_downlow_intro)?.visibility = View.VISIBLE
        } else {
            helper?.getView<TextView>(R.id.tv_item_downlow_intro)?.visibility = View.GONE
        }

        // showImage is a project extension that receives the context and the image value from the
        // bean. How it loads the image is decided there.
        helper?.setText(R.id.tv_item_gamename_intro, item?.name)

        helper?.getView<RoundImageView>(R.id.riv_item_gamebg_intro)
            ?.showImage(mContext, item?.img)

        // This second switch on platform decides the price area. "0" means free: it shows the free
        // label and hides both the no-price label and the price row. "1" also checks isSteamFree
        // when no price is given. Every other value, null included, goes through the same four
        // price cases without that check.
        when (item?.platform) {
            "0" -> {
                //设置免费
                helper?.getView<TextView>(R.id.tv_item_free_intro)?.visibility =
                    View.VISIBLE
                helper?.getView<TextView>(R.id.tv_item_nopublic_intro)?.visibility =
                    View.GONE
                helper?.getView<LinearLayout>(R.id.ll_item_plm_intro)?.visibility = View.GONE

            }

            "1" -> {
                when {
                    // The four cases are tested in order against the empty string. Both empty
                    // means there is no price. Only price set is a sale price, and only cost set
                    // is a normal price. Both set reaches the else branch.
                    item?.cost == "" && item?.price == "" -> {

                        when {
                            // A steam-free item with no prices writes the free text into the
                            // new-price view and keeps the price row visible. The separate free
                            // label is hidden here, unlike platform "0", which uses that label.
                            item?.isSteamFree == "1" -> {
                                //设置免费
                                helper?.setText(R.id.tv_item_newprice_intro, "免费")
                                helper?.getView<LinearLayout>(R.id.ll_item_plm_intro)?.visibility =
                                    View.VISIBLE
                                helper?.getView<TextView>(R.id.tv_item_newprice_intro)?.visibility =
                                    View.VISIBLE
                                helper?.getView<TextView>(R.id.tv_item_oldprice_intro)?.visibility =
                                    View.GONE
                                helper?.getView<TextView>(R.id.tv_item_nopublic_intro)?.visibility =
                                    View.GONE
                                helper?.getView<TextView>(R.id.tv_item_free_intro)?.visibility =
                                    View.GONE
                            }
                            else -> {
                                //NoPublic
                                //设置暂无
                                helper?.getView<TextView>(R.id.tv_item_free_intro)?.visibility =
                                    View.GONE
                                // With no price and no free flag, only the no-price label is
                                // shown. The free label and the price row are hidden.
                                helper?.getView<TextView>(R.id.tv_item_nopublic_intro)?.visibility =
                                    View.VISIBLE
                                helper?.getView<LinearLayout>(R.id.ll_item_plm_intro)?.visibility =
                                    View.GONE
                            }
                        }
                    }
                    // For example, price "30" with cost "" shows "￥30" in the new-price view and
                    // hides the old-price view.
                    item?.price != "" && item?.cost == "" -> {
                        //sale
                        helper?.setText(
                            R.id.tv_item_newprice_intro,
                            "￥${item?.price}"
                        )
                        helper?.getView<TextView>(R.id.tv_item_newprice_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_oldprice_intro)?.visibility =
                            View.GONE
                        helper?.getView<TextView>(R.id.tv_item_nopublic_intro)?.visibility =
                            View.GONE
                        helper?.getView<LinearLayout>(R.id.ll_item_plm_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_free_intro)?.visibility =
                            View.GONE
                    }
                    // Only a cost is given here, so it is written into the new-price view as a
                    // single plain price, with no old price and no strikethrough.
                    item?.cost != "" && item?.price == "" -> {
                        helper?.setText(
                            R.id.tv_item_newprice_intro,
                            "￥${item?.cost}"
                        )
                        //设置原价
                        helper?.getView<TextView>(R.id.tv_item_newprice_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_oldprice_intro)?.visibility =
                            View.GONE
                        helper?.getView<TextView>(R.id.tv_item_nopublic_intro)?.visibility =
                            View.GONE
                        helper?.getView<LinearLayout>(R.id.ll_item_plm_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_free_intro)?.visibility =
                            View.GONE
                    }
                    else -> {
                        // For example, price "30" with cost "60" shows "￥30" as the new price and
                        // "￥60" as the old price. The old price is also struck through.
                        helper?.setText(R.id.tv_item_newprice_intro, "￥${item?.price}")
                        helper?.setText(R.id.tv_item_oldprice_intro, "￥${item?.cost}")
                        //设置原价
                        helper?.getView<TextView>(R.id.tv_item_newprice_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_oldprice_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_nopublic_intro)?.visibility =
                            View.GONE
                        helper?.getView<LinearLayout>(R.id.ll_item_plm_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_free_intro)?.visibility =
                            View.GONE
                        //设置一个删除线
                        helper?.getView<TextView>(R.id.tv_item_oldprice_intro)?.paint?.isStrikeThruText =
                            true
                    }
                }
            }

            else -> {
                // This handles platforms other than "0" and "1". The price cases match those of
                // platform "1", except that there is no steam-free check when both values are
                // empty.
                when {
                    // The no-price label is shown, and the price row and free label are hidden.
                    // The price text views themselves are not changed in this case.
                    item?.cost == "" && item?.price == "" -> {
                        //NoPublic
                        //设置暂无
                        helper?.getView<TextView>(R.id.tv_item_nopublic_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<LinearLayout>(R.id.ll_item_plm_intro)?.visibility =
                            View.GONE
                        helper?.getView<TextView>(R.id.tv_item_free_intro)?.visibility =
                            View.GONE
                    }
                    // This is the sale-price case for these platforms: the price alone appears in
                    // the new-price view and the old-price view is hidden.
                    item?.price != "" && item?.cost == "" -> {
                        //sale
                        helper?.setText(
                            R.id.tv_item_newprice_intro,
                            "￥${item?.price}"
                        )
                        helper?.getView<TextView>(R.id.tv_item_newprice_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_oldprice_intro)?.visibility =
                            View.GONE
                        helper?.getView<TextView>(R.id.tv_item_nopublic_intro)?.visibility =
                            View.GONE
                        helper?.getView<LinearLayout>(R.id.ll_item_plm_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_free_intro)?.visibility =
                            View.GONE
                    }
                    // The cost is shown as the only price, in the new-price view, and the
                    // old-price view is hidden.
                    item?.cost != "" && item?.price == "" -> {
                        helper?.setText(
                            R.id.tv_item_newprice_intro,
                            "￥${item?.cost}"
                        )
                        //设置原价
                        helper?.getView<TextView>(R.id.tv_item_newprice_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_oldprice_intro)?.visibility =
                            View.GONE
                        helper?.getView<TextView>(R.id.tv_item_nopublic_intro)?.visibility =
                            View.GONE
                        helper?.getView<LinearLayout>(R.id.ll_item_plm_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_free_intro)?.visibility =
                            View.GONE
                    }
                    else -> {
                        // Both values are present, so the price appears as the new price and the
                        // cost as the old price. The old price gets a strikethrough through its
                        // paint flag.
                        helper?.setText(R.id.tv_item_newprice_intro, "￥${item?.price}")
                        helper?.setText(R.id.tv_item_oldprice_intro, "￥${item?.cost}")
                        //设置原价
                        helper?.getView<TextView>(R.id.tv_item_newprice_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_oldprice_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_nopublic_intro)?.visibility =
                            View.GONE
                        helper?.getView<LinearLayout>(R.id.ll_item_plm_intro)?.visibility =
                            View.VISIBLE
                        helper?.getView<TextView>(R.id.tv_item_free_intro)?.visibility =
                            View.GONE
                        //设置一个删除线
                        helper?.getView<TextView>(R.id.tv_item_oldprice_intro)?.paint?.isStrikeThruText =
                            true

                    }
                }
            }

        }
    }

}
