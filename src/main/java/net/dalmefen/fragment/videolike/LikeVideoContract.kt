/*
 * Defines how the short-video list screen and its presenter talk: the presenter fetches one page
 * for an author id, and the view receives it as a first load, an appended page or a refresh, plus
 * page count and empty state.
 */
package net.dalmefen.fragment.videolike

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.videos.NewTiktokBean

interface LikeVideoContract {
    interface LikeVideoPresenter:BasePresenter<LikeVideoView> {
        fun getShortVideo(type: String, page: String, authorid: String, pageSize: String, loadMore: Int, token: String)
    }

    interface LikeVideoView:BaseView {

        fun showVideo(shortVideos: List<NewTiktokBean>)
        fun addVideo(shortVideos: List<NewTiktokBean>)
        fun refreshVideo(shortVideos: List<NewTiktokBean>)

        /**
         * A load-more page failed: the next load-more asks for the same page again.
         */
        fun loadMoreFailed()

        fun setTotalPage(page:Int)
        fun initViewState(hasContent:Boolean)
    }
}
