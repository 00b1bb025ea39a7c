/*
 * Caches the views of one video list item so the adapter can bind data without repeated lookups.
 * The constructor resolves every widget once. The player container comes from the item root, and
 * all the other widgets are looked up inside the TikTokView found first. The holder stores itself
 * as the item's tag, so code that holds only the View can reach it.
 */
package net.dalmefen.fragment.videos

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.rtmp.ui.TXCloudVideoView
import net.dalmefen.R

class VideosViewHolder(itemView: View) :
    BaseViewHolder(itemView) {
    /**
     *各种文本及其视频展示的控件
     */
    var mTikTokView: TikTokView
    var mTitle: TextView
    var mPlayerContainer: FrameLayout
    var mNickName: TextView
    var headImage:ImageView
    var shareBtn:ImageView
    var mSeeCount:TextView
    var video_addfocus:ImageView
    var video_focused:TextView
    var commentBtn:ImageView
    var commentCount:TextView
    var shareCount:TextView
    var video_like:ImageView
    var screen_land:ImageView
    var mtxcloud_videovidew: TXCloudVideoView
    /**
     * Starts at 0, and nothing in this class updates it.
     */
    var mPosition = 0
    init {
        mTikTokView = itemView.findViewById(R.id.tiktok_View)
        mTitle = mTikTokView.findViewById(R.id.videotitle)
        // Looked up from itemView rather than mTikTokView, so the container may sit outside the
        // TikTokView layout.
        mPlayerContainer = itemView.findViewById(R.id.container)
        mNickName = mTikTokView.findViewById(R.id.video_nickname)
        headImage = mTikTokView.findViewById(R.id.video_headimg)
        shareBtn = mTikTokView.findViewById(R.id.video_share)
        mSeeCount = mTikTokView.findViewById(R.id.video_seecount)
        video_addfocus = mTikTokView.findViewById(R.id.video_addfocus)
        video_focused = mTikTokView.findViewById(R.id.video_focused)
        commentBtn = mTikTokView.findViewById(R.id.video_comment)
        commentCount = mTikTokView.findViewById(R.id.video_comment_count)
        shareCount = mTikTokView.findViewById(R.id.video_share_count)
        video_like = mTikTokView.findViewById(R.id.video_like)
        screen_land = mTikTokView.findViewById(R.id.screen_land)
        mtxcloud_videovidew = mTikTokView.findViewById(R.id.mtxcloud_videovidew)
        itemView.tag = this
    }
}
