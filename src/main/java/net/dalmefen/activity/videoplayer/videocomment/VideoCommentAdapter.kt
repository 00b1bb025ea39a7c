/*
 * Binds each StoryEntity comment into an item_video_comment row: avatar, nickname, relative time,
 * landmark, text, an auth badge and a like icon with its count. Taps on the user area and the
 * avatar are registered as child clicks, so the adapter's item child click listener handles them.
 */
package net.dalmefen.activity.videoplayer.videocomment

import com.cbman.roundimageview.RoundImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.videos.NewTiktokBean
import net.dalmefen.utils.getTimeAgo
import net.dalmefen.utils.showImage

class VideoCommentAdapter(
    datas: List<StoryEntity>,
    val member: NewTiktokBean
) :
    BaseQuickAdapter<StoryEntity, BaseViewHolder>(R.layout.item_video_comment, datas) {
    override fun convert(helper: BaseViewHolder?, item: StoryEntity?) {
        helper?.getView<RoundImageView>(R.id.avatar)?.let {
            it.showImage(mContext, item?.member?.headPoart)
        }
        helper?.setText(R.id.name, item?.member?.nickname)
        helper?.setText(R.id.time, getTimeAgo(item?.timestamp ?: 0))
        helper?.setText(R.id.tv_dynamic2_location, item?.landmark ?: "")
        helper?.setText(R.id.content, item?.content)
        // The badge is visible whenever isauth is anything but "0", including when member or
        // isauth is null.
        helper?.setGone(R.id.iv_auth_icon, "0" != item?.member?.isauth)//角标

        // Only the exact string "true" counts as liked; null or any other value takes the else
        // branch.
        if ("true" == item?.like) {
            helper?.setImageResource(R.id.iv_dynamiclike2_icon, R.mipmap.item_dynamicunlike_icon)
            helper?.setText(R.id.tv_dynamiclike2_num, item.likeNum.toString())
        } else {
            helper?.setImageResource(R.id.iv_dynamiclike2_icon, R.mipmap.item_dynamiclike_icon)

            // A zero count shows the label "赞" instead of a number.
            if (item?.likeNum?.toInt() == 0) {
                helper?.setText(R.id.tv_dynamiclike2_num, "赞")
            } else {
                helper?.setText(R.id.tv_dynamiclike2_num, item?.likeNum.toString())
            }
        }
        helper?.addOnClickListener(R.id.ll_comment_user)
        helper?.addOnClickListener(R.id.avatar)
    }

}
