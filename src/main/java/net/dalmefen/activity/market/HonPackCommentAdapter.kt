/*
 * Shows package comments as banner pages. Each page inflates item_honpack_comment and fills it
 * from one PackageCommentEntity: the text, a relative time, a star rating, the nickname and a
 * circular avatar.
 */
package net.dalmefen.activity.market

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.youth.banner.adapter.BannerAdapter
import net.dalmefen.R
import net.dalmefen.utils.formatTimeAgo
import net.dalmefen.utils.showImageCircle
import net.dalmefen.view.startbar.NiceRatingBar

/**
 *  des:套装评论轮播
 **/
class HonPackCommentAdapter(val context:Context, datas: MutableList<PackageCommentEntity>): BannerAdapter<PackageCommentEntity,BaseViewHolder>(datas){

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return BaseViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_honpack_comment, parent, false))
    }

    override fun onBindView(holder: BaseViewHolder?, data: PackageCommentEntity?, position: Int, size: Int) {
        holder?.apply {
            setText(R.id.honpack_comment_content,data?.content)
            // A null createtime is replaced by a fixed placeholder string before formatTimeAgo
            // runs, so the time view always gets text.
            setText(R.id.honpack_comment_ctime, (data?.createtime?:"刚刚").formatTimeAgo())
            // The score arrives as a string, so "4.5" shows 4.5 stars, while a null or non-numeric
            // value falls back to 0 instead of throwing.
            getView<NiceRatingBar>(R.id.honpack_comment_rating).rating = data?.score?.toFloatOrNull()?:0f
            setText(R.id.honpack_detail_name,data?.member?.nickname)
            val imgHead = this.getView<ImageView>(R.id.honpack_detail_image)
            // The avatar loads with the context passed to the adapter, not the parent view's
            // context.
            imgHead.showImageCircle(context,data?.member?.headportrait)
        }
    }
}
