/*
 * Pairs the guide view's two outcomes, data or no data, with the presenter's single page request.
 */
package net.dalmefen.fragment.newguide

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class NewGuideContract {
    interface NewGuideView : BaseView {
        fun setDataView(guideBean: GuideBean)
        fun setNoDataView()
    }

    interface NewGuidePresenter : BasePresenter<NewGuideView> {
        fun guidePage()
    }
}
