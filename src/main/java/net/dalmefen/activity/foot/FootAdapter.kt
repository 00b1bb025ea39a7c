/*
 * Binds the history list's two row kinds: game rows with name, cover, score and a price area, and
 * date-header rows with only a title. For game rows, the price area depends on the platform and on
 * which of price and cost are non-empty. Platform "1" shows a current price, a struck-through
 * original price or a free label. Any other platform hides both the price and free views.
 */
package net.dalmefen.activity.foot

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImageWidthThumbmail

class FootAdapter(datas: MutableList<FootEntity>) : BaseMultiItemQuickAdapter<FootEntity, BaseViewHolder>(datas) {

    /**
     * Rows whose itemType is 0 use the game layout and rows of type 1 the date-header layout;
     * convert branches on the same value.
     */
    init {
        addItemType(0, R.layout.item_foot_game)
        addItemType(1, R.layout.item_foot_group)
    }

    override fun convert(helper: BaseViewHolder?, item: FootEntity?) {
        // Anything that is not a type-0 item, including a null one, is bound as a header from
        // groupTitle.
        if(item != null && item.itemType == 0) {
            helper?.setText(R.id.item_foot_name, item.name?.replace("（Steam）", ""))
            helper?.getView<ImageView>(R.id.item_foot_img)?.apply {
                showImageWidthThumbmail(this, mContext, item.img, item.img, R.mipmap.game_default)
            }
            helper?.setText(R.id.item_game_scroe_tv, item.score)
            helper?.setGone(R.id.item_foot_price_ll, item.isSteam == 1 && item.isSteamFree == 0)
            helper?.setGone(R.id.item_foot_steamfree_ll, item.isSteam == 1 && item.isSteamFree == 1)

            // Every branch below sets both the free and price views explicitly, so their final
            // visibility is decided here.
            if (item.platform == "1") {
                // With neither price nor cost, only the free label can show, and only when
                // isSteamFree is 1.
                if (item.cost == "" && item.price == "") {
                    if (item.isSteamFree != 1) {
                        helper?.getView<LinearLayout>(R.id.item_foot_steamfree_ll)?.visibility = View.GONE
                        helper?.getView<LinearLayout>(R.id.item_foot_price_ll)?.visibility = View.GONE
                    } else {
                        helper?.getView<LinearLayout>(R.id.item_foot_steamfree_ll)?.visibility = View.VISIBLE
                        helper?.getView<LinearLayout>(R.id.item_foot_price_ll)?.visibility = View.GONE
                    }
                } else if (item.price != "" && item.cost == "") {
                    // Only a price, e.g. "88", shows "￥88" with the original price blank.
                    helper?.setText(R.id.item_foot_price_tv, "￥" + item.price)
                    helper?.setText(R.id.item_foot_oldprice_tv, "")
                    helper?.getView<LinearLayout>(R.id.item_foot_steamfree_ll)?.visibility = View.GONE
                    helper?.getView<LinearLayout>(R.id.item_foot_price_ll)?.visibility = View.VISIBLE
                } else if (item.cost != "" && item.price == "") {
                    // Only a cost goes into the main price slot, again with no original price.
                    helper?.setText(R.id.item_foot_price_tv, "￥" + item.cost)
                    helper?.setText(R.id.item_foot_oldprice_tv, "")
                    helper?.getView<LinearLayout>(R.id.item_foot_steamfree_ll)?.visibility = View.GONE
                    helper?.getView<LinearLayout>(R.id.item_foot_price_ll)?.visibility = View.VISIBLE
                } else {
                    // Both set, e.g. price "68" and cost "98", shows "￥68" as the price and "￥98"
                    // as the original.
                    helper?.setText(R.id.item_foot_price_tv, "￥" + item.price)
                    helper?.setText(R.id.item_foot_oldprice_tv, "￥" + item.cost)
                    helper?.getView<LinearLayout>(R.id.item_foot_steamfree_ll)?.visibility = View.GONE
                    helper?.getView<LinearLayout>(R.id.item_foot_price_ll)?.visibility = View.VISIBLE
                    // The strike-through flag is never cleared here; the other branches blank the
                    // old-price text instead, so a recycled view shows no struck text.
                    helper?.getView<TextView>(R.id.item_foot_oldprice_tv)?.paint?.isStrikeThruText = true
                }
            } else {
                helper?.getView<LinearLayout>(R.id.item_foot_steamfree_ll)?.visibility = View.GONE
                helper?.getView<LinearLayout>(R.id.item_foot_price_ll)?.visibility = View.GONE
            }
        } else{
            // Headers show only their date title.
            helper?.setText(R.id.item_foot_grouptitle, item?.groupTitle)
        }
    }
}
