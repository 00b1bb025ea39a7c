/*
 * Binds each favourited game entry to a list row: title, cover image, score and a price area whose
 * layout depends on the platform code. The cover comes from a Steam image URL built from the Steam
 * id when isydnnew is "5", and otherwise from the entry's own image, which also serves as the
 * thumbnail. Platform "0" shows only the free tag. Platform "1" works out Steam prices from price,
 * cost and isSteamFree. Every other code picks platform icons and shows a single price or the free
 * label.
 */
package net.dalmefen.fragment.my.collect

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.activity.foot.FootEntity
import net.dalmefen.utils.showImageWidthThumbmail
import net.dalmefen.utils.steamGamePicUrl

class CollectGameAdapter(datas: List<FootEntity>) :
    BaseQuickAdapter<FootEntity, BaseViewHolder>(R.layout.item_collect_game, datas) {
    override fun convert(helper: BaseViewHolder?, item: FootEntity?) {
        // Strips the full-width "（Steam）" marker from the name before display, so "Game（Steam）"
        // becomes "Game".
        helper?.setText(R.id.item_collect_name, item?.name?.replace(("（Steam）"), ""))
        var url: String? = ""

        // When isydnnew is "5" but steamGameId is null, url becomes null and only the entry image
        // is passed as the thumbnail.
        url = if (item?.isydnnew == "5") {

            item.steamGameId?.let { steamGamePicUrl(it) }

        } else {
            item?.img
        }

        helper?.getView<ImageView>(R.id.item_collect_img)?.let {
            showImageWidthThumbmail(
                it,
                mContext,
                url,
                item?.img,
                R.mipmap.game_default
            )
        }
        helper?.setText(R.id.item_collect_score, item?.score)
        helper?.getView<ImageView>(R.id.item_collect_game_platimg)?.visibility = View.VISIBLE
        helper?.getView<LinearLayout>(R.id.item_collect_price_ll)?.visibility = View.VISIBLE
        helper?.getView<TextView>(R.id.item_collect_oldprice)?.paint?.isStrikeThruText = false
        when (item?.platform) {
            "0" -> {
                helper?.getView<TextView>(R.id.item_collect_free_tv)?.visibility = View.VISIBLE
                helper?.getView<LinearLayout>(R.id.item_collect_price_ll)?.visibility = View.GONE
                helper?.getView<ImageView>(R.id.item_collect_game_platimg)?.visibility = View.GONE


            }
            "1" -> {
                helper?.setImageResource(R.id.item_collect_game_platimg, R.mipmap.img_steam)
                helper?.setImageResource(R.id.item_collect_price_img, R.mipmap.icon_steam_big)
                helper?.getView<TextView>(R.id.item_collect_free_tv)?.visibility = View.GONE
                // Steam price cases: with both values empty, the free label shows only when
                // isSteamFree is 1, and otherwise the price area is hidden. A single non-empty
                // value is shown as the new price. With both set, price is the new price and cost
                // is the struck-through old price, so price "48" and cost "68" give "￥48" and
                // "￥68".
                if (item.cost == "" && item.price == "") {
                    if (item.isSteamFree == 1) {
                        helper?.setText(R.id.item_collect_newprice, "")
                        helper?.setText(R.id.item_collect_oldprice, "免费")
                        helper?.getView<LinearLayout>(R.id.item_collect_price_ll)?.visibility =
                            View.VISIBLE
                    } else {
                        helper?.getView<LinearLayout>(R.id.item_collect_price_ll)?.visibility =
                            View.GONE
                    }
                } else if (item.price != "" && item.cost == "") {
                    helper?.setText(R.id.item_collect_newprice, "￥" + item.price)
                    helper?.setText(R.id.item_collect_oldprice, "")
                    helper?.getView<LinearLayout>(R.id.item_collect_price_ll)?.visibility = View.VISIBLE
                } else if (item.cost != "" && item.price == "") {
                    helper?.setText(R.id.item_collect_newprice, "￥" + item.cost)
                    helper?.setText(R.id.item_collect_oldprice, "")
                    helper?.getView<LinearLayout>(R.id.item_collect_price_ll)?.visibility = View.VISIBLE
                } else {
                    helper?.setText(R.id.item_collect_newprice, "￥" + item.price)
                    helper?.setText(R.id.item_collect_oldprice, "￥" + item.cost)
                    helper?.getView<LinearLayout>(R.id.item_collect_price_ll)?.visibility = View.VISIBLE
                    val paint = helper?.getView<TextView>(R.id.item_collect_oldprice)?.paint
                    paint?.isStrikeThruText = true
                }
            }
            else -> {
                // Unknown codes fall back to the Steam icons for both the platform badge and the
                // price icon.
                helper?.setImageResource(
                    R.id.item_collect_game_platimg, when (item?.platform) {
                        "2" -> R.mipmap.img_zw
                        "3" -> R.mipmap.img_epic
                        "4" -> R.mipmap.img_ea
                        "5" -> R.mipmap.img_yb
                        "6" -> R.mipmap.img_rstar
                        else -> R.mipmap.img_steam
                    }
                )
                helper?.setImageResource(
                    R.id.item_collect_price_img, when (item?.platform) {
                        "2" -> R.mipmap.platformicon2
                        "3" -> R.mipmap.platformicon3
                        "4" -> R.mipmap.platformicon4
                        "5" -> R.mipmap.platformicon5
                        "6" -> R.mipmap.platformicon6
                        else -> R.mipmap.icon_steam_big
                    }
                )
                helper?.getView<TextView>(R.id.item_collect_free_tv)?.visibility = View.GONE
                // The entry counts as free when isFree is 1 or when both price and cost are empty;
                // the free label goes into the old-price text and the new price is cleared.
                if (item?.isFree == 1 || ( item?.price == "" && item.cost == "")) {
                    helper?.setText(R.id.item_collect_newprice, "")
                    helper?.setText(R.id.item_collect_oldprice,"免费")
                    helper?.getView<TextView>(R.id.item_collect_free_tv)?.visibility = View.GONE
                }else {
                    helper?.setText(R.id.item_collect_newprice, "")
                    // Only one amount is shown here: price when it has non-blank text, otherwise
                    // cost, so price "30" with cost "50" shows just "￥30".
                    if (item?.price.isNullOrBlank()) {
                        helper?.setText(R.id.item_collect_oldprice, "￥" + item?.cost)
                    } else {
                        helper?.setText(R.id.item_collect_oldprice, "￥" + item?.price)

                    }
                    helper?.getView<TextView>(R.id.item_collect_free_tv)?.visibility = View.GONE
                }
            }
        }
    }
}
