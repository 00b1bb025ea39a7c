/*
 * Links the video search screen to its presenter. The presenter sends keyword, paged video,
 * title-suggestion and hot-keyword requests, and answers through the matching view method.
 */
package net.dalmefen.activity.videosearch

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.videos.NewTiktokBean

interface VideoSearchContract {

    interface VideoSearchView : BaseView {
        fun initHotAndWant(videoHotWantBean: VideoHotWantBean)
        fun showSearchMore(mVideoSearchHistoryBean: List<String>)
        fun showSearchVideo(mVideos: List<NewTiktokBean>)
        /**
         * This paged variant carries a success flag, a possibly null list and the requested page.
         * Its empty body lets a view ignore it.
         */
        fun showSearchVideo(isSuccess: Boolean, mVideos: List<NewTiktokBean>?, page: String) {

        }
    }

    interface VideoSearchPresenter : BasePresenter<VideoSearchContract.VideoSearchView> {
        fun searchshortVideo(title: String, token: String, type: String)
        fun videoVideos(title: String, token: String, page: String)
        fun searchTitle(title: String)
        fun getHotShortVideoSearch(type: String)
    }
}
