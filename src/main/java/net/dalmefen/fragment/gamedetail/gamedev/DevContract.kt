/*
 * Pairs the presenter calls that load a company profile and toggle following with the view
 * callbacks that show their results.
 */
package net.dalmefen.fragment.gamedetail.gamedev

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

class DevContract{
    interface DevPresenter : BasePresenter<DevView> {
        fun SQGetUserInfo(devCompanyId: String)
        fun addFocus(id: String?,addFocus: Boolean)
    }
    interface DevView : BaseView {
        fun showCompany(companyUserInfo: CompanyUserInfo?)
        /**
         * The empty default lets a view ignore follow changes without overriding this.
         */
        fun focusChange(addFocus: Boolean){

        }
    }
}
