/*
 * Pairs a view and a presenter for the strategy screen: strategyIntroduce answers through
 * showstrategyIntroduce and interestedTopic through showcommTag, and either list may be null.
 */
package net.dalmefen.fragment.communtystrategy

import net.dalmefen.activity.hpcgamedetail.HotTopicListBean
import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

object CommuntystrategyContract {
    interface CommuntystrategyView : BaseView {
        fun showstrategyIntroduce(strategyList: List<StrategyBean>?)
        fun showcommTag(hotTopicListBeans: List<HotTopicListBean>?)
    }
    interface CommuntystrategyPresenter : BasePresenter<CommuntystrategyView> {
        fun strategyIntroduce()
        /**
         * position is sent unchanged as the request's position parameter.
         */
        fun interestedTopic(position: String)
    }
}
