/*
 * Declares the view and presenter pair for a community feed screen, where presenter calls start
 * loads of followed-user stories, single-entry refreshes, recommended users and topics, and the
 * view receives each result through its own show method.
 */
package net.dalmefen.fragment.communtyfauces

import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.story.RefStoryEntity
import net.dalmefen.fragment.story.storyData
import net.dalmefen.view.dynamicview.RecommendUserBean

interface CommuntyFaucesContract {

    interface CommuntyFaucesView : BaseView {
        /**
         * The three story callbacks have empty default bodies, so a view may ignore them;
         * showcommUser and showcommTag must be implemented.
         */
        fun showStory(data: storyData?) {}
        fun showupdateStory(data: storyData?) {}
        fun showupdateItem(data: RefStoryEntity?,position: Int) {}
        fun showcommUser(recommendUserBeans: List<RecommendUserBean>?)
        fun showcommTag(hotTopicListBeans: List<HotTopicListBean>?)
    }

    /**
     * Each request method takes plain strings and an Int for paging, and returns nothing; results
     * arrive later through the view.
     */
    interface CommuntyFaucesPresenter : BasePresenter<CommuntyFaucesView> {
        fun attention(page: Int, direction: String, timestamp: String, intoTime: String)
        fun upattention(page: Int, direction: String, timestamp: String, intoTime: String)
        fun dynamicRefresh(target: String, targetId: String,position: Int)//更新动态数据
        fun recommendUserNew(position: String)
        fun interestedTopic(position: String)
    }
}
