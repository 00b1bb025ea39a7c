/*
 * MVP contract for the cloud home screen: the presenter loads home page info and hands the view
 * either a filled CloudHomeBean or a no-data state, beside two region click callbacks.
 */
package net.dalmefen.fragment.cloudhome

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface CloudHomeContract {

    interface CloudHomePresenter: BasePresenter<CloudHomeView> {
        fun homePageInfo()
    }

    interface CloudHomeView: BaseView {
        fun setDataView(mCloudHomeBean: CloudHomeBean)
        fun setNoDataView()
    }

    interface RegionListenerLeft{
        fun viewClick()
    }

    interface RegionListenerRight{
        fun viewClick()
    }

}
