/*
 * Declares the callbacks between the developer screen and its presenter: the view receives the
 * profile and follow changes, and the presenter loads profiles and toggles follows.
 */
package net.dalmefen.activity.dev

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class DevContract {

    interface DevView : BaseView {
        /**
         * The default does nothing, so views need not override it.
         */
        fun focusChange(addFocus: Boolean) {

        }
        fun showCompany(companyUserInfo: CompanyUserInfo?)
    }

    interface DevPresenter : BasePresenter<DevView> {
        fun SQGetUserInfo(devCompanyId: String)
        fun addFocus(id: String?, addFocus:Boolean)
    }

}
