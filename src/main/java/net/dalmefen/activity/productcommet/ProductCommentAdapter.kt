/*
 * Binds each product comment bean into one row of a BaseQuickAdapter list: avatar, name, text,
 * reply and "useful" counters, product name, pictures, merchant reply, time and a colored star
 * rating. All the work happens in convert, which runs each time a row is bound. Whether the text
 * can be collapsed is decided after layout through post. The two registered child clicks are
 * handled by the host's child click listener.
 */
package net.dalmefen.activity.productcommet

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cbman.roundimageview.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.formatTimeAgo
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImage
import net.dalmefen.view.startbar.NiceRatingBar
import net.dalmefen.view.startbar.RatingStatus

import org.jetbrains.anko.textColor

/**
 * 产品评论adapter
 */
class ProductCommentAdapter(datas: MutableList<ProductCommentFirstBean>) : BaseQuickAdapter<ProductCommentFirstBean, BaseViewHolder>(R.layout.item_communty_product, datas) {
    /**
     * Rows are reused across items, so the if/else pairs below write both the shown and the hidden
     * state rather than only the non-default one.
     */
    override fun convert(helper: BaseViewHolder?, item: ProductCommentFirstBean?) {
        //头像
        helper?.getView<RoundImageView>(R.id.iv_pc_head)?.showImage(mContext, item?.member?.headportrait)
        //名字
        helper?.getView<TextView>(R.id.tv_pc_name)?.text = item?.member?.nickname
        //回复内容
        helper?.getView<TextView>(R.id.tv_pc_content)?.text = item?.content.toString()
        //判断显示展开与收起
        val contentView = helper?.getView<TextView>(R.id.tv_pc_content)!!
        // lineCount is only meaningful after the TextView has been laid out, so the check is
        // posted; the expand/collapse toggle appears only when the text reaches four lines or
        // more.
        contentView.post {
            var isTrue = contentView.lineCount < 4
            if (isTrue) {
                helper.getView<RelativeLayout>(R.id.rl_pc_openandclose)?.visibility = View.GONE
            } else {
                helper.getView<RelativeLayout>(R.id.rl_pc_openandclose)?.visibility = View.VISIBLE
            }
        }
        // 收起时正好显示4行则展开全文，否则收起为4行
        helper.getView<RelativeLayout>(R.id.rl_pc_openandclose)?.onClick {
            // Exactly four visible lines is read as the collapsed state. For a seven-line comment
            // clamped to four, a click lifts the limit and swaps to the close label; the next
            // click sees seven lines and clamps it back to four.
            if (helper?.getView<TextView>(R.id.tv_pc_content)?.lineCount == 4) {
                helper?.getView<TextView>(R.id.tv_pc_content)?.maxLines = Int.MAX_VALUE
                helper?.getView<TextView>(R.id.tv_pc_open)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.tv_pc_close)?.visibility = View.VISIBLE
            } else {
                helper?.getView<TextView>(R.id.tv_pc_content)?.maxLines = 4
                helper?.getView<TextView>(R.id.tv_pc_open)?.visibility = View.VISIBLE
                helper?.getView<TextView>(R.id.tv_pc_close)?.visibility = View.GONE
            }
        }
        //回复
        var answeriZero = (item?.replynum == 0)
        // A count of 3 shows 回复3; zero shows the bare label.
        if (!answeriZero) {
            helper?.getView<TextView>(R.id.tv_pcanswer)?.setText("回复${item?.replynum}")
        } else {
            helper?.getView<TextView>(R.id.tv_pcanswer)?.setText("回复")
        }
        //有用
        var iZero = (item?.favournum == 0)
        if (!iZero) {
            helper?.getView<TextView>(R.id.tv_pc_use)?.setText("有用${item?.favournum}")
        } else {
            helper?.getView<TextView>(R.id.tv_pc_use)?.setText("有用")
        }
        //有用是否选中
        var isSelect = (item?.thisUserPrize == "0")
        if (isSelect) {
            helper?.getView<ImageView>(R.id.iv_pcuse)?.setBackground(mContext?.getDrawable(R.mipmap.productusefulnor_icon))
            helper?.getView<TextView>(R.id.tv_pc_use)?.textColor = mContext?.resources?.getColor(R.color.gray_6666)!!
            helper?.getView<LinearLayout>(R.id.ll_pc_use)?.setBackground(mContext?.getDrawable(R.drawable.shape_f6f8fa_radius_4))
        } else {
            helper?.getView<ImageView>(R.id.iv_pcuse)?.setBackground(mContext?.getDrawable(R.mipmap.productusefulsel_icon))
            helper?.getView<TextView>(R.id.tv_pc_use)?.textColor = mContext?.resources?.getColor(R.color.white_ffff)!!
            helper?.getView<LinearLayout>(R.id.ll_pc_use)?.setBackground(mContext?.getDrawable(R.drawable.shape_rectangle_ff3c44_4))
        }
        //商品名称
        helper.getView<TextView>(R.id.tv_pc_goodsname)?.setText(item?.goodsnameSpecsname.toString())
        //图片
        item?.imgObj?.let { helper?.getView<ProductCommentPicView>(R.id.pcpv_pc_pic)?.setNewData(it) }
        //商家回复
        var isReply = ((item?.shopUserConnent) != "")
        // Only an exact empty string hides the merchant reply and its divider.
        if (isReply) {
            helper?.getView<TextView>(R.id.tv_pc_shopusercontent)?.visibility = View.VISIBLE
            helper?.getView<View>(R.id.v_pc_replyline)?.visibility = View.VISIBLE
            helper?.getView<TextView>(R.id.tv_pc_shopusercontent)?.setText("商家回复：${item?.shopUserConnent}")
        } else {
            helper?.getView<TextView>(R.id.tv_pc_shopusercontent)?.visibility = View.GONE
            helper?.getView<View>(R.id.v_pc_replyline)?.visibility = View.GONE
        }
        //条数
        var replynum = item?.replynum!! > 1
        // This runs after the merchant-reply block, so the divider stays visible only when there
        // is a merchant reply and more than one reply; with replynum 1 the divider is hidden even
        // when a merchant reply exists.
        if (replynum) {
            helper?.getView<TextView>(R.id.tv_pc_replynum)?.setText("查看全部${item?.replynum}条")
            helper?.getView<TextView>(R.id.tv_pc_replynum)?.visibility = View.VISIBLE
        } else {

            helper?.getView<TextView>(R.id.tv_pc_replynum)?.visibility = View.GONE
            helper?.getView<View>(R.id.v_pc_replyline)?.visibility = View.GONE
        }
        //评论时间
        helper?.getView<TextView>(R.id.tv_pc_time)?.text = (item?.createtime ?: "刚刚").formatTimeAgo()
        //评价星星
        helper?.getView<NiceRatingBar>(R.id.tv_pc_scorebar)?.setRatingStatus(RatingStatus.Disable)
        // Score bands pick the star drawable: (0,2] blue, (2,3] purple, (3,4] pink, and anything
        // else, such as 5 or 0, yellow. A score of "3.5" lands in the pink band.
        var youcai = item?.score?.toFloat()!! <= 2f && 0f < item?.score?.toFloat()!!
        var liangHao = 2f < item?.score?.toFloat()!! && item?.score?.toFloat()!! <= 3f
        var hao = 3f < item?.score?.toFloat()!! && item?.score?.toFloat()!! <= 4f
        if (youcai) {
            helper?.getView<NiceRatingBar>(R.id.tv_pc_scorebar)?.setRating(item?.score?.toFloat()!!, mContext?.getDrawable(R.mipmap.evaluation_blueshinee))
        } else if (liangHao) {
            helper?.getView<NiceRatingBar>(R.id.tv_pc_scorebar)?.setRating(item?.score?.toFloat()!!, mContext?.getDrawable(R.mipmap.evaluation_purpleshinee))
        } else if (hao) {
            helper?.getView<NiceRatingBar>(R.id.tv_pc_scorebar)?.setRating(item?.score?.toFloat()!!, mContext?.getDrawable(R.mipmap.evaluation_pinkshinee))
        } else {
            helper?.getView<NiceRatingBar>(R.id.tv_pc_scorebar)?.setRating(item?.score?.toFloat()!!, mContext?.getDrawable(R.mipmap.evaluation_nyellowshinee))
        }
        //点击事件
        helper?.addOnClickListener(R.id.rl_pc_root)
        helper?.addOnClickListener(R.id.ll_pc_use)
    }
}
