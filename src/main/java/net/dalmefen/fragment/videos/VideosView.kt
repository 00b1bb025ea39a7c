/*
 * Declares the callbacks a video screen implements to receive results of video network requests:
 * video lists, followed users' videos with recommended follows, new-video notices and follow-state
 * changes. Each method has an empty default body, so an implementer overrides only the callbacks
 * it needs.
 */
package net.dalmefen.fragment.videos

import net.dalmefen.activity.videopersoncenter.UserShortVideoResult
import net.dalmefen.base.BaseView

/**
 *对视频的网络请求需要的接口
 */
interface VideosView : BaseView {
    /**
     * 显示视频
     */
    fun showVideos(videoEntity: NewVideoBean?, more: Boolean) {}

    /**
     * 显示关注人的新视频+推荐关注人,一般是点击了关注人之后
     */
    fun showFocusAndVideos(
        type: String?, attentions: List<AttentionNobady>?, video: List<NewTiktokBean>?, pages: String?
    ) {
    }

    /**
     * 服务器返回的最新视频信息
     *
     * @param infos
     */
    fun addNews(infos: List<NewTiktokBean>) {}

    /**
     * 用户关注状态改变
     *
     * @param layoutPosition
     * @param addFocus
     * @param type
     */
    fun focusChange(layoutPosition:Int,addFocus: Boolean,  type:String?) {}

    /**
     * 可以展示视频了
     */
    fun onLoadFinish() {}

    fun showShortVideos(it: UserShortVideoResult?, loadMore: Boolean) {}

    fun showShortVideo(it: NewVideoBean?, loadMore: Boolean) {}

    fun showShortidVideo(it: NewVideoBean?) {}
    /**
     * 刷新界面展示得新数据
     */

    fun refreshNews(infos: List<NewTiktokBean>) {}

    /**
     * 最新视频消息
     */
    fun showMsgVideo(tiktokBean: TiktokBean) {}
    /**
     * Overload of showMsgVideo that takes NewTiktokBean instead of TiktokBean; Kotlin chooses
     * between them by the argument's static type.
     */
    fun showMsgVideo(tiktokBean: NewTiktokBean) {}

}
