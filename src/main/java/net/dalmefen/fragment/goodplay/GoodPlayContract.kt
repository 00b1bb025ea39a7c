/*
 * Pairs a presenter that loads tab types through findHomeType with a view that shows tabs or an
 * empty state.
 */
package net.dalmefen.fragment.goodplay

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface GoodPlayContract {

    interface GoodPlayPresenter : BasePresenter<GoodPlayView> {
        fun findHomeType()
    }


    interface GoodPlayView : BaseView {
        fun initTabView(typeList: List<GoodPlayTypeBean>)
        fun setNoData()
    }
}
