/*
 * Pairs a view that shows a FindBean or an empty state with a presenter whose homePage call
 * decides which one appears.
 */
package net.dalmefen.fragment.newfind

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface NewFindContract {
    interface NewFindView : BaseView {
        /**
         * 展示数据
         */
        fun setDataView(mCloudHomeBean: FindBean)

        fun setNoDataView()
    }

    interface NewFindPresenter : BasePresenter<NewFindContract.NewFindView> {

        fun homePage()

    }
}
