/*
 * Pairs the presenter and view interfaces for the short-video product screen. The presenter makes
 * the requests. On each video response the view receives setJustSee and initViewState,
 * setTotalPage when pages is present, and then showVideo, addVideo or refreshVideo, chosen by
 * loadMore. A non-empty collection list arrives through showMerge.
 */
package net.dalmefen.fragment.videoproduct

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.videos.NewTiktokBean

interface ProductVideoContract {
    interface ProductVideoPresenter : BasePresenter<ProductVideoView> {
        /**获取短视频
        page 页码
        pageSize 每页显示条数
        loadMore 0 初始化 1 加载更多 其他 刷新
         */
        fun getShortVideo(type: String, page: String, authorid: String, pageSize: String, loadMore: Int, token: String, shortVideoId: String)

        /*
        获取合辑
         authorid 合辑作者id
         */
        fun getShortVideoMerge(type: String, authorid: String)
    }

    interface ProductVideoView : BaseView {

        /**初始化显示的界面 */
        fun initViewState(hasContent: Boolean)

        /**设置总页数 */
        fun setTotalPage(page: Int)

        /**刷新短视频 */
        fun refreshVideo(shortVideos: List<NewTiktokBean>)

        /**加载更多短视频 */
        fun addVideo(shortVideos: List<NewTiktokBean>)

        /** 初始化短视频*/
        fun showVideo(shortVideos: List<NewTiktokBean>)


        /**设置最近看的位置 */
        fun setJustSee(isNow: String,rown:String)

        /**接口返回 显示合辑  */
        fun showMerge(mList: List<MergenBean>)

    }
}
