/*
 * Declares a presenter and view pair for the follow feed. BasePresenter is typed with
 * NewFollowView, which binds the two together. Presenter calls take time bounds, ids or row
 * positions. View callbacks receive lists, entities or ids.
 */
package net.dalmefen.fragment.newfollow

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface NewFollowContract {

    interface NewFollowPresenter : BasePresenter<NewFollowView> {
        fun dynamicForAppHomePage_loadmore(endTime: String)
        /**
         * startTime defaults to null, so a refresh can be requested with only an end time.
         */
        fun dynamicForAppHomePage_refresh(endTime: String, startTime: String? = null)
        fun dynamicRefresh(it: FollowModelEntity, jumpOutItem: Int)
        /**
         * The same position is passed to showDynamicsPage_centerloadmore, so a caller can carry a
         * row index from request to result.
         */
        fun dynamicForAppHomePage_centerloadmore(endTime: String, startTime: String, position: Int)
        fun collection(target: String, targetId: String, collection: String, position: Int)
        fun addCommentUser(id: FollowModelEntity, content: String, position: Int)
        fun uninterestedDynamic(id: String)
        fun shieldMember(it: String)
        fun updateAuthorAttentionChat(it: String)

    }

    interface NewFollowView : BaseView {
        /**
         * The list defaults to null, so these callbacks can be made with no data.
         */
        fun showDynamicsPage_refresh(it: List<FollowModelEntity>? = null)
        fun showDynamicsPage_loadmore(it: List<FollowModelEntity>? = null)
        fun showDynamicsPage_centerloadmore(position: Int, it: List<FollowModelEntity>? = null)
        fun dynamicRefreshResult(entity: FollowModelEntity?, jumpOutItem: Int)
        fun RefreshResultlike(like: String, position: Int)
        fun uninterestedDynamic(id: String)
        fun unAttentionOrShield(id: String)

    }
}
