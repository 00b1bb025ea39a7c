/*
 * Caches the child views of one video search result row so an adapter can fill them without
 * looking them up again. The player container is found when the holder is built, the other views
 * in the init block, and the holder then stores itself on the row view.
 */
package net.dalmefen.activity.videosearch

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.rtmp.ui.TXCloudVideoView

import net.dalmefen.R

class VideosSearchViewHolder(itemView: View) : BaseViewHolder(itemView) {
    var mPlayerContainer: FrameLayout = itemView.findViewById(R.id.player_container)//视频容器
    /**
     * Nullable because it is assigned in init from the layout rather than at declaration.
     */
    var mTxCloudVideoView: TXCloudVideoView? = null//视频view
    var thumb:ImageView?=null
    var mStartPlay:ImageView?=null//开始播放按钮
    var mheard:ImageView?=null//头像
    var mtitle:TextView?=null//视频title
    var mtime:TextView?=null//视频发布时间
    var mContent:TextView?=null//公司名称
    var mLikeNum:TextView?=null//点赞数目
    var mCommentNum:TextView?=null//评论数
    var mCommentRl:RelativeLayout?=null//发评论
    var mResultlike:ImageView?=null//点赞
    /**
     * Starts at 0 and is not changed anywhere in this class, so it only holds a value a caller
     * stores.
     */
    var mPosition = 0//播放位置
    init {
        mTxCloudVideoView = itemView.findViewById(R.id.txcloud_videoview)
        thumb = itemView.findViewById(R.id.thumb)
        mStartPlay = itemView.findViewById(R.id.start_play)
        mheard = itemView.findViewById(R.id.item_result_head)
        mtitle = itemView.findViewById(R.id.item_result_title)
        mtime = itemView.findViewById(R.id.item_result_time)
        mContent = itemView.findViewById(R.id.item_result_content)
        mLikeNum = itemView.findViewById(R.id.item_result_like_num)
        mCommentNum = itemView.findViewById(R.id.item_result_comnment_num)
        mCommentRl = itemView.findViewById(R.id.item_result_comment_rl)
        mResultlike = itemView.findViewById(R.id.item_result_like)
        // Storing the holder as the row's tag lets code that holds only the row view get back to
        // these cached views.
        itemView.tag = this
    }
}
