/*
 * Defines the paired view and presenter contract for the profile screen. The presenter receives
 * one edited field per call through addUserInfor. The view offers one update method each for the
 * year, area and work labels.
 */
package net.dalmefen.activity.personalinfo

import net.dalmefen.base.BasePresenter
import net.dalmefen.base.BaseView

interface PersonalInfoContract {

    interface PersonalInfoView : BaseView {
        /*
        * 更新生日
        */
        fun updateYearinfo(year: String)

        /*
        * 更新地区
        */
        fun updateAreainfo(area: String)

        /*
        * 更新工作
        */
        fun updateWorkinfo(work: String)

    }

    interface PersonalInfoPresenter : BasePresenter<PersonalInfoView> {
        /*
        * 添加个人信息
        */
        fun addUserInfor(year: String?, month: String?, day: String?, area: String?, work: String?)
    }
}
