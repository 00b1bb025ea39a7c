/*
 * Declares the contract between the community recommendation screen and its presenter. Presenter
 * methods start requests for the feed, the hot list, topics, suggested users and a single-item
 * refresh, and each result comes back through the matching show method on the view.
 */
package net.dalmefen.fragment.communityrecomm

import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.view.dynamicview.RecommendUserBean

class CommuntyrecommContract {
    interface CommuntyrecommPresenter : BasePresenter<CommuntyrecommView> {
        fun recommend(isrefresh: Boolean, lastWeight: String)//推荐
        fun hongHot()// 最热榜
        fun interestedTopic(position: String)//话题
        fun recommendUserNew(position: String)//你可能感兴趣的用户
        /**
         * position is handed back unchanged to showupdateItem so the view knows which row to
         * replace.
         */
        fun dynamicRefresh(target: String, targetId: String, position: Int) //刷新
    }

    interface CommuntyrecommView : BaseView {
        /**
         * 显示动态列表
         *
         */
        fun showStory(data: List<StoryEntity>?, hasMorePage: Boolean) {

        }

        fun showhotTag(hotTagEntities: List<HotTagEntity>?)//最热榜

        fun showcommTag(hotTopicListBeans: List<HotTopicListBean>?)//话题

        fun showcommUser(recommendUserBeans: List<RecommendUserBean>?)//你可能感兴趣的人
        /**
         * 动态单条刷新
         */
        fun showupdateItem(data: RefStoryEntity?, position: Int)
    }
}
