/*
 * Binds each MineShopCommentEntity to an item_myshop_comment row showing the commenter, the
 * reviewed game, the comment text, the counters and a star rating. Optional parts such as play
 * time, prices and tags are shown or hidden per item. Each conditional view is set in both
 * branches, so recycled rows carry nothing over. The reaction chosen in operType is highlighted
 * among the three reaction buttons. Clicks on the game area, the row root, the username and the
 * avatar are reported as child clicks.
 */
package net.dalmefen.fragment.my

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.formatFloat
import net.dalmefen.utils.showImage
import net.dalmefen.utils.showImageCircle
import net.dalmefen.view.RoundImageView
import net.dalmefen.view.startbar.NiceRatingBar
import org.jetbrains.anko.textColorResource

class MineShopCommentAdapter(datas: MutableList<MineShopCommentEntity>) : BaseQuickAdapter<MineShopCommentEntity, BaseViewHolder>(R.layout.item_myshop_comment, datas) {

    override fun convert(helper: BaseViewHolder?, item: MineShopCommentEntity?) {
        // setGone shows the view when its flag is true and hides it with GONE when it is false.
        if (item?.gametime?.isNotBlank()==true) {
            helper?.setGone(R.id.item_myshocom_playtime, true)
            helper?.setText(R.id.item_myshocom_playtime, item?.gametime)
        } else {
            helper?.setGone(R.id.item_myshocom_playtime, false)
        }

        // A member with loginOut "1" gets the default avatar, and a blank nickname is replaced by
        // placeholder text. A null nickname is passed on unchanged.
        if (item?.member?.loginOut=="1") {
            helper?.setText(R.id.item_myshocom_username,item?.member?.nickname?.let { it.ifBlank { "用户已注销" } } )
            helper?.setImageResource(R.id.item_myshocom_iv, R.mipmap.my_head_portrait_default)
        }else{
            helper?.setText(R.id.item_myshocom_username, item?.member?.nickname)
            helper?.getView<RoundImageView>(R.id.item_myshocom_iv)?.showImageCircle(mContext,item?.member?.headportrait )

        }

        helper?.getView<ImageView>(R.id.item_myshocom_gamepic)?.showImage(mContext, item?.game?.headimg)
        helper?.setText(R.id.item_myshocom_gamename, item?.game?.gameName)
        if (item?.game?.price?.isNotBlank()==true) {
            helper?.getView<TextView>(R.id.item_myshocom_price)?.let {
                it.visibility = View.VISIBLE
                it.text = "￥${item.game?.price}"
            }
        } else {
            helper?.setGone(R.id.item_myshocom_price, false)
        }

        // The reference price is shown struck through beside the current price. Each price gets
        // the currency sign prefix and is hidden when blank.
        if (item?.game?.priceReference?.isNotBlank()==true) {
            helper?.getView<TextView>(R.id.item_myshocom_price_old)?.let {
                it.visibility = View.VISIBLE
                it.text = "￥${item.game?.priceReference}"
                it.paint.isStrikeThruText = true
            }
        } else {
            helper?.setGone(R.id.item_myshocom_price_old, false)
        }

        helper?.setGone(R.id.item_myshocom_tag_new,item?.game?.news==1)
        helper?.setGone(R.id.item_myshocom_tag_few,item?.game?.few==1)
        helper?.setText(R.id.item_myshocom_content, item?.content)
        // Counts at or below zero print as 0. A replyNum of -1 gives the prefix followed by "0",
        // and 7 gives the prefix followed by "7".
        helper?.setText(R.id.item_myshocom_reply, "回复${item?.replyNum?.let { if (it > 0) "$it" else "0" }}")

        helper?.setText(R.id.item_myshocom_like, "有用${item?.valuenum?.let { if (it > 0) "$it" else "0" }}")
        helper?.setText(R.id.item_myshocom_nolike, "没用${item?.notvaluenum?.let { if (it > 0) "$it" else "0" }}")
        helper?.setText(R.id.item_myshocom_happy, "欢乐${item?.happynum?.let { if (it > 0) "$it" else "0" }}")
        // operType 1, 2 and 3 give the like, not-useful and happy buttons, in that order, the
        // green background with white text. The other buttons, or all three for any other value,
        // get the neutral style.
        helper?.getView<TextView>(R.id.item_myshocom_like)?.let {
            it.setBackgroundResource(if (item?.operType==1 ) R.drawable.bg_cor4_solide_41d058 else R.drawable.bg_cor4_solid_f6f8fa)
            it.textColorResource = if (item?.operType==1 ) R.color.white else R.color.black_666
        }
        helper?.getView<TextView>(R.id.item_myshocom_nolike)?.let {
            it.setBackgroundResource(if (item?.operType==2 ) R.drawable.bg_cor4_solide_41d058 else R.drawable.bg_cor4_solid_f6f8fa)
            it.textColorResource = if (item?.operType==2 ) R.color.white else R.color.black_666
        }
        helper?.getView<TextView>(R.id.item_myshocom_happy)?.let {
            it.setBackgroundResource(if (item?.operType==3 ) R.drawable.bg_cor4_solide_41d058 else R.drawable.bg_cor4_solid_f6f8fa)
            it.textColorResource = if (item?.operType==3 ) R.color.white else R.color.black_666
        }
        // A blank score sets 0. Otherwise the string goes through formatFloat and then toFloat,
        // with 0 used if that chain gives null.
        helper?.getView<NiceRatingBar>(R.id.item_myshocom_rating)?.let { it.rating = if (item?.score?.isNotBlank()==true) item.score?.formatFloat()?.toFloat() ?: 0f else 0f }
        helper?.getView<TextView>(R.id.item_myshocom_price_old)?.paint?.isStrikeThruText = true

        helper?.addOnClickListener(R.id.item_myshocom_gamelayout)
        helper?.addOnClickListener(R.id.item_myshocom_root)
        helper?.addOnClickListener(R.id.item_myshocom_username)
        helper?.addOnClickListener(R.id.item_myshocom_iv)

    }
}
