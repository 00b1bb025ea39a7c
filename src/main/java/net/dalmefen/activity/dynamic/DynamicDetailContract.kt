/*
 * Declares the MVP contract for a dynamic's detail screen: the presenter side issues requests for
 * the post, its paged replies, bookmarking, collecting and rewards, and the view side receives
 * each outcome through a matching callback.
 */
package net.dalmefen.activity.dynamic

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView
import net.dalmefen.fragment.communtyfauces.RewardCreateBean
import net.dalmefen.fragment.story.StoryEntity
import net.dalmefen.fragment.story.storyData

interface DynamicDetailContract {

    interface DynamicDetailPresenter: BasePresenter<DynamicDetailView> {

        /**
         * Has an empty default body, so an implementer that does not override it sends no request.
         */
        fun getDynamicInfoNew(target: String, targetId: String) {

        }

        fun getDynamicReply(target: String, targetId: String, page: Int)

        fun bookmarkPperation(status: String, target: String, targetId: String)

        fun collection(target: String, targetId: String,status:String)

        fun rewardConfig()

        fun comUserReward(target:String,targetId:String,score:String)

    }

    interface DynamicDetailView: BaseView {

        fun showStory(entity: StoryEntity?)

        fun updateBookmake(updateBookMake: String)

        fun showcom(storyData: net.dalmefen.fragment.story.storyData?, page: Int, refresh: Boolean)

        fun changeLikeStatus(status:String)

        fun showRewen(rbList:List<RewardCreateBean>)

        fun shownodata()

    }

}
