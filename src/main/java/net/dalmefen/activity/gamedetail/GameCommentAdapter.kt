/*
 * Binds each GameEvaluateEntity to an item_gamedetail_comment row, filling in the content, a more
 * toggle, the avatar, star rating, name, level, time, reply count and like view, and registers
 * child click targets. Whether the more toggle shows depends on textWidth, which must be assigned
 * before rows bind. The styleColor value, set through setStyleColor, is handed to each row's like
 * view.
 */
package net.dalmefen.activity.gamedetail

import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import net.dalmefen.R
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.formatTimeAgo
import net.dalmefen.utils.showImageCircle
import net.dalmefen.view.RoundImageView
import net.dalmefen.view.UserLevelView
import net.dalmefen.view.startbar.NiceRatingBar

class GameCommentAdapter(datas: List<GameEvaluateEntity>) :
BaseQuickAdapter<GameEvaluateEntity, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_gamedetail_comment, datas){

    private val TAG = "GameCommentAdapter"
    /**
     * Pixel width used to measure content for folding. It stays 0 until assigned, and at 0 or
     * below isTextExceedLines returns false, so the more toggle stays hidden.
     */
    var textWidth = 0f
    override fun convert(helper: BaseViewHolder?, item: GameEvaluateEntity?) {
        LogUtil.i(TAG, "convert position:${helper?.layoutPosition} operType:${item?.operType}")

        //评论内容, 折叠显示
        helper?.getView<TextView>(R.id.tv_comment_content)?.apply {
            // StaticLayout.Builder needs API 23, so older devices skip the measurement and always
            // hide the more toggle.
            if (Build.VERSION.SDK_INT >= 23) {
                helper.setGone(R.id.tv_comment_more,isTextExceedLines(this, item?.content?:"", 3))
            }else{
                helper.setGone(R.id.tv_comment_more, false)
            }
            text = item?.content?:""
        }

        helper?.getView<RoundImageView>(R.id.iv_comment_avatar)?.apply {
            showImageCircle(this, mContext, item?.member?.headportrait?:"")
        }

        val score = item?.score
        // A null or blank score counts as 0, which the first branch shows as one star.
        val numb = if (!score.isNullOrBlank()) score.toFloat() else 0f
        helper?.getView<NiceRatingBar>(R.id.tv_comment_ratingbar)?.apply {
            // The ranges overlap at whole numbers and the first match wins, so 2.0 gives two stars
            // and 2.5 gives three. A score outside 0..5 matches no branch and leaves the bar
            // unchanged.
            when{
                numb in 0.0..1.0 -> setRating(1f, resources.getDrawable(R.drawable.ic_star_blue))
                numb in 1.0..2.0 -> setRating(2f, resources.getDrawable(R.drawable.ic_star_blue))
                numb in 2.0..3.0 -> setRating(3f, resources.getDrawable(R.drawable.ic_star_pink))
                numb in 3.0..4.0 -> setRating(4f, resources.getDrawable(R.drawable.ic_star_red))
                numb in 4.0..5.0 -> setRating(5f, resources.getDrawable(R.drawable.ic_star_yellow))
            }
        }


        helper?.setText(R.id.tv_comment_name, item?.member?.nickname?:"")
        helper?.getView<UserLevelView>(R.id.gamecomment_levelview)?.setLevel(item?.member?.levelTMZ)
        // Prefixes "gametime·" only when gametime is present. A null createtime sends the fallback
        // string to formatTimeAgo instead.
        helper?.setText(R.id.tv_comment_time,  "${if(!item?.gametime.isNullOrBlank()) StringBuilder().append(item?.gametime).append("·").toString() else ""}${formatTimeAgo(item?.createtime?:"刚刚")}")
        helper?.setText(R.id.tv_comment_reply, "讨论${item?.replyNum?:0}")
        helper?.getView<CommentLikeNumView>(R.id.tv_comment_likeview)?.setData(item, styleColor)

        // These ids let the adapter's child-click listener tell the six views apart.
        helper?.addOnClickListener(R.id.iv_comment_avatar)
        helper?.addOnClickListener(R.id.tv_comment_content)
        helper?.addOnClickListener(R.id.tv_comment_more)
        helper?.addOnClickListener(R.id.iv_comment_root)
        helper?.addOnClickListener(R.id.tv_comment_reply)
        helper?.addOnClickListener(R.id.iv_comment_more)
    }




    /**
     * Lays the text out with the view's paint at textWidth, with no extra spacing or padding, and
     * compares the line count with maxLines. For example, 4 lines against maxLines 3 returns true.
     * The width comes from the field, not from textView.width.
     */
    fun isTextExceedLines(textView: TextView, text: String?, maxLines: Int): Boolean {
        if (text.isNullOrEmpty()) {
            return false
        }
        LogUtil.i(TAG, "textView:${textView.width}")
        val paint: TextPaint = textView.paint
        val textWidth: Float = textWidth
        if (textWidth <= 0) {
            return false
        }

        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, textWidth.toInt())
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0F, 1F) //设置间距
                .setIncludePad(false)
                .build()


        LogUtil.i(TAG, "lineCount:${layout.lineCount}")
        return layout.lineCount > maxLines
    }

    /**
     * Null until setStyleColor is called, and passed unchanged to every row's like view.
     */
    private var styleColor: String? = null

    fun setStyleColor(styleColor: String) {
        this.styleColor = styleColor
    }
}
