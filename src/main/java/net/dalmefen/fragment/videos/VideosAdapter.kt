/*
 * Binds each NewTiktokBean into a VideosViewHolder built from item_tik_tok, filling text, the
 * round avatar and the TikTokView. It sends share, avatar, landscape, follow, like and comment
 * taps to an optional OnTikItemListener. Click handlers read layoutPosition when tapped, so the
 * positions they pass follow the holder's current place.
 */
package net.dalmefen.fragment.videos

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter

import net.dalmefen.R
import net.dalmefen.application.LoginManager
import net.dalmefen.utils.CusToast
import net.dalmefen.utils.LogUtil
import net.dalmefen.utils.XrEvent
import net.dalmefen.utils.onClick
import net.dalmefen.utils.showImageCircle

class VideosAdapter constructor(
    mVideoBeans: List<NewTiktokBean> ,
    var listener: OnTikItemListener? = null,
) : BaseQuickAdapter<NewTiktokBean , VideosViewHolder>(R.layout.item_tik_tok , mVideoBeans) {


    private val TAG = "BaseQuickAdapter"
    /**
     * Gets every holder passed to convert, in call order, null included; a rebound holder is added
     * again each time.
     */
    val holderList : MutableList<VideosViewHolder?> = mutableListOf()


    override fun convert(helper : VideosViewHolder? , item : NewTiktokBean?) {
        holderList.add(helper)
        LogUtil.i(TAG , "convert ${helper?.layoutPosition} ")
        if (helper == null) {
            return
        }
        helper.mTitle.text = item?.content
        showImageCircle(helper.headImage , mContext , item?.member?.headportrait ?: "")
        helper.mNickName.text = "@${item?.member?.nickname}"
        helper.mPosition = helper.layoutPosition
        helper.mSeeCount.text = "浏览量:${item?.browsenum}"
        helper.mTikTokView.setTikTokBean(item , helper.layoutPosition)
        helper.mTikTokView.setId(item?.id)
        helper.mTikTokView.setIsLiked((item?.ispraise ?: 0))
        helper.mTikTokView.setLikeNumber((item?.likeNum ?: 0))
        helper.mTikTokView.setCommentNumber((item?.commentNum ?: 0))
        helper.shareBtn.onClick {
            listener?.onShareClick(item?.id , helper.layoutPosition , item?.targetId)
        }
        helper.headImage.onClick {
            listener?.showPersonDetail(
                item?.member?.headportrait ,
                helper.layoutPosition ,
                item?.member?.nickname ,
                item?.member?.companyid ?: "" ,
            )
        }
        helper.screen_land.onClick {
            XrEvent.addEvent("video_HorizontalIcon")
            // The event is logged first, so with no homeVideoUrl the tap is still recorded but
            // never reaches the listener.
            listener?.onScreenLandClick(item?.homeVideoUrl ?: return@onClick)
        }

        // The follow button shows only when attention is 0 and isauthor is not 1; a null item or
        // any other attention value hides it.
        if (item?.attention == 0) {// 是否显示关注
            if (item?.isauthor == 1) {
                helper.video_addfocus.visibility = View.GONE
            } else {
                helper.video_addfocus.visibility = View.VISIBLE
            }
        } else {
            helper.video_addfocus.visibility = View.GONE
        }
        // Acts only while the bound item's attention is still 0, and always asks the listener to
        // follow (true) the member's companyid.
        helper.video_addfocus.onClick {
            if (item?.attention == 0) {
                listener?.addFocus(item?.member?.companyid , helper.layoutPosition , true)
            }
        }
        helper.shareCount.text = (item?.forwardNum).toString()
        helper.video_like.onClick {
            // A blank token shows a toast and skips both the listener and the local like toggle.
            if (LoginManager.getToken().isBlank()) {
                CusToast.show(mContext , "需登录后才能点赞")
            } else {
                listener?.addLike()
                // Flips the like state in the view right after notifying the listener, without
                // waiting for any result.
                helper.mTikTokView.toggleLike()
            }
        }
        helper.commentBtn.onClick {
            item?.let { it1 ->
                listener?.addComment(it1 , helper.layoutPosition)
            }
        }
    }


    override fun onViewDetachedFromWindow(holder : VideosViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

}
