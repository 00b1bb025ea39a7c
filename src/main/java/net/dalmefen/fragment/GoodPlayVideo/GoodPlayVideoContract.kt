/*
 * Pairs the view and presenter interfaces of the video list screen: the presenter fetches a page
 * through findHome and reports back through showVideos.
 */
package net.dalmefen.fragment.GoodPlayVideo

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class GoodPlayVideoContract{

    interface GoodPlayVideoView : BaseView {

        /**
         * 显示视频列表数据
         */
        fun showVideos(isSuccess: Boolean, bean: GoodPlayVideoBean?, page: String)

        fun refreshVideos(listUserAttentionsBean: MutableList<YdnFunVideosBean>)

        fun addVideos(listUserAttentionsBean: MutableList<YdnFunVideosBean>)

        fun setEmptyView(emptyType: Int)

        fun setTotalPage(page: Int)
    }

    interface GoodPlayVideoPresenter : BasePresenter<GoodPlayVideoContract.GoodPlayVideoView> {

        /**
         * 获取视频列表数据
         */
        fun findHome(page: String,code: String, top: String, idstring: String?)
    }
}
