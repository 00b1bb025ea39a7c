/*
 * Binds each recommended-user row: the round avatar, the nickname, a follow button whose label and
 * background follow the state field, and a line naming friends who already follow that user.
 * Clicks on the avatar, the follow button and the close view are only registered here, so the
 * adapter's owner handles them through the BaseQuickAdapter item-child click listener.
 */
package net.dalmefen.fragment.newfollow

import android.widget.Button
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.dalmefen.R
import net.dalmefen.utils.showImageCircle
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColorResource

/**
 * 推荐关注adapter
 */
class RecommendFollowAdapter(datas: List<RecommendFollowEntity>) : BaseQuickAdapter<RecommendFollowEntity, BaseViewHolder>(R.layout.item_recommend_follow, datas) {

    override fun convert(helper: BaseViewHolder?, item: RecommendFollowEntity?) {
        item?.apply {
            headportrait?.takeIf { it.isNotBlank() }?.apply {
                helper?.getView<ImageView>(R.id.headportrait)?.showImageCircle(mContext, this)
            }
        }
        helper?.setText(R.id.username, item?.nickname)
        helper?.getView<Button>(R.id.followbtn)?.apply {
            textColorResource = R.color.white
            // Only state 1 counts as followed; 0, null or any other value shows the 关注 prompt with
            // the darker green background.
            if (item?.state == 1) {
                text = "正在关注"
                backgroundResource = R.drawable.bg_cor13_b3ecbc
            } else {
                text = "关注"
                backgroundResource = R.drawable.bg_cor13_41d058
            }
        }

        //显示关注好友（我关注，我关注的某某好友，也关注了）
        val showFollowedFriend = item?.nicknameList?.run {
            if (this.isNotEmpty()) {
                helper?.setVisible(R.id.followedfrendslayout, true)
                // With three names [A, B, C] the text is "A 及 2个好友 关注": the first name plus the
                // count of the remaining names.
                helper?.setText(R.id.followedfrends, when {
                    size <= 2 -> {
                        if (size == 1) {
                            "${this[0]} 关注"
                        } else {
                            "${this[0]} 和 ${this[1]} 关注"
                        }
                    }
                    else -> "${this[0]} 及 ${size - 1}个好友 关注"
                })
            } else {
                helper?.setVisible(R.id.followedfrendslayout, false)
            }
        }
        // run yields null only when nicknameList is null, so this hides the row in that case; an
        // empty list is already hidden inside the block.
        if (showFollowedFriend == null) {
            helper?.setVisible(R.id.followedfrendslayout, false)
        }

        helper?.addOnClickListener(R.id.headportrait)
        helper?.addOnClickListener(R.id.followbtn)
        helper?.addOnClickListener(R.id.close)
    }

}
