/*
 * Defines the ranking screen's MVP pair: the presenter fetches charts, and the view shows data or
 * an empty state.
 */
package net.dalmefen.fragment.newrank

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface NewRankContract {
    interface NewRankPresenter : BasePresenter<NewRankView> {
        fun charts()
    }

    interface NewRankView : BaseView {
        fun setNoDataView()

        fun setDataView(rankBean: RankBean)
    }
}
