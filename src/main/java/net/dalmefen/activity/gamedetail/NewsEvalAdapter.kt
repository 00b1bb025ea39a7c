/*
 * Fills one item_news_eval row per NewsEvalEntity with the author's nickname and avatar, the
 * relative post time, a province tag, the text, the like state and count, and an image grid. The
 * like styling depends only on operType. Taps on the like area, row root and avatar are registered
 * as child clicks, so the adapter's owner handles them through its child-click listener.
 */
package net.dalmefen.activity.gamedetail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.formatTimeAgo
import net.dalmefen.utils.showImage
import org.jetbrains.anko.textColor

class NewsEvalAdapter(datas: List<NewsEvalEntity>) :
    BaseQuickAdapter<NewsEvalEntity, BaseViewHolder>(R.layout.item_news_eval, datas) {

    override fun convert(helper: BaseViewHolder?, item: NewsEvalEntity?) {
        helper?.getView<TextView>(R.id.itemeval_name)?.text = item?.member?.nickname
        helper?.getView<ImageView>(R.id.itemeval_headimg)?.showImage(mContext, item?.member?.headportrait, R.mipmap.ic_default_head)
        // A null or blank createtime shows "刚刚" without calling formatTimeAgo.
        helper?.getView<TextView>(R.id.itemeval_time)?.text = item?.createtime?.let { if (!it.isBlank()) formatTimeAgo(it) else "刚刚" } ?: "刚刚"
        val localtionView = helper?.getView<TextView>(R.id.itemeval_localtion)
        // The location view is hidden when province is null or blank; its text is still set below.
        if (!item?.province.isNullOrBlank()) {
            localtionView?.visibility = View.VISIBLE
        } else {
            localtionView?.visibility = View.GONE
        }
        localtionView?.text = "·${item?.province}"
        helper?.getView<TextView>(R.id.itemeval_content)?.text = item?.content
        // Only operType 1 counts as liked. Any other value, including null, gets the unliked icon
        // and grey count.
        val islike = item?.operType == 1
        val likeIv = helper?.getView<ImageView>(R.id.itemeval_like_iv)
        val likeNum = helper?.getView<TextView>(R.id.itemeval_likenum)
        if (islike) {
            likeIv?.background = AppCompatResources.getDrawable(mContext, R.mipmap.commentlike)
            likeNum?.textColor = mContext.resources.getColor(R.color.color_41D058)
        } else {
            likeIv?.background = AppCompatResources.getDrawable(mContext, R.mipmap.commentlike_nor)
            likeNum?.textColor = mContext.resources.getColor(R.color.color_666666)
        }
        helper?.getView<TextView>(R.id.itemeval_likenum)?.text = item?.likenum.toString()
        // The raw comma-separated img string is handed on; NewsEvalImgView does the splitting.
        helper?.getView<NewsEvalImgView>(R.id.itemeval_imglistview)?.setItemata(item?.img)
        helper?.addOnClickListener(R.id.itemeval_like_ll)//点赞
        helper?.addOnClickListener(R.id.itemeval_root)
        helper?.addOnClickListener(R.id.itemeval_headimg)
    }

}
